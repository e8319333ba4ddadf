/*
 * Creates a second router and fills both routers with their routes. deploy_0 builds a
 * VertxHttpRecorder and stores a fresh router under "proxykey143", built from the Supplier under
 * "proxykey81". It then registers 39 BasicRoute entries through addRoute: 37 on that router for
 * metrics, Swagger UI, health and OpenAPI documents, and two on the router under "proxykey85",
 * which must already be in the context. Every addRoute call fetches its router from the context by
 * key rather than holding it in a local variable. The finalizeRouter task later mounts the
 * "proxykey143" router at "/q/".
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeHealthHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeIndividualHealthGroupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeLivenessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeReadinessHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeStartupHandler;
import io.quarkus.smallrye.health.runtime.SmallRyeWellnessHandler;
import io.quarkus.vertx.http.runtime.BasicRoute;
import io.quarkus.vertx.http.runtime.HandlerType;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;
import io.vertx.core.Handler;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$initializeRouter1170558285 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        // The step name is set before deploy_0, so the context carries it while routes are
        // registered.
        context.setCurrentBuildStepName("VertxHttpProcessor.initializeRouter");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        // There are five mapping lookups, and each casts the MicroProfile Config to
        // SmallRyeConfig, so a non-SmallRye implementation fails with ClassCastException. Two of
        // the lookups bind the same "quarkus.http" prefix to different types.
        Object buildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(VertxHttpBuildTimeConfig.class, "quarkus.http");
        Object managementBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(ManagementInterfaceBuildTimeConfig.class, "quarkus.management");
        Object httpConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(VertxHttpConfig.class, "quarkus.http");
        Object managementConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(ManagementConfig.class, "quarkus.management");
        Object shutdownConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(ShutdownConfig.class, "quarkus.shutdown");
        Object valueRegistry = context.getValue("io.quarkus.value.registry.ValueRegistry");
        RuntimeValue httpConfigValue = new RuntimeValue<>(httpConfig);
        RuntimeValue managementConfigValue = new RuntimeValue<>(managementConfig);
        RuntimeValue shutdownConfigValue = new RuntimeValue<>(shutdownConfig);
        RuntimeValue valueRegistryValue = new RuntimeValue<>(valueRegistry);
        // The runtime mappings and the value registry go in as RuntimeValue wrappers, and the two
        // build-time mappings are passed as they are.
        VertxHttpRecorder recorder = new VertxHttpRecorder((VertxHttpBuildTimeConfig) buildTimeConfig,
                (ManagementInterfaceBuildTimeConfig) managementBuildTimeConfig, httpConfigValue,
                managementConfigValue, shutdownConfigValue, valueRegistryValue);
        // The router has to be put before any addRoute below, because each of those calls reads it
        // back from the context under "proxykey143". The preinitializeRouter task calls the same
        // initializeRouter method for "proxykey85", so each key holds the result of a separate
        // call.
        context.putValue("proxykey143", recorder.initializeRouter((Supplier) context.getValue("proxykey81")));
        // Route names carry the "/q/" prefix while paths leave it out, so path "/metrics" is named
        // "/q/metrics". This matches the root at which the finalizeRouter task mounts this router.
        // Only the four metrics routes get a customizer, and each reads its own context key.
        BasicRoute route0 = new BasicRoute();
        route0.setCustomizer((Consumer) context.getValue("proxykey36"));
        route0.setName("/q/metrics");
        route0.setPath("/metrics");
        // BasicRoute is handed over as a Function. HandlerType.valueOf resolves the constant by
        // name, so a misspelt string throws IllegalArgumentException at startup rather than
        // failing to compile.
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route0,
                (Handler) context.getValue("proxykey40"), HandlerType.valueOf("BLOCKING"));
        BasicRoute route1 = new BasicRoute();
        route1.setCustomizer((Consumer) context.getValue("proxykey45"));
        route1.setName("/q/metrics/");
        route1.setPath("/metrics/*");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route1,
                (Handler) context.getValue("proxykey46"), HandlerType.valueOf("BLOCKING"));
        BasicRoute route2 = new BasicRoute();
        route2.setCustomizer((Consumer) context.getValue("proxykey47"));
        route2.setName("/q/metrics");
        route2.setPath("/metrics");
        // BLOCKING and NORMAL are the only handler types used anywhere in this task.
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route2,
                (Handler) context.getValue("proxykey48"), HandlerType.valueOf("NORMAL"));
        BasicRoute route3 = new BasicRoute();
        route3.setCustomizer((Consumer) context.getValue("proxykey49"));
        route3.setName("/q/metrics/");
        route3.setPath("/metrics/*");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route3,
                (Handler) context.getValue("proxykey50"), HandlerType.valueOf("NORMAL"));
        // Both Swagger UI routes share the handler under "proxykey90" and the same name. This one
        // matches the exact path, and the next uses "/swagger-ui*", a wildcard without the slash
        // that the metrics pattern has.
        BasicRoute route4 = new BasicRoute();
        route4.setName("/q/swagger-ui");
        route4.setPath("/swagger-ui");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route4,
                (Handler) context.getValue("proxykey90"), HandlerType.valueOf("NORMAL"));
        BasicRoute route5 = new BasicRoute();
        route5.setName("/q/swagger-ui");
        route5.setPath("/swagger-ui*");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route5,
                (Handler) context.getValue("proxykey90"), HandlerType.valueOf("NORMAL"));
        BasicRoute route6 = new BasicRoute();
        route6.setName("/q/health");
        route6.setPath("/health");
        // Each health route gets a new handler instance built here rather than one read from the
        // context. None of them sets a customizer or an order.
        SmallRyeHealthHandler healthHandler = new SmallRyeHealthHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route6,
                (Handler) healthHandler, HandlerType.valueOf("NORMAL"));
        BasicRoute route7 = new BasicRoute();
        route7.setName("/q/health/live");
        route7.setPath("/health/live");
        SmallRyeLivenessHandler livenessHandler = new SmallRyeLivenessHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route7,
                (Handler) livenessHandler, HandlerType.valueOf("NORMAL"));
        BasicRoute route8 = new BasicRoute();
        route8.setName("/q/health/ready");
        route8.setPath("/health/ready");
        SmallRyeReadinessHandler readinessHandler = new SmallRyeReadinessHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route8,
                (Handler) readinessHandler, HandlerType.valueOf("NORMAL"));
        BasicRoute route9 = new BasicRoute();
        route9.setName("/q/health/group");
        route9.setPath("/health/group");
        SmallRyeHealthGroupHandler healthGroupHandler = new SmallRyeHealthGroupHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route9,
                (Handler) healthGroupHandler, HandlerType.valueOf("NORMAL"));
        // The name drops only the wildcard, which gives "/q/health/group/".
        BasicRoute route10 = new BasicRoute();
        route10.setName("/q/health/group/");
        route10.setPath("/health/group/*");
        SmallRyeIndividualHealthGroupHandler individualHealthGroupHandler = new SmallRyeIndividualHealthGroupHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route10,
                (Handler) individualHealthGroupHandler, HandlerType.valueOf("NORMAL"));
        BasicRoute route11 = new BasicRoute();
        route11.setName("/q/health/well");
        route11.setPath("/health/well");
        SmallRyeWellnessHandler wellnessHandler = new SmallRyeWellnessHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route11,
                (Handler) wellnessHandler, HandlerType.valueOf("NORMAL"));
        BasicRoute route12 = new BasicRoute();
        route12.setName("/q/health/started");
        route12.setPath("/health/started");
        // This completes seven health routes, each bound to a distinct handler class and all
        // registered as NORMAL.
        SmallRyeStartupHandler startupHandler = new SmallRyeStartupHandler();
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route12,
                (Handler) startupHandler, HandlerType.valueOf("NORMAL"));
        // route13 and route14 go to the router under "proxykey85" instead of "proxykey143", so
        // they sit outside the router mounted at "/q/". They are the only routes in this task with
        // an explicit order (20500) and the only ones without a name. "proxykey85" must already
        // hold a router at this point.
        BasicRoute route13 = new BasicRoute();
        route13.setOrder(20500);
        route13.setPath("/api/v1/");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey85"), (Function) route13,
                (Handler) context.getValue("proxykey133"), HandlerType.valueOf("NORMAL"));
        // This route uses the same handler and order as route13. One registration matches
        // "/api/v1/" itself, and this one matches the wildcard below it.
        BasicRoute route14 = new BasicRoute();
        route14.setOrder(20500);
        route14.setPath("/api/v1/*");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey85"), (Function) route14,
                (Handler) context.getValue("proxykey133"), HandlerType.valueOf("NORMAL"));
        // Each OpenAPI document gets four routes that share one handler key: the bare path as
        // BLOCKING, then ".json", ".yaml" and ".yml" as NORMAL. Here the key is "proxykey136", and
        // the same block repeats for keys 137 to 141.
        BasicRoute route15 = new BasicRoute();
        route15.setName("/q/openapi-core");
        route15.setPath("/openapi-core");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route15,
                (Handler) context.getValue("proxykey136"), HandlerType.valueOf("BLOCKING"));
        // Only the handler type differs from the bare route, while the name and the path both gain
        // the extension.
        BasicRoute route16 = new BasicRoute();
        route16.setName("/q/openapi-core.json");
        route16.setPath("/openapi-core.json");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route16,
                (Handler) context.getValue("proxykey136"), HandlerType.valueOf("NORMAL"));
        BasicRoute route17 = new BasicRoute();
        route17.setName("/q/openapi-core.yaml");
        route17.setPath("/openapi-core.yaml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route17,
                (Handler) context.getValue("proxykey136"), HandlerType.valueOf("NORMAL"));
        BasicRoute route18 = new BasicRoute();
        route18.setName("/q/openapi-core.yml");
        route18.setPath("/openapi-core.yml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route18,
                (Handler) context.getValue("proxykey136"), HandlerType.valueOf("NORMAL"));
        // This group follows the same four-route pattern as "openapi-core", using handler
        // "proxykey137".
        BasicRoute route19 = new BasicRoute();
        route19.setName("/q/openapi-devnet");
        route19.setPath("/openapi-devnet");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route19,
                (Handler) context.getValue("proxykey137"), HandlerType.valueOf("BLOCKING"));
        BasicRoute route20 = new BasicRoute();
        route20.setName("/q/openapi-devnet.json");
        route20.setPath("/openapi-devnet.json");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route20,
                (Handler) context.getValue("proxykey137"), HandlerType.valueOf("NORMAL"));
        BasicRoute route21 = new BasicRoute();
        route21.setName("/q/openapi-devnet.yaml");
        route21.setPath("/openapi-devnet.yaml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route21,
                (Handler) context.getValue("proxykey137"), HandlerType.valueOf("NORMAL"));
        BasicRoute route22 = new BasicRoute();
        route22.setName("/q/openapi-devnet.yml");
        route22.setPath("/openapi-devnet.yml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route22,
                (Handler) context.getValue("proxykey137"), HandlerType.valueOf("NORMAL"));
        // The unsuffixed "/openapi" document uses "proxykey138". Its routes differ from the other
        // groups only by path, name and key.
        BasicRoute route23 = new BasicRoute();
        route23.setName("/q/openapi");
        route23.setPath("/openapi");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route23,
                (Handler) context.getValue("proxykey138"), HandlerType.valueOf("BLOCKING"));
        BasicRoute route24 = new BasicRoute();
        route24.setName("/q/openapi.json");
        route24.setPath("/openapi.json");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route24,
                (Handler) context.getValue("proxykey138"), HandlerType.valueOf("NORMAL"));
        BasicRoute route25 = new BasicRoute();
        route25.setName("/q/openapi.yaml");
        route25.setPath("/openapi.yaml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route25,
                (Handler) context.getValue("proxykey138"), HandlerType.valueOf("NORMAL"));
        BasicRoute route26 = new BasicRoute();
        route26.setName("/q/openapi.yml");
        route26.setPath("/openapi.yml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route26,
                (Handler) context.getValue("proxykey138"), HandlerType.valueOf("NORMAL"));
        // Handler "proxykey139" serves the four "openapi-admin" routes.
        BasicRoute route27 = new BasicRoute();
        route27.setName("/q/openapi-admin");
        route27.setPath("/openapi-admin");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route27,
                (Handler) context.getValue("proxykey139"), HandlerType.valueOf("BLOCKING"));
        BasicRoute route28 = new BasicRoute();
        route28.setName("/q/openapi-admin.json");
        route28.setPath("/openapi-admin.json");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route28,
                (Handler) context.getValue("proxykey139"), HandlerType.valueOf("NORMAL"));
        BasicRoute route29 = new BasicRoute();
        route29.setName("/q/openapi-admin.yaml");
        route29.setPath("/openapi-admin.yaml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route29,
                (Handler) context.getValue("proxykey139"), HandlerType.valueOf("NORMAL"));
        BasicRoute route30 = new BasicRoute();
        route30.setName("/q/openapi-admin.yml");
        route30.setPath("/openapi-admin.yml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route30,
                (Handler) context.getValue("proxykey139"), HandlerType.valueOf("NORMAL"));
        // Handler "proxykey140" serves the four "openapi-history" routes.
        BasicRoute route31 = new BasicRoute();
        route31.setName("/q/openapi-history");
        route31.setPath("/openapi-history");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route31,
                (Handler) context.getValue("proxykey140"), HandlerType.valueOf("BLOCKING"));
        BasicRoute route32 = new BasicRoute();
        route32.setName("/q/openapi-history.json");
        route32.setPath("/openapi-history.json");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route32,
                (Handler) context.getValue("proxykey140"), HandlerType.valueOf("NORMAL"));
        BasicRoute route33 = new BasicRoute();
        route33.setName("/q/openapi-history.yaml");
        route33.setPath("/openapi-history.yaml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route33,
                (Handler) context.getValue("proxykey140"), HandlerType.valueOf("NORMAL"));
        BasicRoute route34 = new BasicRoute();
        route34.setName("/q/openapi-history.yml");
        route34.setPath("/openapi-history.yml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route34,
                (Handler) context.getValue("proxykey140"), HandlerType.valueOf("NORMAL"));
        // In the last group, "proxykey141" serves the four "openapi-app-chain" routes. Nothing is
        // put into the context after the router under "proxykey143".
        BasicRoute route35 = new BasicRoute();
        route35.setName("/q/openapi-app-chain");
        route35.setPath("/openapi-app-chain");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route35,
                (Handler) context.getValue("proxykey141"), HandlerType.valueOf("BLOCKING"));
        BasicRoute route36 = new BasicRoute();
        route36.setName("/q/openapi-app-chain.json");
        route36.setPath("/openapi-app-chain.json");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route36,
                (Handler) context.getValue("proxykey141"), HandlerType.valueOf("NORMAL"));
        BasicRoute route37 = new BasicRoute();
        route37.setName("/q/openapi-app-chain.yaml");
        route37.setPath("/openapi-app-chain.yaml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route37,
                (Handler) context.getValue("proxykey141"), HandlerType.valueOf("NORMAL"));
        BasicRoute route38 = new BasicRoute();
        route38.setName("/q/openapi-app-chain.yml");
        route38.setPath("/openapi-app-chain.yml");
        recorder.addRoute((RuntimeValue) context.getValue("proxykey143"), (Function) route38,
                (Handler) context.getValue("proxykey141"), HandlerType.valueOf("NORMAL"));
    }

    /**
     * Returns the zero-length args array that deploy hands to deploy_0.
     */
    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
