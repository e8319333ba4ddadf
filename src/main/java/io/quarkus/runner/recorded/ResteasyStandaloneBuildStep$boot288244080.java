/*
 * Starts the RESTEasy standalone deployment at runtime. A recorder is built from the RESTEasy and
 * HTTP mappings, and this time the runtime HTTP config is read and wrapped in a filled holder. Two
 * Vert.x handlers are then created from a supplier and an executor that earlier tasks left in the
 * startup context. The request handler and the failure handler are stored under their own keys,
 * and the recorder is started only after both are stored.
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.runtime.ResteasyVertxConfig;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.ShutdownContext;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.smallrye.config.SmallRyeConfig;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.ConfigProvider;

public class ResteasyStandaloneBuildStep$boot288244080 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ResteasyStandaloneBuildStep.boot");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] heldObjects) {
        SmallRyeConfig config = (SmallRyeConfig) ConfigProvider.getConfig();
        ResteasyVertxConfig resteasyVertxConfig = config
                .getConfigMapping(ResteasyVertxConfig.class, "quarkus.resteasy.vertx");
        SmallRyeConfig config2 = (SmallRyeConfig) ConfigProvider.getConfig();
        VertxHttpBuildTimeConfig httpBuildTimeConfig = config2
                .getConfigMapping(VertxHttpBuildTimeConfig.class, "quarkus.http");
        SmallRyeConfig config3 = (SmallRyeConfig) ConfigProvider.getConfig();
        // Both HTTP mappings use the quarkus.http prefix, one typed as the build-time view and one
        // as the runtime view.
        VertxHttpConfig vertxHttpConfig = config3.getConfigMapping(VertxHttpConfig.class, "quarkus.http");
        RuntimeValue<VertxHttpConfig> httpConfig = new RuntimeValue<>(vertxHttpConfig);
        ResteasyStandaloneRecorder recorder = new ResteasyStandaloneRecorder(
                resteasyVertxConfig, httpBuildTimeConfig, httpConfig);
        // The shutdown context, the supplier and the executor are read by key, so the tasks that
        // store them must run before this one.
        ShutdownContext shutdownContext = (ShutdownContext) startupContext.getValue("io.quarkus.runtime.ShutdownContext");
        Supplier vertxSupplier = (Supplier) startupContext.getValue("proxykey81");
        // The context propagation task reads the same key as an ExecutorService; that works
        // because ExecutorService extends Executor.
        Executor executor = (Executor) startupContext.getValue("proxykey76");
        // The request handler gets no extra entries, and Collections.emptyMap is immutable, so
        // nothing can be put into it.
        Map emptyMap = Collections.emptyMap();
        startupContext.putValue("proxykey133", recorder.vertxRequestHandler(vertxSupplier, executor, emptyMap));
        // Reading the two keys again gives the same objects as above, because only proxykey133 is
        // written in between.
        Supplier failureVertxSupplier = (Supplier) startupContext.getValue("proxykey81");
        Executor failureExecutor = (Executor) startupContext.getValue("proxykey76");
        Boolean firstFlag = true;
        Boolean secondFlag = true;
        Boolean thirdFlag = true;
        startupContext.putValue("proxykey134",
                recorder.vertxFailureHandler(failureVertxSupplier, failureExecutor, firstFlag, secondFlag, thirdFlag));
        // start runs last, after both handlers are in the context; the false flag and the three
        // true flags above are passed by position only.
        Boolean startFlag = false;
        recorder.start(shutdownContext, startFlag);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
