/*
 * Creates the thread factory for a NORMAL launch and stores it as proxykey34. A VertxCoreRecorder
 * is built from the same three config mappings as the other VertxCoreProcessor steps.
 * ThreadPoolSetup later reads proxykey34 as a ThreadFactory, so this step has to run before it.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class VertxCoreProcessor$createVertxThreadFactory1036986175 implements StartupTask {

    public VertxCoreProcessor$createVertxThreadFactory1036986175() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.createVertxThreadFactory");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        io.quarkus.vertx.core.runtime.config.VertxConfiguration config0;
        // The mappings are read from the live config at deploy time and wrapped in RuntimeValue,
        // because the recorder constructor takes that form.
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
        io.quarkus.runtime.LaunchMode mode7;
        // The launch mode is fixed at NORMAL; it is not taken from the running application.
        mode7 = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
        Object value8;
        value8 = recorder6 .createThreadFactory(mode7);
        // ThreadPoolSetup casts this value to java.util.concurrent.ThreadFactory, so it must be of
        // that type.
        context.putValue("proxykey34", value8);
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
