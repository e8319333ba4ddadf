/*
 * Configures the Vert.x instance and publishes it with its two event-loop suppliers. A
 * VertxCoreRecorder is built from three config mappings. It first wraps the proxykey76 executor
 * for Mutiny, then calls configureVertx with the metrics options from proxykey63, two empty lists,
 * the shutdown context and that same executor. The results go to proxykey81, proxykey82 and
 * proxykey83, which SyntheticBeansProcessor.initRuntime later wraps as beans. ThreadPoolSetup and
 * VertxBinderProcessor must have filled their keys before this step runs.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class VertxCoreProcessor$build216427889 implements StartupTask {

    public VertxCoreProcessor$build216427889() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.build");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        io.quarkus.vertx.core.runtime.config.VertxConfiguration config0;
        // Each mapping is read from the SmallRye config under a fixed prefix and wrapped in a
        // RuntimeValue, because that is the form the VertxCoreRecorder constructor takes.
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
        // The value in proxykey76 must be a ScheduledExecutorService, or this cast fails.
        value7 = context.getValue("proxykey76");
        // The Mutiny wrapping runs before configureVertx in this sequence.
        recorder6 .wrapMainExecutorForMutiny((java.util.concurrent.ScheduledExecutorService) value7);
        java.util.List foos8;
        // The list is sized for its single entry, the metrics options from proxykey63.
        java.util.ArrayList list8 = new java.util.ArrayList(1);
        foos8 = (java.util.List)list8;
        Object value9;
        value9 = context.getValue("proxykey63");
        foos8.add(value9);
        java.util.List handlers10;
        // The handler list and the virtual-thread predicate list are both passed empty.
        java.util.ArrayList list10 = new java.util.ArrayList();
        handlers10 = (java.util.List)list10;
        java.util.List virtualEnabledPredicate11;
        java.util.ArrayList list11 = new java.util.ArrayList();
        virtualEnabledPredicate11 = (java.util.List)list11;
        io.quarkus.runtime.LaunchMode mode12;
        mode12 = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
        Object value13;
        value13 = context.getValue("io.quarkus.runtime.ShutdownContext");
        Object value14;
        // proxykey76 is read a second time and passed as an ExecutorService, so configureVertx
        // receives the same executor that was wrapped for Mutiny.
        value14 = context.getValue("proxykey76");
        context.putValue("proxykey81", recorder6 .configureVertx(mode12, (io.quarkus.runtime.ShutdownContext) value13, (java.util.List) foos8, (java.util.List) handlers10, (java.util.List) virtualEnabledPredicate11, (java.util.concurrent.ExecutorService) value14));
        // The main and boss suppliers are taken from the same recorder after configureVertx has
        // run.
        context.putValue("proxykey82", recorder6 .mainSupplier());
        context.putValue("proxykey83", recorder6 .bossSupplier());
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
