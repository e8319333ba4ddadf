/*
 * Takes the ValueRegistry stored under its type-name key and wraps it in a RuntimeValue for a
 * ValueRegistryRecorder. It then publishes the recorder's valueRegistry() result as proxykey61,
 * which SyntheticBeansProcessor.initRuntime turns into the ValueRegistry bean.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class ValueRegistryProcessor$valueRegistry295811999 implements StartupTask {

    public ValueRegistryProcessor$valueRegistry295811999() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("ValueRegistryProcessor.valueRegistry");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        Object value0;
        value0 = context.getValue("io.quarkus.value.registry.ValueRegistry");
        io.quarkus.runtime.RuntimeValue value1;
        value1 = new io.quarkus.runtime.RuntimeValue(value0);
        io.quarkus.arc.runtime.ValueRegistryRecorder recorder2 = new io.quarkus.arc.runtime.ValueRegistryRecorder((io.quarkus.runtime.RuntimeValue) value1);
        // This step must run before SyntheticBeansProcessor.initRuntime, which reads proxykey61.
        context.putValue("proxykey61", recorder2 .valueRegistry());
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
