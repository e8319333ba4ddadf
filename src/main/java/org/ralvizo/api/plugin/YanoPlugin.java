/*
 * Bundles implement the identity and API-version methods and override only the contributions they
 * need. Each default returns an empty immutable collection, so a bundle that contributes nothing
 * is still valid.
 */
package org.ralvizo.api.plugin;

import java.util.List;
import java.util.Map;

import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.plugin.domain.DomainRoute;

/**
 * The contract a plugin bundle implements. A bundle is a jar in {@code yano.plugins.directory}
 * that names its implementation in {@code META-INF/services/org.ralvizo.api.plugin.YanoPlugin};
 * the node finds it with ServiceLoader, admits it by the allow and deny lists and its
 * {@link #apiMajor()}, then takes its routes, listeners and validators once, at startup. Every
 * call into them is counted per operation. A bundle reads its own settings through MicroProfile
 * Config.
 */
public interface YanoPlugin {
    /** The plugin API major this node runs; a bundle built for another major is not started. */
    int API_MAJOR = 1;
    /** The plugin API level (additions within the major) this node offers. */
    int API_LEVEL = 1;

    String bundleId();

    String version();

    /** Return {@link #API_MAJOR}: the constant is compiled into the bundle, so it names the major it was built for. */
    int apiMajor();

    /**
     * Return API_LEVEL for the same reason apiMajor returns API_MAJOR: the compiled-in constant
     * records the level the bundle was built against.
     */
    int apiLevel();

    /** Served under {@code /plugins/{bundleId}}. */
    default List<DomainRoute> routes() {
        return List.of();
    }

    /** Registered on the node's lifecycle; callbacks run on the chain's thread. */
    default List<NodeEventListener> eventListeners() {
        return List.of();
    }

    /** Validators by name (the operation id); each sees every submitted transaction. */
    default Map<String, TxValidator> txValidators() {
        // Map.of() is empty and immutable, so a bundle without validators adds nothing to the
        // transaction checks.
        return Map.of();
    }
}
