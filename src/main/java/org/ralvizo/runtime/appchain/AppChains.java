/*
 * Owns one AppChainRuntime per configured chain, keyed by chain id in configuration order, and
 * serves them to callers as gateways. open is the only place the map is filled; the lookups and
 * close only read it afterwards.
 */
package org.ralvizo.runtime.appchain;

import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.ralvizo.api.appchain.AppChainGateway;
import org.ralvizo.api.appchain.AppChainGateways;
import org.ralvizo.api.config.YanoConfig;

/**
 * The running app chains, each with its store in {@code <yano.app-chain.storage.path>/<chainId>}
 * (temporary stores when {@code yano.storage.rocksdb} is false).
 */
public final class AppChains implements AppChainGateways, AutoCloseable {
    private final Map<String, AppChainRuntime> chains = new LinkedHashMap<>();

    /** Opens and starts every chain; if one fails, those opened are closed again. */
    public static AppChains open(List<AppChainSettings> settings, YanoConfig config, L1Anchoring l1) {
        AppChains opened = new AppChains();
        // Each chain's store goes in a subdirectory of this root named after its chain id.
        Path root = Path.of(config.getString("yano.app-chain.storage.path", "appchain-chainstate"));
        boolean persistent = config.getBoolean("yano.storage.rocksdb", true);
        try {
            for (AppChainSettings s : settings) {
                opened.chains.put(s.chainId(), AppChainRuntime.open(s, root.resolve(s.chainId()), persistent, l1));
            }
        } catch (RuntimeException e) {
            opened.close();
            throw e;
        }
        return opened;
    }

    @Override
    public Optional<AppChainGateway> byId(String id) {
        return Optional.<AppChainGateway>ofNullable(chains.get(id));
    }

    @Override
    public Optional<AppChainGateway> single() {
        // There is a default chain only when exactly one is running; with none or several, the
        // caller must pick one by id.
        return chains.size() == 1 ? byId(chains.keySet().iterator().next()) : Optional.empty();
    }

    @Override
    public Collection<AppChainGateway> all() {
        // Returns an unmodifiable snapshot, so callers cannot change the map through it.
        return List.copyOf(chains.values());
    }

    @Override
    public void close() {
        chains.values().forEach(AppChainRuntime::close);
    }
}
