/*
 * Registers the history archive's Micrometer gauges once at startup: six for the epoch-artifact
 * service and two for the block archive. Every gauge holds its service and calls the getter named
 * in its registration whenever the registry reads it, so the values follow the services live
 * without being pushed. Boolean states are exported as 1 or 0.
 */
package org.ralvizo.app.archive;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.quarkus.arc.Arc;
import io.quarkus.runtime.StartupEvent;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.event.Observes;
import jakarta.inject.Inject;

import java.util.function.ToDoubleFunction;

/**
 * History archive gauges on /q/metrics, read at each scrape: yano.history.projection.* (the epoch
 * artifacts) and yano.history.archive.* (the archived blocks).
 */
@ApplicationScoped
public class ProjectionHistoryMetrics {
    @Inject
    ProjectionHistoryService projection;
    @Inject
    MeterRegistry registry;

    /**
     * Observing StartupEvent makes the registration run once, when the application starts.
     */
    public void onStart(@Observes StartupEvent event) {
        gauge("yano.history.projection.enabled", "1 while the archive is on", projection, p -> p.isEnabled() ? 1 : 0);
        gauge("yano.history.projection.initialization.failed", "1 when the archive did not open", projection,
                p -> p.hasInitializationFailure() ? 1 : 0);
        gauge("yano.history.projection.committed.block", "block through which every dataset is complete", projection,
                ProjectionHistoryService::committedThroughBlock);
        gauge("yano.history.projection.capture.failures", "epoch figures the node did not have", projection,
                ProjectionHistoryService::captureFailureCount);
        gauge("yano.history.projection.durable.capture.failures", "artifacts the archive refused", projection,
                ProjectionHistoryService::durableCaptureFailureCount);
        gauge("yano.history.projection.drain.failures", "failed worker passes", projection,
                ProjectionHistoryService::drainFailureCount);
        gauge("yano.history.projection.pending.gaps", "final epochs missing, per dataset", projection,
                ProjectionHistoryService::pendingEpochArtifactGapCount);
        // The block archive service is fetched from the Arc container rather than injected, and
        // the same instance is used for both gauges.
        HistoryArchiveService history = Arc.container().instance(HistoryArchiveService.class).get();
        gauge("yano.history.archive.archived.block", "height through which blocks are archived", history,
                HistoryArchiveService::archivedThroughBlock);
        gauge("yano.history.archive.failures", "blocks not read or not written", history,
                HistoryArchiveService::failureCount);
    }

    private <T> void gauge(String name, String description, T source, ToDoubleFunction<T> value) {
        // strongReference(true) keeps the service reachable through the gauge; without it,
        // Micrometer holds gauge sources only weakly.
        Gauge.builder(name, source, value).description(description).strongReference(true).register(registry);
    }
}
