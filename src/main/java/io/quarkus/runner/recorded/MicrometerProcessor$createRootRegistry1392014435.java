/*
 * Creates the root Micrometer meter registry from the quarkus.micrometer configuration mapping and
 * stores it under proxykey126.
 */
package io.quarkus.runner.recorded;

import io.quarkus.micrometer.runtime.MicrometerRecorder;
import io.quarkus.micrometer.runtime.config.MicrometerConfig;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.smallrye.config.SmallRyeConfig;

import org.eclipse.microprofile.config.ConfigProvider;

public class MicrometerProcessor$createRootRegistry1392014435 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("MicrometerProcessor.createRootRegistry");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        // The three binder slots get empty RuntimeValue instances rather than config mappings, so
        // only the general Micrometer settings reach this recorder.
        MicrometerRecorder recorder = new MicrometerRecorder(((SmallRyeConfig)ConfigProvider.getConfig()).getConfigMapping(MicrometerConfig.class, "quarkus.micrometer"), new RuntimeValue(), new RuntimeValue(), new RuntimeValue());
        // The two path literals "/q/" and "/" are passed to createRootRegistry unchanged.
        context.putValue("proxykey126", recorder.createRootRegistry("/q/", "/"));
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

}
