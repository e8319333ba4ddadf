/*
 * Configures Mutiny's infrastructure from three context values: the executor under proxykey76,
 * used here as a ScheduledExecutorService, the shutdown context, and the ContextHandler under
 * proxykey71.
 */
package io.quarkus.runner.recorded;

import io.quarkus.mutiny.runtime.MutinyInfrastructure;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.concurrent.ScheduledExecutorService;

import org.jboss.threads.ContextHandler;

public class MutinyProcessor$runtimeInit1954432886 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("MutinyProcessor.runtimeInit");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        MutinyInfrastructure infrastructure = new MutinyInfrastructure();
        // The cast fails with ClassCastException unless the stored value is a
        // ScheduledExecutorService. The executor setup task reads the same key only as an
        // ExecutorService.
        infrastructure.configureMutinyInfrastructure((ScheduledExecutorService) context.getValue("proxykey76"), (ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"), (ContextHandler) context.getValue("proxykey71"));
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

}
