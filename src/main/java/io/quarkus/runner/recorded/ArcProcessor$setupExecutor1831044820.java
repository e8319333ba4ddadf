/*
 * Passes the executor stored under proxykey76 to ArcRecorder.initExecutor. The context must
 * already hold that value, and unlike the other Arc tasks, any exception propagates directly with
 * no rethrow wrapper.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.concurrent.ExecutorService;

public class ArcProcessor$setupExecutor1831044820 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ArcProcessor.setupExecutor");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        new ArcRecorder().initExecutor((ExecutorService) context.getValue("proxykey76"));
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

}
