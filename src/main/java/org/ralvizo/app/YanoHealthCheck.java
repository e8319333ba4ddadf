/*
 * Acts as a MicroProfile readiness check named "yano". It is UP only when the kernel is RUNNING,
 * the node lifecycle reports running, and neither history service recorded an initialization
 * failure. Next to the status it adds the kernel state, the sync flag, the history progress and
 * one entry per kernel subsystem, so a DOWN answer shows which part is failing.
 */
package org.ralvizo.app;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import org.eclipse.microprofile.health.HealthCheck;
import org.eclipse.microprofile.health.HealthCheckResponse;
import org.eclipse.microprofile.health.HealthCheckResponseBuilder;
import org.eclipse.microprofile.health.Readiness;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.app.archive.HistoryArchiveService;
import org.ralvizo.app.archive.ProjectionHistoryService;
import org.ralvizo.runtime.kernel.KernelState;
import org.ralvizo.runtime.kernel.NodeKernel;
import org.ralvizo.runtime.kernel.SubsystemHealth;

/**
 * Ready while the node kernel runs and the history services started cleanly.
 */
@Readiness
@ApplicationScoped
public class YanoHealthCheck implements HealthCheck {
    @Inject
    HistoryArchiveService historyArchive;
    @Inject
    NodeKernel nodeKernel;
    @Inject
    NodeLifecycle nodeLifecycle;
    @Inject
    ProjectionHistoryService projectionHistory;

    @Override
    public HealthCheckResponse call() {
        // The state is read once, so the status and the kernel_state data come from the same
        // value.
        KernelState state = nodeKernel.state();
        // Syncing is not part of the condition, so a node that is still catching up can be ready.
        boolean up = state == KernelState.RUNNING && nodeLifecycle.isRunning()
                && !projectionHistory.hasInitializationFailure() && !historyArchive.hasInitializationFailure();
        HealthCheckResponseBuilder builder = HealthCheckResponse.named("yano").status(up)
                .withData("kernel_state", state.name())
                .withData("syncing", nodeLifecycle.isSyncing())
                .withData("history_enabled", historyArchive.isEnabled())
                .withData("history_archived_through_block", historyArchive.archivedThroughBlock())
                .withData("history_committed_through_block", projectionHistory.committedThroughBlock());
        for (SubsystemHealth health : nodeKernel.health()) {
            // An unhealthy subsystem shows as "DOWN: " plus its detail, but subsystem health never
            // changes the overall status.
            builder.withData(health.name(), health.healthy() ? "UP" : "DOWN: " + health.detail());
        }
        return builder.build();
    }
}
