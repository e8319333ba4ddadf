/*
 * Stores under proxykey32 the supplier that a new JacksonRecorder returns for an empty Optional,
 * so no value is given for that optional argument.
 */
package io.quarkus.runner.recorded;

import io.quarkus.jackson.runtime.JacksonRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.Optional;

public class JacksonProcessor$jacksonSupport1304410591 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("JacksonProcessor.jacksonSupport");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        // The recorder instance is dropped after this single call.
        context.putValue("proxykey32", new JacksonRecorder().supplier(Optional.empty()));
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

}
