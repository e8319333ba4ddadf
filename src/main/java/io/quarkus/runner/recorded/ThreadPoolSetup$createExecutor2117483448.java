/*
 * Builds the main executor for the run-time phase and publishes it as proxykey76. The
 * ThreadPoolConfig mapping is wrapped in a RuntimeValue for the ExecutorRecorder. setupRunTime
 * then gets the shutdown context, a fixed NORMAL launch mode, the thread factory from proxykey34
 * and the context handler from proxykey71. The createVertxThreadFactory and
 * createVertxContextHandlers steps must therefore have run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class ThreadPoolSetup$createExecutor2117483448 implements StartupTask {

    public ThreadPoolSetup$createExecutor2117483448() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("ThreadPoolSetup.createExecutor");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        io.quarkus.runtime.ThreadPoolConfig config0;
        // The cast requires the active MicroProfile config to be a SmallRyeConfig. Otherwise it
        // throws ClassCastException.
        config0 = ((io.smallrye.config.SmallRyeConfig) org.eclipse.microprofile.config.ConfigProvider.getConfig()).getConfigMapping(io.quarkus.runtime.ThreadPoolConfig.class, "quarkus.thread-pool");
        io.quarkus.runtime.RuntimeValue value1;
        value1 = new io.quarkus.runtime.RuntimeValue(config0);
        io.quarkus.runtime.ExecutorRecorder recorder2 = new io.quarkus.runtime.ExecutorRecorder((io.quarkus.runtime.RuntimeValue) value1);
        Object value3;
        value3 = context.getValue("io.quarkus.runtime.ShutdownContext");
        io.quarkus.runtime.LaunchMode mode4;
        // The launch mode is fixed at NORMAL here; it is not read from config.
        mode4 = io.quarkus.runtime.LaunchMode.valueOf("NORMAL");
        Object value5;
        value5 = context.getValue("proxykey34");
        Object value6;
        value6 = context.getValue("proxykey71");
        // VertxCoreProcessor.build reads proxykey76 as both a ScheduledExecutorService and an
        // ExecutorService, and SyntheticBeansProcessor.initRuntime wraps it as a bean.
        context.putValue("proxykey76", recorder2 .setupRunTime((io.quarkus.runtime.ShutdownContext) value3, mode4, (java.util.concurrent.ThreadFactory) value5, (org.jboss.threads.ContextHandler) value6));
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
