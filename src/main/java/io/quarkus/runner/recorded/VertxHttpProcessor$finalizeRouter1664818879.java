/*
 * Completes the HTTP routing set-up by combining values that other startup tasks stored in the
 * shared StartupContext. deploy_0 builds a VertxHttpRecorder and publishes a graceful-shutdown
 * handler. It then mounts the router under "proxykey143" onto the one under "proxykey85" at "/q/",
 * assembles three filters from stored handlers and hands everything to finalizeRouter. It relies
 * on earlier runs of the preinitializeRouter task ("proxykey85", "proxykey86"), the
 * initializeRouter task ("proxykey143"), the bodyHandler task ("proxykey65") and the cors task
 * ("proxykey131").
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.LaunchMode;
import io.quarkus.runtime.LiveReloadConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.logging.LogBuildTimeConfig;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.VertxHttpRecorder;
import io.quarkus.vertx.http.runtime.filters.Filters;
import io.quarkus.vertx.http.runtime.filters.GracefulShutdownFilter;
import io.quarkus.vertx.http.runtime.management.ManagementConfig;
import io.quarkus.vertx.http.runtime.management.ManagementInterfaceBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;
import io.vertx.core.Handler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$finalizeRouter1664818879 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.finalizeRouter");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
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
        // The recorder is built the same way as in the other router tasks: build-time mappings are
        // passed directly, and the runtime mappings and the registry are wrapped in RuntimeValue.
        VertxHttpRecorder recorder = new VertxHttpRecorder((VertxHttpBuildTimeConfig) buildTimeConfig,
                (ManagementInterfaceBuildTimeConfig) managementBuildTimeConfig, httpConfigValue,
                managementConfigValue, shutdownConfigValue, valueRegistryValue);
        // This is stored first because the same key is read back further down and passed to
        // finalizeRouter as its GracefulShutdownFilter argument.
        context.putValue("proxykey145", recorder.createGracefulShutdownHandler());
        Object mainRouter = context.getValue("proxykey85");
        Object frameworkRouter = context.getValue("proxykey143");
        // The "/q/" root given here is passed again to finalizeRouter below as a separate
        // argument, so the two literals have to stay in step.
        recorder.mountFrameworkRouter((RuntimeValue) mainRouter, (RuntimeValue) frameworkRouter, "/q/");
        // Capacity 3 matches the three filters added next. Each SimpleFilter pairs a handler read
        // from the context with a priority and a failure flag.
        ArrayList filters = new ArrayList<>(3);
        Filters.SimpleFilter filter0 = new Filters.SimpleFilter();
        filter0.setFailureHandler(false);
        filter0.setHandler((Handler) context.getValue("proxykey52"));
        filter0.setPriority(199);
        ((Collection) filters).add(filter0);
        Filters.SimpleFilter filter1 = new Filters.SimpleFilter();
        filter1.setFailureHandler(false);
        filter1.setHandler((Handler) context.getValue("proxykey131"));
        filter1.setPriority(300);
        ((Collection) filters).add(filter1);
        Filters.SimpleFilter filter2 = new Filters.SimpleFilter();
        filter2.setFailureHandler(true);
        filter2.setHandler((Handler) context.getValue("proxykey134"));
        // -2147483647 is Integer.MIN_VALUE + 1, far below the 199 and 300 of the other two
        // filters. This is also the only filter marked as a failure handler.
        filter2.setPriority(-2147483647);
        ((Collection) filters).add(filter2);
        ArrayList list1 = new ArrayList<>();
        Object liveReloadConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(LiveReloadConfig.class, "quarkus.live-reload");
        // The same empty Optional fills two argument positions of finalizeRouter, and the
        // BooleanSupplier array and both lists stay empty.
        Optional emptyOptional = Optional.empty();
        BooleanSupplier[] suppliers = new BooleanSupplier[0];
        Object logBuildTimeConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(LogBuildTimeConfig.class, "quarkus.log");
        ArrayList list2 = new ArrayList<>();
        Object routerCustomizer = context.getValue("proxykey129");
        Object vertx = context.getValue("proxykey81");
        // "proxykey85" and "proxykey143" are read again here under the same keys that were used
        // for mountFrameworkRouter above.
        Object mainRouterValue = context.getValue("proxykey85");
        Object mutinyRouter = context.getValue("proxykey86");
        Object frameworkRouterValue = context.getValue("proxykey143");
        // LaunchMode.valueOf resolves the constant by name, so a misspelt string would throw
        // IllegalArgumentException at startup.
        LaunchMode mode = LaunchMode.valueOf("NORMAL");
        Object bodyHandler = context.getValue("proxykey65");
        Object gracefulShutdownFilter = context.getValue("proxykey145");
        Object executor = context.getValue("proxykey76");
        // The 22 arguments are positional, and several are null or empty literals. Moving any
        // value changes which parameter it fills, so the order must match the recorder's signature
        // exactly.
        recorder.finalizeRouter((Consumer) routerCustomizer, (List) filters, (List) list1, (Supplier) vertx,
                (LiveReloadConfig) liveReloadConfig, emptyOptional, (RuntimeValue) mainRouterValue,
                (RuntimeValue) mutinyRouter, (RuntimeValue) frameworkRouterValue, null, "/", "/q/", mode,
                suppliers, (Handler) bodyHandler, (GracefulShutdownFilter) gracefulShutdownFilter,
                (Executor) executor, (LogBuildTimeConfig) logBuildTimeConfig, null, null, (List) list2,
                emptyOptional);
    }

    /**
     * Returns a new zero-length array on each call, which deploy forwards to deploy_0 as args.
     */
    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
