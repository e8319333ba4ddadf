/*
 * Publishes plugin meters that read a shared, periodically replaced snapshot instead of querying
 * the plugin view on every scrape. On startup the fixed gauges are registered, a first snapshot is
 * taken synchronously, and a daemon thread repeats refresh every 10 seconds until shutdown. Gauges
 * read the volatile latest field, and per-operation counters read the current map, whose entries
 * refresh overwrites with each new snapshot's operations.
 */
package org.ralvizo.app.api.plugin;

import io.micrometer.core.instrument.FunctionCounter;
import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

import jakarta.annotation.Priority;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.event.Observes;
import jakarta.inject.Inject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.ToLongFunction;

import org.ralvizo.api.plugin.PluginBundle;
import org.ralvizo.api.plugin.YanoPlugin;
import org.ralvizo.api.plugin.operations.PluginOperationsSnapshot;
import org.ralvizo.api.plugin.operations.PluginOperationsSnapshot.Operation;
import org.ralvizo.api.plugin.operations.PluginOperationsView;

/**
 * Plugin meters on /q/metrics: bundles by state, the plugin API level, and per operation of a
 * bundle its invocations and failures. They read a snapshot taken every 10 s.
 */
@ApplicationScoped
public class PluginMetrics {
    @Inject
    PluginOperationsView operations;
    @Inject
    MeterRegistry registry;

    private volatile PluginOperationsSnapshot latest;
    /**
     * Keyed by bundle id, source id and operation id joined with newlines. Entries are added and
     * replaced but never removed, so an operation that disappears keeps reporting its last counts.
     */
    private final Map<String, Operation> current = new ConcurrentHashMap<>();
    private ScheduledExecutorService refresher;

    public void onStart(@Observes @Priority(2100) StartupEvent event) {
        registerStandardMeters();
        // Taken before scheduling so the gauges and counters have data from the first scrape
        // rather than only after 10 seconds.
        refresh();
        refresher = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread thread = new Thread(r, "plugin-metrics");
            thread.setDaemon(true);
            return thread;
        });
        refresher.scheduleWithFixedDelay(this::refresh, 10, 10, TimeUnit.SECONDS);
    }

    public void onStop(@Observes ShutdownEvent event) {
        if (refresher != null) {
            refresher.shutdownNow();
        }
    }

    public void registerStandardMeters() {
        for (PluginBundle.State state : PluginBundle.State.values()) {
            // Until the first snapshot the gauge reports 0; strongReference keeps Micrometer from
            // dropping the lambda, which nothing else references.
            Gauge.builder("yano.plugins.bundles", () -> latest == null ? 0
                            : latest.bundles().stream().filter(b -> b.state() == state).count())
                    .description("plugin bundles by state").tag("state", state.name()).strongReference(true)
                    .register(registry);
        }
        Gauge.builder("yano.plugins.api.level", () -> YanoPlugin.API_LEVEL).description("plugin API level of this node")
                .strongReference(true).register(registry);
    }

    /** Takes a new snapshot and adds the meters of operations not seen before. */
    public void refresh() {
        latest = operations.snapshot();
        for (PluginOperationsSnapshot.Bundle bundle : latest.bundles()) {
            for (Operation op : bundle.operations()) {
                String key = bundle.bundleId() + "\n" + op.sourceId() + "\n" + op.operationId();
                // put returns null only for a new key, so each operation's counters are registered
                // once, while its stored Operation is still replaced on every refresh.
                if (current.put(key, op) == null) {
                    counter("yano.plugins.operation.invocations", "calls into a bundle", key, bundle.bundleId(), op,
                            Operation::invocations);
                    counter("yano.plugins.operation.failures", "calls into a bundle that threw", key, bundle.bundleId(),
                            op, Operation::failures);
                }
            }
        }
    }

    private void counter(String name, String description, String key, String bundleId, Operation op,
                         ToLongFunction<Operation> value) {
        // The counter looks the key up on each read, so it reports the value from the most recent
        // snapshot, not from the op captured at registration.
        FunctionCounter.builder(name, current, ops -> value.applyAsLong(ops.get(key))).description(description)
                .tags("bundle", bundleId, "source", op.sourceId(), "operation", op.operationId()).register(registry);
    }
}
