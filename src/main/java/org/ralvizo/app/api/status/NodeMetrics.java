/*
 * Publishes node state as Micrometer gauges whose suppliers run each time the registry is read, so
 * no value is cached here. The startup event calls register, and the compare-and-set flag turns
 * every later call into a no-op, so each gauge name is registered only once. The three status
 * gauges map true to 1 and false to 0. The tip gauges read the lifecycle's current status and fall
 * back to -1, and the epoch gauge asks the ledger query directly.
 */
package org.ralvizo.app.api.status;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.quarkus.runtime.StartupEvent;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.event.Observes;
import jakarta.inject.Inject;

import java.util.concurrent.atomic.AtomicBoolean;

import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.model.ChainTip;

/**
 * Node gauges on /q/metrics, read at each scrape.
 */
@ApplicationScoped
public class NodeMetrics {
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    NodeLifecycle nodeLifecycle;
    @Inject
    MeterRegistry registry;

    private final AtomicBoolean registered = new AtomicBoolean();

    public void onStart(@Observes StartupEvent event) {
        register();
    }

    /** Adds the gauges once. */
    public void register() {
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        gauge("yano.node.running", "1 while the node runs", () -> nodeLifecycle.isRunning() ? 1 : 0);
        gauge("yano.node.syncing", "1 while the node follows its upstream", () -> nodeLifecycle.isSyncing() ? 1 : 0);
        gauge("yano.node.server.running", "1 while the node-to-node server listens",
                () -> nodeLifecycle.isServerRunning() ? 1 : 0);
        gauge("yano.node.tip.slot", "slot of the chain tip", () -> tip(ChainTip::slot));
        gauge("yano.node.tip.block", "height of the chain tip", () -> tip(ChainTip::blockNumber));
        gauge("yano.node.epoch", "current epoch", () -> ledgerQuery.getCurrentEpoch());
    }

    /**
     * Reads the status afresh on each scrape. With no tip yet, for example before the first block,
     * slot and height both report -1; otherwise the chosen field is widened to a double.
     */
    private double tip(java.util.function.ToLongFunction<ChainTip> field) {
        ChainTip tip = nodeLifecycle.getStatus().tip();
        return tip == null ? -1 : field.applyAsLong(tip);
    }

    private void gauge(String name, String description, java.util.function.DoubleSupplier value) {
        // strongReference(true) makes the registry hold the supplier strongly. Without it
        // Micrometer keeps only a weak reference, and once the lambda is collected the gauge
        // reports NaN.
        Gauge.builder(name, () -> value.getAsDouble()).description(description).strongReference(true).register(registry);
    }
}
