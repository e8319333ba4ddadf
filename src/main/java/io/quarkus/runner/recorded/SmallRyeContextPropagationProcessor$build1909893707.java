/*
 * Sets up context propagation at runtime. The recorder is first configured with the executor
 * service stored under proxykey76 and with the shutdown context. It is then asked to build a
 * managed executor from that same executor service, and the result is stored under proxykey79 for
 * later tasks.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;

import java.util.concurrent.ExecutorService;

public class SmallRyeContextPropagationProcessor$build1909893707 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.build");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] heldObjects) {
        SmallRyeContextPropagationRecorder recorder = new SmallRyeContextPropagationRecorder();
        // The cast requires the value under proxykey76 to be an ExecutorService; the boot step
        // reads the same key only as an Executor.
        ExecutorService executorService = (ExecutorService) startupContext.getValue("proxykey76");
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        recorder.configureRuntime(executorService, shutdownContext);
        ExecutorService managedExecutorService = (ExecutorService) startupContext.getValue("proxykey76");
        // Any task that reads proxykey79 must run after this one.
        startupContext.putValue("proxykey79", recorder.initializeManagedExecutor(managedExecutorService));
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
