/*
 * Starts the HTTP server. deploy_0 builds a VertxHttpRecorder from the same configuration lookups
 * the router tasks use. It reads the Supplier under "proxykey81", the ShutdownContext stored under
 * its class name and the Supplier under "proxykey42", then calls startServer with them. The whole
 * body sits in a try block whose catch passes any Throwable, checked or not, through rethrow$.
 * This lets deploy_0 declare no exceptions while still propagating them unchanged.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$openSocket1873327713 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        // The step name is set before deploy_0, so it is already in place if startServer throws.
        context.setCurrentBuildStepName("VertxHttpProcessor.openSocket");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        try {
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
            // Unlike the mapping lookups, the registry and the ShutdownContext are fetched from
            // the StartupContext by string key.
            Object valueRegistry = context.getValue("io.quarkus.value.registry.ValueRegistry");
            RuntimeValue httpConfigValue = new RuntimeValue<>(httpConfig);
            RuntimeValue managementConfigValue = new RuntimeValue<>(managementConfig);
            RuntimeValue shutdownConfigValue = new RuntimeValue<>(shutdownConfig);
            RuntimeValue valueRegistryValue = new RuntimeValue<>(valueRegistry);
            VertxHttpRecorder recorder = new VertxHttpRecorder((VertxHttpBuildTimeConfig) buildTimeConfig,
                    (ManagementInterfaceBuildTimeConfig) managementBuildTimeConfig, httpConfigValue,
                    managementConfigValue, shutdownConfigValue, valueRegistryValue);
            // An empty list is passed to startServer, and nothing is added to it before the call.
            ArrayList list = new ArrayList<>();
            Object vertx = context.getValue("proxykey81");
            Object shutdownContext = context.getValue("io.quarkus.runtime.ShutdownContext");
            // The constant is resolved by name, so a misspelt string throws
            // IllegalArgumentException, which the catch below rethrows like any other failure.
            LaunchMode mode = LaunchMode.valueOf("NORMAL");
            Object ioThreads = context.getValue("proxykey42");
            // The four boolean literals are positional, so their placement against the startServer
            // parameter list must be kept exactly.
            recorder.startServer((Supplier) vertx, (ShutdownContext) shutdownContext, mode, false, true,
                    (Supplier) ioThreads, (List) list, false, true);
        } catch (Throwable t) {
            // rethrow$ throws itself and never returns. The outer throw only lets the compiler see
            // the catch block end abruptly.
            throw rethrow$(t);
        }
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }

    // Rethrows any throwable unchecked, bypassing the compiler's checked-exception rules
    private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        throw (T) t;
    }
}
