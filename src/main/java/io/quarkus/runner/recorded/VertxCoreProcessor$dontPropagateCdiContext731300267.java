/*
 * Gets the ignored Arc context keys supplier from a VertxCoreRecorder and stores it as proxykey38.
 * The recorder is built from the quarkus.vertx, quarkus.thread-pool and quarkus.shutdown mappings.
 * createVertxContextHandlers reads proxykey38 as the single entry of the list it passes to
 * executionContextHandler, so this step must run before it.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class VertxCoreProcessor$dontPropagateCdiContext731300267 implements StartupTask {

    public VertxCoreProcessor$dontPropagateCdiContext731300267() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.dontPropagateCdiContext");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        io.quarkus.vertx.core.runtime.config.VertxConfiguration config0;
        // Each read casts the active config to SmallRyeConfig and fetches one mapping by class and
        // prefix. The mappings are then wrapped in RuntimeValue for the constructor.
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
        Object value7;
        // The supplier is stored as it is returned, not called here.
        value7 = recorder6 .getIgnoredArcContextKeysSupplier();
        context.putValue("proxykey38", value7);
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
