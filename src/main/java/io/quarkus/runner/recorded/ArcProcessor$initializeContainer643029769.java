/*
 * Creates the Arc container at startup. A fresh ArcRecorder builds it from the shutdown context
 * and the runtime value under proxykey22, and the result is stored under proxykey116, which a
 * later task reads back as an ArcContainer.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

public class ArcProcessor$initializeContainer643029769 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ArcProcessor.initializeContainer");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        try {
            ArcRecorder recorder = new ArcRecorder();
            // The two false arguments go to initContainer unchanged. The shutdown context is
            // looked up by the fully qualified ShutdownContext class name.
            context.putValue("proxykey116",
                    recorder.initContainer((ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext"),
                            (RuntimeValue) context.getValue("proxykey22"), false, false));
        } catch (Throwable $fromRecorder) {
            throw rethrow($fromRecorder);
        }
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

    // Rethrows any throwable without having to declare checked exceptions.
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

}
