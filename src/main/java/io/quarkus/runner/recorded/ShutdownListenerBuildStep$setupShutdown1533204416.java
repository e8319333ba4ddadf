/*
 * Registers three shutdown listeners. The shutdown config mapping is wrapped in a RuntimeValue for
 * the recorder. A list is built from two listeners that earlier tasks stored in the startup
 * context, with a new ShutdownReadinessListener between them, and the list is handed to the
 * recorder's setListeners.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.runtime.shutdown.ShutdownConfig;
import io.quarkus.runtime.shutdown.ShutdownRecorder;
import io.quarkus.smallrye.health.runtime.ShutdownReadinessListener;
import io.smallrye.config.SmallRyeConfig;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.microprofile.config.ConfigProvider;

public class ShutdownListenerBuildStep$setupShutdown1533204416 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("ShutdownListenerBuildStep.setupShutdown");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] heldObjects) {
        SmallRyeConfig config = (SmallRyeConfig) ConfigProvider.getConfig();
        ShutdownConfig shutdownConfig = config
                .getConfigMapping(ShutdownConfig.class, "quarkus.shutdown");
        RuntimeValue<ShutdownConfig> shutdownConfigValue = new RuntimeValue<>(shutdownConfig);
        ShutdownRecorder recorder = new ShutdownRecorder(shutdownConfigValue);
        // List order follows the adds, so the readiness listener sits in the middle. Capacity 3
        // matches the three adds. The tasks that store proxykey7 and proxykey145 must run before
        // this one.
        List listeners = new ArrayList<>(3);
        listeners.add(startupContext.getValue("proxykey7"));
        listeners.add(new ShutdownReadinessListener());
        listeners.add(startupContext.getValue("proxykey145"));
        recorder.setListeners(listeners, false);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
