/*
 * Looks up runtime information for the HttpServer type through a ValueRegistryRecorder and stores
 * it as proxykey67, which SyntheticBeansProcessor.initRuntime later wraps as the HttpServer bean.
 * The recorder is built around the ValueRegistry that is already in the context.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class ValueRegistryProcessor$runtimeInfo1469417849 implements StartupTask {

    public ValueRegistryProcessor$runtimeInfo1469417849() {
    }

    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("ValueRegistryProcessor.runtimeInfo");
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        // Class.forName can throw the checked ClassNotFoundException. The try block catches every
        // Throwable and passes it on through rethrow unchanged.
        try {
        Object value0;
        value0 = context.getValue("io.quarkus.value.registry.ValueRegistry");
        io.quarkus.runtime.RuntimeValue value1;
        value1 = new io.quarkus.runtime.RuntimeValue(value0);
        io.quarkus.arc.runtime.ValueRegistryRecorder recorder2 = new io.quarkus.arc.runtime.ValueRegistryRecorder((io.quarkus.runtime.RuntimeValue) value1);
        // The class is loaded and initialized (the true argument) through the current thread's
        // context class loader, not the loader of this class.
        context.putValue("proxykey67", recorder2 .runtimeInfo(java.lang.Class.forName("io.quarkus.vertx.http.HttpServer",true, java.lang.Thread.currentThread().getContextClassLoader())));
        } catch (java.lang.Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

    /**
     * T is inferred as RuntimeException at the call site, so a checked exception is thrown as it
     * is, without being wrapped or declared. The method never returns normally, so the throw in
     * the caller is never reached.
     */
    private static <T extends java.lang.Throwable> java.lang.RuntimeException rethrow(java.lang.Throwable throwable) throws T {
        throw ((T) throwable);
    }

}
