/*
 * Builds the RESTEasy standalone recorder from two configuration mappings and an empty HTTP
 * runtime config holder. It then stores the default authentication failure handler that the
 * recorder returns in the shared startup context, where later tasks can read it by the same key.
 */
package io.quarkus.runner.recorded;

import io.quarkus.resteasy.runtime.ResteasyVertxConfig;
import io.quarkus.resteasy.runtime.standalone.ResteasyStandaloneRecorder;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class ResteasyStandaloneBuildStep$addDefaultAuthFailureHandler334719971 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ResteasyStandaloneBuildStep.addDefaultAuthFailureHandler");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] heldObjects) {
        // The cast requires the active config to be a SmallRyeConfig, because getConfigMapping is
        // not part of the MicroProfile Config interface; any other implementation throws
        // ClassCastException here.
        SmallRyeConfig config = (SmallRyeConfig) ConfigProvider.getConfig();
        ResteasyVertxConfig resteasyVertxConfig = config
                .getConfigMapping(ResteasyVertxConfig.class, "quarkus.resteasy.vertx");
        SmallRyeConfig config2 = (SmallRyeConfig) ConfigProvider.getConfig();
        VertxHttpBuildTimeConfig httpBuildTimeConfig = config2
                .getConfigMapping(VertxHttpBuildTimeConfig.class, "quarkus.http");
        // the runtime HTTP config is not available at this point, so an empty holder is passed
        RuntimeValue<io.quarkus.vertx.http.runtime.VertxHttpConfig> httpConfig = new RuntimeValue<>();
        ResteasyStandaloneRecorder recorder = new ResteasyStandaloneRecorder(
                resteasyVertxConfig, httpBuildTimeConfig, httpConfig);
        // Any task that reads proxykey52 must run after this one.
        startupContext.putValue("proxykey52", recorder.defaultAuthFailureHandler());
    }

    /**
     * Returns the zero-length array handed to deploy_0 as heldObjects.
     */
    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
