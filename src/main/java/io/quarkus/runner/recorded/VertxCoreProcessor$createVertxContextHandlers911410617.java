/*
 * Builds the execution context handler from a one-element list and stores it as proxykey71. A
 * VertxCoreRecorder is made from the quarkus.vertx, quarkus.thread-pool and quarkus.shutdown
 * mappings. The list holds the supplier that dontPropagateCdiContext stored in proxykey38, so that
 * step must come first. ThreadPoolSetup then passes proxykey71 to setupRunTime as a
 * ContextHandler.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class VertxCoreProcessor$createVertxContextHandlers911410617 implements StartupTask {

    public VertxCoreProcessor$createVertxContextHandlers911410617() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.createVertxContextHandlers");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        io.quarkus.vertx.core.runtime.config.VertxConfiguration config0;
        // The cast to SmallRyeConfig fails if the active config is of another kind. The same is
        // true for the two reads below.
        config0 = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.vertx.core.runtime.config.VertxConfiguration.class, "quarkus.vertx");
        io.quarkus.runtime.ThreadPoolConfig config1;
        config1 = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.ThreadPoolConfig.class, "quarkus.thread-pool");
        io.quarkus.runtime.shutdown.ShutdownConfig config2;
        config2 = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.shutdown.ShutdownConfig.class, "quarkus.shutdown");
        io.quarkus.runtime.RuntimeValue value3;
        value3 = new io.quarkus.runtime.RuntimeValue(config0);
        io.quarkus.runtime.RuntimeValue value4;
        value4 = new io.quarkus.runtime.RuntimeValue(config1);
        io.quarkus.runtime.RuntimeValue value5;
        value5 = new io.quarkus.runtime.RuntimeValue(config2);
        io.quarkus.vertx.core.runtime.VertxCoreRecorder recorder6 = new io.quarkus.vertx.core.runtime.VertxCoreRecorder((io.quarkus.runtime.RuntimeValue) value3, (io.quarkus.runtime.RuntimeValue) value4, (io.quarkus.runtime.RuntimeValue) value5);
        java.util.List foos7;
        // The list's capacity matches its only element, read from proxykey38.
        java.util.ArrayList list7 = new java.util.ArrayList(1);
        foos7 = (java.util.List)list7;
        Object value8;
        value8 = context.getValue("proxykey38");
        foos7.add(value8);
        // If proxykey38 has not been set yet, the list holds whatever getValue returns for that
        // key, and the handler is built from that.
        context.putValue("proxykey71", recorder6 .executionContextHandler((java.util.List) foos7));
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
