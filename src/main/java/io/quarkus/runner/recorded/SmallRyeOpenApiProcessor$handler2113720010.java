/*
 * Reads the OpenAPI runtime settings and the Vert.x HTTP settings from the active SmallRye config,
 * wraps each in a RuntimeValue and gives both to one OpenApiRecorder. deploy records the step name
 * and then calls deploy_0, which asks that recorder for one handler per document name. Each
 * handler is stored in the StartupContext under its own key, where other startup work can read it
 * back with getValue. The six names run in a fixed order, and each name maps to exactly one key.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import org.eclipse.microprofile.config.ConfigProvider;

public class SmallRyeOpenApiProcessor$handler2113720010 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        // The step name is set before any config lookup, so it is already in place while deploy_0
        // runs.
        context.setCurrentBuildStepName("SmallRyeOpenApiProcessor.handler");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        org.eclipse.microprofile.config.Config config = ConfigProvider.getConfig();
        io.smallrye.config.SmallRyeConfig sr = (io.smallrye.config.SmallRyeConfig) config;
        // The cast to SmallRyeConfig is needed because getConfigMapping is not part of the plain
        // MicroProfile Config interface; it fails if another Config implementation is active.
        io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig arg0 = (io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig) sr.getConfigMapping(io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig.class, "quarkus.smallrye-openapi");
        
        org.eclipse.microprofile.config.Config config2 = ConfigProvider.getConfig();
        io.smallrye.config.SmallRyeConfig sr2 = (io.smallrye.config.SmallRyeConfig) config2;
        io.quarkus.vertx.http.runtime.VertxHttpConfig arg1 = (io.quarkus.vertx.http.runtime.VertxHttpConfig) sr2.getConfigMapping(io.quarkus.vertx.http.runtime.VertxHttpConfig.class, "quarkus.http");
        io.quarkus.runtime.RuntimeValue<io.quarkus.smallrye.openapi.runtime.OpenApiRuntimeConfig> arg0value = new io.quarkus.runtime.RuntimeValue<>(arg0);
        io.quarkus.runtime.RuntimeValue<io.quarkus.vertx.http.runtime.VertxHttpConfig> arg1value = new io.quarkus.runtime.RuntimeValue<>(arg1);
        io.quarkus.smallrye.openapi.runtime.OpenApiRecorder recorder = new io.quarkus.smallrye.openapi.runtime.OpenApiRecorder(arg0value, arg1value);
        // The second argument is false for all six names, and these six names match the ones given
        // to prepareDocument in the document-preparation task.
        var handler = recorder.handler("core", false);
        context.putValue("proxykey136", handler);
        var handler2 = recorder.handler("devnet", false);
        context.putValue("proxykey137", handler2);
        var handler3 = recorder.handler("<default>", false);
        context.putValue("proxykey138", handler3);
        var handler4 = recorder.handler("admin", false);
        context.putValue("proxykey139", handler4);
        var handler5 = recorder.handler("history", false);
        context.putValue("proxykey140", handler5);
        var handler6 = recorder.handler("app-chain", false);
        context.putValue("proxykey141", handler6);
    }

    /**
     * The array always has length zero, so deploy_0 gets no values through args.
     */
    public Object[] $quarkus$createArray() {
        Object[] args = new Object[0];
        return args;
    }
}
