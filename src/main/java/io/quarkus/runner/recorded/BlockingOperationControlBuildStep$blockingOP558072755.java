/*
 * Applies blocking-operation control by wrapping the single context value under proxykey27 in a
 * one-element list and passing it to BlockingOperationRecorder.control.
 */
package io.quarkus.runner.recorded;

import io.quarkus.runtime.BlockingOperationRecorder;
import io.quarkus.runtime.StartupContext;
import io.quarkus.runtime.StartupTask;

import java.util.ArrayList;

public class BlockingOperationControlBuildStep$blockingOP558072755 implements StartupTask {

    public void deploy(StartupContext context) {
        context.setCurrentBuildStepName("BlockingOperationControlBuildStep.blockingOP");
        deploy_0(context, $quarkus$createArray());
    }

    public void deploy_0(StartupContext context, Object[] proxies) {
        BlockingOperationRecorder recorder = new BlockingOperationRecorder();
        // Capacity 1 matches the one element added, and whatever getValue returns, null included,
        // becomes that element.
        ArrayList list = new ArrayList(1);
        list.add(context.getValue("proxykey27"));
        recorder.control(list);
    }

    public Object[] $quarkus$createArray() {
        return (new Object[] { });
    }

}
