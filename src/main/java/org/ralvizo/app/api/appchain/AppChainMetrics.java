/*
 * Registers gauges for every app chain at startup and keeps them fed. The height, pool-size and
 * paused gauges call the chain's status on each scrape. The effect gauges read a concurrent map
 * that one daemon thread refills from each chain's effect stats, so scrapes never wait on that
 * query. When app chains are disabled, nothing is registered and no thread starts.
 */
package org.ralvizo.app.api.appchain;

import io.micrometer.core.instrument.Gauge;
import io.micrometer.core.instrument.MeterRegistry;
import io.micrometer.core.instrument.Tags;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;
import jakarta.annotation.Priority;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.event.Observes;
import jakarta.inject.Inject;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.ToDoubleFunction;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;
import org.ralvizo.api.appchain.AppChainGateway;
import org.ralvizo.api.appchain.AppChainGateway.EffectStats;
import org.ralvizo.api.appchain.AppChainGateways;

/**
 * App-chain gauges on /q/metrics, tagged chain: yano.appchain.height, .pool.size and .paused read at
 * each scrape; yano.appchain.effects{status} (the executors' work) refreshed every 10 s.
 */
@ApplicationScoped
public class AppChainMetrics {
    private static final Logger LOG = Logger.getLogger(AppChainMetrics.class);

    @Inject
    @ConfigProperty(name = "yano.app-chain.enabled", defaultValue = "false")
    boolean appChainEnabled;
    @Inject
    AppChainGateways appChainGateways;
    @Inject
    @ConfigProperty(name = "yano.app-chain.chains[0].chain-id")
    Optional<String> firstChainId;
    @Inject
    MeterRegistry registry;

    /**
     * Keyed by chain id. The refresher thread writes it and scrape threads read it, hence the
     * concurrent map.
     */
    private final Map<String, EffectStats> effectStats = new ConcurrentHashMap<>();
    private ScheduledExecutorService refresher;

    /**
     * Priority 2100 orders this after startup observers that have a smaller priority value.
     */
    public void onStart(@Observes @Priority(2100) StartupEvent event) {
        if (!appChainEnabled) {
            return;
        }
        for (AppChainGateway chain : appChainGateways.all()) {
            Tags tags = Tags.of("chain", chain.chainId());
            gauge("yano.appchain.height", "height of the tip block", tags, chain, s -> s.tipHeight());
            gauge("yano.appchain.pool.size", "messages waiting for a block", tags, chain, s -> s.poolSize());
            gauge("yano.appchain.paused", "1 while sequencing is paused", tags, chain, s -> s.paused() ? 1 : 0);
            // Gives every chain five effect gauges, one per status, which differ only in the
            // status tag.
            Map<String, ToDoubleFunction<EffectStats>> byStatus = Map.of("PENDING", EffectStats::pending,
                    "CLAIMED", EffectStats::claimed, "SUCCEEDED", EffectStats::succeeded, "FAILED", EffectStats::failed,
                    "CANCELLED", EffectStats::cancelled);
            byStatus.forEach((status, count) -> Gauge.builder("yano.appchain.effects", () -> {
                EffectStats stats = effectStats.get(chain.chainId());
                // The gauge reads 0 until the first successful refresh for the chain. After a
                // failed refresh, it keeps showing the last stored counts.
                return stats == null ? 0 : count.applyAsDouble(stats);
            }).tags(tags.and("status", status)).description("effects by status").strongReference(true)
                    .register(registry));
        }
        // One refresh on the startup thread fills the map before the first 10 s delay runs out.
        refreshExecutorMeters();
        refresher = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "yano-appchain-metrics");
            t.setDaemon(true);
            return t;
        });
        // With a fixed delay, each run starts 10 s after the previous one ends, so runs never
        // overlap. Each chain's RuntimeException is caught inside, so one failure does not stop
        // later runs.
        refresher.scheduleWithFixedDelay(this::refreshExecutorMeters, 10, 10, TimeUnit.SECONDS);
        LOG.infof("App-chain meters for %d chain(s), the first %s", appChainGateways.all().size(),
                firstChainId.orElse("unset"));
    }

    public void onStop(@Observes ShutdownEvent event) {
        if (refresher != null) {
            // refresher is null only when startup returned early because app chains are disabled.
            refresher.shutdownNow();
        }
    }

    /** Reads every chain's effect counts into the effects gauges. */
    public void refreshExecutorMeters() {
        for (AppChainGateway chain : appChainGateways.all()) {
            try {
                effectStats.put(chain.chainId(), chain.effectStats());
            } catch (RuntimeException e) {
                LOG.debugf("app chain %s: effect stats unavailable: %s", chain.chainId(), e.getMessage());
            }
        }
    }

    private void gauge(String name, String description, Tags tags, AppChainGateway chain,
                       ToDoubleFunction<AppChainGateway.Status> value) {
        // strongReference keeps this lambda, and the chain it captures, reachable from the
        // registered gauge.
        Gauge.builder(name, () -> value.applyAsDouble(chain.status())).description(description).tags(tags)
                .strongReference(true).register(registry);
    }
}
