/*
 * Obtains the recorder's detector() result and stores it as proxykey27.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class VertxCoreProcessor$ioThreadDetector1463825589 implements StartupTask {

    public VertxCoreProcessor$ioThreadDetector1463825589() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("VertxCoreProcessor.ioThreadDetector");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        io.quarkus.runtime.RuntimeValue value0;
        // Unlike the other VertxCoreRecorder steps here, this one reads no config mapping. All
        // three constructor arguments are empty RuntimeValue holders.
        value0 = new io.quarkus.runtime.RuntimeValue();
        io.quarkus.runtime.RuntimeValue value1;
        value1 = new io.quarkus.runtime.RuntimeValue();
        io.quarkus.runtime.RuntimeValue value2;
        value2 = new io.quarkus.runtime.RuntimeValue();
        io.quarkus.vertx.core.runtime.VertxCoreRecorder recorder3 = new io.quarkus.vertx.core.runtime.VertxCoreRecorder((io.quarkus.runtime.RuntimeValue) value0, (io.quarkus.runtime.RuntimeValue) value1, (io.quarkus.runtime.RuntimeValue) value2);
        Object value4;
        value4 = recorder3 .detector();
        context.putValue("proxykey27", value4);
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
