/*
 * Registers one static synthetic bean. The value stored under proxykey32 is wrapped with
 * createFunction and saved as proxykey97. That wrapper is then read back into a one-entry map
 * keyed for JacksonSupport and passed to initStaticSupplierBeans, with an empty second map.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class SyntheticBeansProcessor$initStatic1190120725 implements StartupTask {

    public SyntheticBeansProcessor$initStatic1190120725() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initStatic");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        io.quarkus.arc.runtime.ArcRecorder recorder4 = new io.quarkus.arc.runtime.ArcRecorder();
        // proxykey32 must be in the context before this step runs, because the wrapper is built
        // from whatever is stored there.
        context.putValue("proxykey97", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey32")));
        java.util.HashMap map0;
        map0 = new java.util.HashMap();
        Object value5;
        value5 = context.getValue("proxykey97");
        ((java.util.Map) map0).put("io_quarkus_jackson_runtime_JacksonSupport_56c398dc3fd5ab91aef6017dac718758e82b45da", value5);
        java.util.HashMap map1;
        // The second map is passed empty.
        map1 = new java.util.HashMap();
        recorder4 .initStaticSupplierBeans(map0, map1);
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
