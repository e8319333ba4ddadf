/*
 * Builds the Vert.x metrics options through VertxMeterBinderRecorder and stores them as
 * proxykey63.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class VertxBinderProcessor$build1514299033 implements StartupTask {

    public VertxBinderProcessor$build1514299033() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("VertxBinderProcessor.build");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        io.quarkus.micrometer.runtime.binder.vertx.VertxMeterBinderRecorder recorder4 = new io.quarkus.micrometer.runtime.binder.vertx.VertxMeterBinderRecorder();
        // VertxCoreProcessor.build reads proxykey63 as the only element of the first list it
        // passes to configureVertx.
        context.putValue("proxykey63", recorder4 .setVertxMetricsOptions());
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
