/*
 * Configures context propagation during static initialisation. The recorder receives two context
 * providers, one for ArC and one for RESTEasy, and one Mutiny context manager extension. Each
 * object is created fresh here, and nothing is read from or stored in the startup context, so this
 * step depends on no other task's keys.
 */
package io.quarkus.runner.recorded;

import io.quarkus.arc.runtime.context.ArcContextProvider;
import io.quarkus.resteasy.common.runtime.ResteasyContextProvider;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;
import io.quarkus.smallrye.context.runtime.SmallRyeContextPropagationRecorder;
import io.smallrye.mutiny.context.MutinyContextManagerExtension;

import java.util.ArrayList;
import java.util.List;

public class SmallRyeContextPropagationProcessor$buildStatic677493008 implements StartupTask {

    @Override
    public void deploy(StartupContext startupContext) {
        startupContext.setCurrentBuildStepName("SmallRyeContextPropagationProcessor.buildStatic");
        deploy_0(startupContext, $quarkus$createArray());
    }

    public void deploy_0(StartupContext startupContext, Object[] heldObjects) {
        SmallRyeContextPropagationRecorder recorder = new SmallRyeContextPropagationRecorder();
        // Capacities 2 and 1 equal the number of elements added to each list, so neither list
        // grows.
        List providers = new ArrayList<>(2);
        ArcContextProvider arcProvider = new ArcContextProvider();
        providers.add(arcProvider);
        ResteasyContextProvider resteasyProvider = new ResteasyContextProvider();
        providers.add(resteasyProvider);
        List extensions = new ArrayList<>(1);
        MutinyContextManagerExtension mutinyExtension = new MutinyContextManagerExtension();
        extensions.add(mutinyExtension);
        // Providers and extensions travel in separate lists, and both are raw List, so swapping
        // the two arguments would still compile.
        recorder.configureStaticInit(providers, extensions);
    }

    public Object[] $quarkus$createArray() {
        return new Object[0];
    }
}
