/*
 * Registers the Swagger UI handler at startup. It reads the Swagger UI runtime settings into a
 * SwaggerUiRecorder, and describes one static web root that points at a resource path on the
 * classpath. It then asks the recorder for a handler, passing that path, the /q/swagger-ui path,
 * the list of web roots and the ShutdownContext, and stores the handler in the StartupContext
 * under one key.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import org.eclipse.microprofile.config.ConfigProvider;

public class SwaggerUiProcessor$registerSwaggerUiHandler1602415344 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("SwaggerUiProcessor.registerSwaggerUiHandler");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        org.eclipse.microprofile.config.Config config = ConfigProvider.getConfig();
        io.smallrye.config.SmallRyeConfig sr = (io.smallrye.config.SmallRyeConfig) config;
        io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig arg0 = (io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig) sr.getConfigMapping(io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig.class, "quarkus.swagger-ui");
        io.quarkus.runtime.RuntimeValue<io.quarkus.swaggerui.runtime.SwaggerUiRuntimeConfig> arg0value = new io.quarkus.runtime.RuntimeValue<>(arg0);
        io.quarkus.swaggerui.runtime.SwaggerUiRecorder recorder = new io.quarkus.swaggerui.runtime.SwaggerUiRecorder(arg0value);
        // The list is sized for exactly one entry, the single web root built below.
        java.util.ArrayList arrayList = new java.util.ArrayList(1);
        io.quarkus.vertx.http.runtime.devmode.FileSystemStaticHandler.StaticWebRootConfiguration staticWebRoot = new io.quarkus.vertx.http.runtime.devmode.FileSystemStaticHandler.StaticWebRootConfiguration();
        staticWebRoot.setFileSystem("META-INF/io.smallrye_smallrye-open-api-ui__jar/META-INF/resources/openapi-ui");
        // An empty web root together with the file system path above places the files at the top
        // level of that resource folder.
        staticWebRoot.setWebRoot("");
        arrayList.add((Object) staticWebRoot);
        java.util.ArrayList arrayList1 = arrayList;
        // The cast fails if another type is stored under that key, so the ShutdownContext must
        // already be stored there when this runs.
        io.quarkus.runtime.ShutdownContext object = (io.quarkus.runtime.ShutdownContext) context.getValue("io.quarkus.runtime.ShutdownContext");
        // The same resource path is used here and as the file system of the web root in the list.
        var handler = recorder.handler("META-INF/io.smallrye_smallrye-open-api-ui__jar/META-INF/resources/openapi-ui", "/q/swagger-ui", arrayList1, object);
        context.putValue("proxykey90", handler);
    }

    public Object[] $quarkus$createArray() {
        Object[] args = new Object[0];
        return args;
    }
}
