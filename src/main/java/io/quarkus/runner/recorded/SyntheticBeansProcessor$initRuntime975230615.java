/*
 * Publishes fourteen startup values as functions and registers them as runtime synthetic beans in
 * a single ArcRecorder call. deploy records the step name on the shared StartupContext, then
 * deploy_0 wraps each source value with createFunction and stores the wrapper under a new key from
 * proxykey99 to proxykey112. It then reads those wrappers back into a map keyed by bean identifier
 * and passes the map to initRuntimeSupplierBeans. Every source key must already hold its value
 * when this step runs. Within this document, proxykey61, proxykey67, proxykey76 and proxykey81 to
 * proxykey83 are filled by the ValueRegistryProcessor, ThreadPoolSetup and VertxCoreProcessor
 * tasks.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupTask;

public class SyntheticBeansProcessor$initRuntime975230615 implements StartupTask {

    public SyntheticBeansProcessor$initRuntime975230615() {
    }

    /**
     * Sets the step name before any work, so the context knows which step is running if a later
     * call fails.
     */
    public void deploy(io.quarkus.runtime.StartupContext context) {
        context.setCurrentBuildStepName("SyntheticBeansProcessor.initRuntime");
        // $quarkus$createArray always returns an empty array, so deploy_0 gets no positional
        // parameters and reads everything from the context.
        Object[] params = $quarkus$createArray();
        deploy_0(context, params);
    }

    public void deploy_0(io.quarkus.runtime.StartupContext context, Object[] parameters) {
        // A new recorder is made on each deploy, so no recorder state carries over between steps.
        io.quarkus.arc.runtime.ArcRecorder recorder4 = new io.quarkus.arc.runtime.ArcRecorder();
        // Each wrapper is stored back into the context under its own key before the map is built,
        // so the map is filled by reading those keys again.
        context.putValue("proxykey99", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey61")));
        context.putValue("proxykey100", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey67")));
        context.putValue("proxykey101", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey55")));
        // The value is passed as a plain Object with no cast, so this call binds to an overload
        // whose parameter accepts Object, not to the Supplier or RuntimeValue ones. The source is
        // the executor that ThreadPoolSetup stored.
        context.putValue("proxykey102", recorder4 .createFunction(context.getValue("proxykey76")));
        context.putValue("proxykey103", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey79")));
        context.putValue("proxykey104", recorder4 .createFunction((io.quarkus.runtime.RuntimeValue) context.getValue("proxykey15")));
        context.putValue("proxykey105", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey13")));
        // This source key is the raw command-line argument entry of StartupContext, not a
        // proxykey. Its wrapper goes into the map under the java_lang_Object key.
        context.putValue("proxykey106", recorder4 .createFunction((java.util.function.Supplier) context.getValue("io.quarkus.runtime.StartupContext.raw-command-line-args")));
        context.putValue("proxykey107", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey81")));
        context.putValue("proxykey108", recorder4 .createFunction((io.quarkus.runtime.RuntimeValue) context.getValue("proxykey85")));
        context.putValue("proxykey109", recorder4 .createFunction((io.quarkus.runtime.RuntimeValue) context.getValue("proxykey86")));
        context.putValue("proxykey110", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey83")));
        context.putValue("proxykey111", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey82")));
        context.putValue("proxykey112", recorder4 .createFunction((java.util.function.Supplier) context.getValue("proxykey95")));
        java.util.HashMap map0;
        // Each map key is a type name with dots turned into underscores, followed by a hex suffix.
        // The two EventLoopGroup entries differ only in that suffix, so the suffix must be kept to
        // avoid one overwriting the other.
        map0 = new java.util.HashMap();
        Object value5;
        value5 = context.getValue("proxykey104");
        ((java.util.Map) map0).put("io_quarkus_micrometer_runtime_binder_HttpBinderConfiguration_ed52a13ec8122ca194e382508d73ec7220bb7732", value5);
        Object value6;
        // The wrapper of proxykey83, the bossSupplier result from VertxCoreProcessor.build, goes
        // under the first EventLoopGroup key.
        value6 = context.getValue("proxykey110");
        ((java.util.Map) map0).put("io_netty_channel_EventLoopGroup_06abb04b8d3bf6733527a55687d18606021e7fd3", value6);
        Object value7;
        value7 = context.getValue("proxykey112");
        ((java.util.Map) map0).put("io_quarkus_tls_TlsConfigurationRegistry_c3690e7f4866a79befda78c4c24a5b11fe6d5e3a", value7);
        Object value8;
        value8 = context.getValue("proxykey106");
        ((java.util.Map) map0).put("java_lang_Object_b49eef409da9bd88621c260e1a58c4aaaa2f771a", value8);
        Object value9;
        value9 = context.getValue("proxykey108");
        ((java.util.Map) map0).put("io_vertx_ext_web_Router_c4b5b978284772a5145c279f1fc79bbfdf406675", value9);
        Object value10;
        value10 = context.getValue("proxykey99");
        ((java.util.Map) map0).put("io_quarkus_value_registry_ValueRegistry_70832a9fe79dea83f84eed026d6a333ef3afc854", value10);
        Object value11;
        value11 = context.getValue("proxykey105");
        ((java.util.Map) map0).put("java_util_concurrent_ExecutorService_5c890da2586422cd5c2dcc05d69bab75eda938b4", value11);
        Object value12;
        value12 = context.getValue("proxykey101");
        ((java.util.Map) map0).put("io_quarkus_vertx_http_runtime_security_BasicAuthenticationMechanism_5d8cd432eb19b071245394468a24fceab684333e", value12);
        Object value13;
        value13 = context.getValue("proxykey103");
        ((java.util.Map) map0).put("io_smallrye_context_SmallRyeManagedExecutor_c8a6ee336643116a9fee059a268fd28fbb8024a8", value13);
        Object value14;
        // The wrapper of proxykey82, the mainSupplier result, goes under the second EventLoopGroup
        // key.
        value14 = context.getValue("proxykey111");
        ((java.util.Map) map0).put("io_netty_channel_EventLoopGroup_67c518110073b27accf75cf9340a9d4b218043d8", value14);
        Object value15;
        value15 = context.getValue("proxykey102");
        ((java.util.Map) map0).put("java_util_concurrent_ScheduledExecutorService_1b99e1c346b34659814e428c17b35c11784b2a51", value15);
        Object value16;
        value16 = context.getValue("proxykey100");
        ((java.util.Map) map0).put("io_quarkus_vertx_http_HttpServer_7f423cd22fab98f7d1ad994ff7679b44bf982003", value16);
        Object value17;
        value17 = context.getValue("proxykey109");
        ((java.util.Map) map0).put("io_vertx_mutiny_ext_web_Router_699a59409fb0af34fca1a238b17f88f025b00790", value17);
        Object value18;
        // The wrapper of proxykey81, which configureVertx returned, is registered under the Vertx
        // key.
        value18 = context.getValue("proxykey107");
        ((java.util.Map) map0).put("io_vertx_core_Vertx_74affa450965de1cd6a7217ce7ce0dbad2c16185", value18);
        java.util.HashMap map1;
        // The second map stays empty, so initRuntimeSupplierBeans gets only the first map's
        // entries.
        map1 = new java.util.HashMap();
        recorder4 .initRuntimeSupplierBeans(map0, map1);
    }

    public Object[] $quarkus$createArray() {
        return new Object[]{};
    }

}
