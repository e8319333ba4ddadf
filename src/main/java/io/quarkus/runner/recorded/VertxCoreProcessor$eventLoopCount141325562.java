/*
 * Computes the number of event-loop threads through a VertxCoreRecorder and stores the result as
 * proxykey42. The recorder gets the same three config mappings as the other VertxCoreProcessor
 * steps, wrapped in RuntimeValue.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class VertxCoreProcessor$eventLoopCount141325562 implements StartupTask {

    public VertxCoreProcessor$eventLoopCount141325562() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.eventLoopCount");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        io.quarkus.vertx.core.runtime.config.VertxConfiguration config0;
        // The cast to SmallRyeConfig throws ClassCastException if the active MicroProfile config
        // is of another kind.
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
        // The result is kept as an Object, exactly as calculateEventLoopThreads returns it.
        value7 = recorder6 .calculateEventLoopThreads();
        context.putValue("proxykey42", value7);
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
