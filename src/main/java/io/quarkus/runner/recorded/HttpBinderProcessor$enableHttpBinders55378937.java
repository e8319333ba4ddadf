/*
 * Turns on HTTP metrics binders. A MicrometerRecorder is built from four configuration mappings:
 * the general Micrometer settings plus the HTTP server, HTTP client and Vert.x binder settings.
 * configureHttpMetrics(true, true) then produces the value stored under proxykey15.
 */
package io.quarkus.runner.recorded;

import io.quarkus.micrometer.runtime.MicrometerRecorder;
import io.quarkus.micrometer.runtime.config.MicrometerConfig;
import io.quarkus.micrometer.runtime.config.runtime.HttpClientConfig;
import io.quarkus.micrometer.runtime.config.runtime.HttpServerConfig;
import io.quarkus.micrometer.runtime.config.runtime.VertxConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class HttpBinderProcessor$enableHttpBinders55378937 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("HttpBinderProcessor.enableHttpBinders");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        // Each ConfigProvider.getConfig() result is cast to SmallRyeConfig and mapped under its
        // own prefix. Only the three binder mappings are wrapped in RuntimeValue, while
        // MicrometerConfig is passed directly, in the same constructor order the root registry
        // task uses.
        MicrometerRecorder recorder = new MicrometerRecorder(((SmallRyeConfig)ConfigProvider.getConfig()).getConfigMapping(MicrometerConfig.class, "quarkus.micrometer"), new RuntimeValue(((SmallRyeConfig)ConfigProvider.getConfig()).getConfigMapping(HttpServerConfig.class, "quarkus.micrometer.binder.http-server")), new RuntimeValue(((SmallRyeConfig)ConfigProvider.getConfig()).getConfigMapping(HttpClientConfig.class, "quarkus.micrometer.binder.http-client")), new RuntimeValue(((SmallRyeConfig)ConfigProvider.getConfig()).getConfigMapping(VertxConfig.class, "quarkus.micrometer.binder.vertx")));
        context.putValue("proxykey15", recorder.configureHttpMetrics(true, true));
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

}
