/*
 * Creates the CORS handler from the runtime HTTP configuration and stores it under "proxykey131".
 * The finalizeRouter task installs it from there as a non-failure filter with priority 300.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.VertxHttpConfig;
import io.quarkus.vertx.http.runtime.cors.CORSRecorder;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class VertxHttpProcessor$cors1160642915 implements StartupTask {

    @Override
    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("VertxHttpProcessor.cors");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] args) {
        Object httpConfig = ((SmallRyeConfig) ConfigProvider.getConfig())
                .getConfigMapping(VertxHttpConfig.class, "quarkus.http");
        RuntimeValue httpConfigValue = new RuntimeValue<>(httpConfig);
        // corsHandler is called with a null argument, and the handler it returns is the only value
        // this task leaves in the context.
        context.putValue("proxykey131", new CORSRecorder(httpConfigValue).corsHandler(null));
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
