/*
 * Builds the HTTP body handler and publishes it in the shared StartupContext. deploy_0 reads five
 * configuration mappings and the value registry, constructs a VertxHttpRecorder from them and
 * stores its createBodyHandler result under "proxykey65". The finalizeRouter task reads that key
 * back as the body handler it passes to finalizeRouter.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$bodyHandler1176441513 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.bodyHandler");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        // Each lookup casts the MicroProfile Config to SmallRyeConfig, so a different
        // implementation fails here with ClassCastException. The build-time and runtime HTTP
        // mappings both bind the "quarkus.http" prefix.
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
        // The runtime mappings and the registry are wrapped in RuntimeValue, while the two
        // build-time mappings go to the constructor unwrapped.
        RuntimeValue httpConfigValue = new RuntimeValue<>(httpConfig);
        RuntimeValue managementConfigValue = new RuntimeValue<>(managementConfig);
        RuntimeValue shutdownConfigValue = new RuntimeValue<>(shutdownConfig);
        RuntimeValue valueRegistryValue = new RuntimeValue<>(valueRegistry);
        // Only the handler outlives this task; the recorder itself is not stored.
        context.putValue("proxykey65",
                new VertxHttpRecorder((VertxHttpBuildTimeConfig) buildTimeConfig,
                        (ManagementInterfaceBuildTimeConfig) managementBuildTimeConfig, httpConfigValue,
                        managementConfigValue, shutdownConfigValue, valueRegistryValue).createBodyHandler());
    }

    /**
     * Returns the zero-length args array that deploy hands to deploy_0.
     */
    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
