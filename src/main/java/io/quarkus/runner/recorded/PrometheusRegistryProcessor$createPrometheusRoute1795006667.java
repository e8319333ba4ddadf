/*
 * Prepares the Prometheus scrape routes and handlers from the quarkus.http build-time
 * configuration and stores them in the context under eight keys, alternating route and handler
 * values.
 */
package io.quarkus.runner.recorded;

import io.quarkus.micrometer.runtime.export.PrometheusRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.vertx.http.runtime.VertxHttpBuildTimeConfig;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class PrometheusRegistryProcessor$createPrometheusRoute1795006667 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("PrometheusRegistryProcessor.createPrometheusRoute");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        PrometheusRecorder recorder = new PrometheusRecorder(((SmallRyeConfig)ConfigProvider.getConfig()).getConfigMapping(VertxHttpBuildTimeConfig.class, "quarkus.http"));
        // route and getHandler are each called twice, as are fallbackRoute and getFallbackHandler,
        // so every key holds the result of its own call. Whether repeated calls return the same
        // object is up to PrometheusRecorder.
        context.putValue("proxykey36", recorder.route());
        context.putValue("proxykey40", recorder.getHandler());
        context.putValue("proxykey45", recorder.route());
        context.putValue("proxykey46", recorder.getHandler());
        context.putValue("proxykey47", recorder.fallbackRoute());
        context.putValue("proxykey48", recorder.getFallbackHandler());
        context.putValue("proxykey49", recorder.fallbackRoute());
        context.putValue("proxykey50", recorder.getFallbackHandler());
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

}
