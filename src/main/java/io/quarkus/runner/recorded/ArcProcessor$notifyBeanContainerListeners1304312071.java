/*
 * Hands the Arc container stored under proxykey116 to ArcRecorder.initBeanContainer with a new
 * empty list, and stores the returned bean container under proxykey118, so the container-creating
 * task must have run first.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.runtime.ArcRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;
import java.util.List;

public class ArcProcessor$notifyBeanContainerListeners1304312071 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("ArcProcessor.notifyBeanContainerListeners");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        try {
            ArcRecorder recorder = new ArcRecorder();
            List list = new ArrayList<>();
            context.putValue("proxykey118",
                    recorder.initBeanContainer((ArcContainer) context.getValue("proxykey116"), list));
        } catch (Throwable $fromRecorder) {
            // Any failure, checked or not, leaves deploy_0 unchanged through rethrow. The throw
            // keyword only satisfies the compiler, since rethrow never returns normally.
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
