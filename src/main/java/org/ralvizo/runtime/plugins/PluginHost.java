/*
 * Discovers plugins with ServiceLoader, decides for each whether it starts, and wires the started
 * ones into the node. Routes are kept for DomainApis, listeners are wrapped and added to the node
 * lifecycle, and validators subscribe to transaction-validation events. All wiring happens in the
 * constructor, so the bundle list, routes and counters are settled once it returns and the
 * remaining methods only read them. Every hook call goes through a per-bundle Counter held in
 * counters. snapshot builds the operations view from these counters, while fingerprint and
 * selectedBundleOrder describe the started set.
 */
package org.ralvizo.runtime.plugins;

import com.zenmeren.cardano.yaci.events.api.EventBus;

import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Supplier;

import org.jboss.logging.Logger;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.config.PluginsOptions;
import org.ralvizo.api.events.TransactionValidateEvent;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainTip;
import org.ralvizo.api.plugin.PluginBundle;
import org.ralvizo.api.plugin.PluginBundle.State;
import org.ralvizo.api.plugin.PluginCatalogView;
import org.ralvizo.api.plugin.TxValidator;
import org.ralvizo.api.plugin.YanoPlugin;
import org.ralvizo.api.plugin.domain.DomainRoute;
import org.ralvizo.api.plugin.operations.PluginOperationsSnapshot;
import org.ralvizo.api.plugin.operations.PluginOperationsView;

/**
 * Loads the bundles once, in bundle-id order: each one the allow and deny lists admit and that
 * was built for this node's API major is started, that is, its routes are kept for the gateway,
 * its listeners added to the node and its validators subscribed to {@link TransactionValidateEvent}.
 * Every call into a bundle goes through a {@link Counter}.
 */
public final class PluginHost implements PluginCatalogView, PluginOperationsView {
    private static final Logger LOG = Logger.getLogger(PluginHost.class);

    /** A started bundle's route and its counter. */
    record BoundRoute(DomainRoute route, Counter counter) {}

    private record Hooks(List<DomainRoute> routes, List<NodeEventListener> listeners,
                         Map<String, TxValidator> validators) {}

    private final boolean enabled;
    private final boolean logCalls;
    private final List<PluginBundle> bundles = new ArrayList<>();
    /**
     * Maps bundle id to "source operation" to Counter, kept in first-use order so snapshot lists
     * operations in the order they were wired.
     */
    private final Map<String, Map<String, Counter>> counters = new LinkedHashMap<>();
    /**
     * Holds only started bundles, in start order; routes() hands this map out directly.
     */
    private final Map<String, List<BoundRoute>> routes = new LinkedHashMap<>();

    public PluginHost(PluginsOptions options, ClassLoader loader, EventBus bus, NodeLifecycle lifecycle) {
        enabled = options.enabled();
        logCalls = options.loggingEnabled();
        // When disabled nothing is loaded, so bundles, routes and counters stay empty and every
        // view reports no bundles.
        if (!enabled) {
            LOG.info("plugins are disabled (yano.plugins.enabled=false)");
            return;
        }
        List<YanoPlugin> found = new ArrayList<>();
        Iterator<YanoPlugin> providers = ServiceLoader.load(YanoPlugin.class, loader).iterator();
        // hasNext and next both sit inside the try because a bad provider entry can throw from
        // either. Each failure becomes a FAILED bundle named "unloadable-" plus the attempt
        // number, so failures at the first and third attempt are "unloadable-1" and
        // "unloadable-3", and the loop moves on to the next attempt.
        for (int n = 1; ; n++) {
            try {
                if (!providers.hasNext()) {
                    break;
                }
                found.add(providers.next());
            } catch (ServiceConfigurationError | RuntimeException | LinkageError e) {
                bundles.add(new PluginBundle("unloadable-" + n, null, null, 0, 0, State.FAILED, e.toString()));
            }
        }
        // Sorting by bundle id before starting makes the start order, and so the order routes and
        // listeners are registered, independent of jar order.
        found.sort(Comparator.comparing(YanoPlugin::bundleId));
        for (YanoPlugin plugin : found) {
            PluginBundle refused = refusal(options, plugin);
            bundles.add(refused != null ? refused : start(plugin, bus, lifecycle));
        }
        // Sorted again so the unloadable entries fall in among the rest by id.
        bundles.sort(Comparator.comparing(PluginBundle::bundleId));
        bundles.forEach(b -> LOG.infof("plugin %s %s: %s%s", b.bundleId(), b.version(), b.state(),
                b.error() == null ? "" : " (" + b.error() + ")"));
    }

    /** The bundle as not started (DENIED by the lists, FAILED for another API major), or null to start it. */
    static PluginBundle refusal(PluginsOptions options, YanoPlugin plugin) {
        String id = plugin.bundleId();
        // An empty allow list admits every id. The deny list applies even to ids on the allow
        // list: allow [a] with deny [a] gives "on yano.plugins.deny-list".
        String denied = !options.allowList().isEmpty() && !options.allowList().contains(id)
                ? "not on yano.plugins.allow-list"
                : options.denyList().contains(id) ? "on yano.plugins.deny-list" : null;
        String failed = plugin.apiMajor() == YanoPlugin.API_MAJOR ? null : "built for plugin API major "
                + plugin.apiMajor() + "; this node runs " + YanoPlugin.API_MAJOR;
        // A denial wins over an API major mismatch, so a denied bundle built for another major
        // shows DENIED.
        return denied != null ? bundle(plugin, State.DENIED, denied)
                : failed != null ? bundle(plugin, State.FAILED, failed) : null;
    }

    private static PluginBundle bundle(YanoPlugin plugin, State state, String error) {
        return new PluginBundle(plugin.bundleId(), plugin.version(), jar(plugin), plugin.apiMajor(), plugin.apiLevel(),
                state, error);
    }

    private PluginBundle start(YanoPlugin plugin, EventBus bus, NodeLifecycle lifecycle) {
        String id = plugin.bundleId();
        Hooks hooks;
        try {
            // The three hook lists are read inside one counted call. If any of them throws, the
            // bundle is FAILED before anything of it is registered.
            hooks = counter(id, "lifecycle", "start").call(() ->
                    new Hooks(plugin.routes(), plugin.eventListeners(), plugin.txValidators()));
        } catch (RuntimeException | LinkageError e) {
            return bundle(plugin, State.FAILED, e.toString());
        }
        List<BoundRoute> bound = new ArrayList<>();
        for (DomainRoute route : hooks.routes()) {
            bound.add(new BoundRoute(route, counter(id, "domain-api", route.method() + " " + route.path())));
        }
        routes.put(id, bound);
        for (NodeEventListener listener : hooks.listeners()) {
            lifecycle.addNodeEventListener(counted(id, listener));
        }
        hooks.validators().forEach((name, validator) -> {
            Counter counter = counter(id, "tx-validator", name);
            // Each validator gets its own subscription and a counter named after its map key.
            bus.subscribe(TransactionValidateEvent.class, event -> validate(id, counter, validator, event));
        });
        return bundle(plugin, State.STARTED, null);
    }

    private static void validate(String id, Counter counter, TxValidator validator, TransactionValidateEvent event) {
        try {
            // A present reason rejects the transaction under this bundle's id and counts a
            // rejection; an empty result lets it pass.
            counter.call(() -> validator.validate(event)).ifPresent(reason -> {
                counter.rejections.incrementAndGet();
                event.reject(id, reason);
            });
        } catch (RuntimeException | LinkageError e) {
            LOG.warnf("plugin %s: tx validator failed on %s: %s", id, event.txHash(), e);
        }
    }

    /**
     * The three counters are created when the listener is wrapped, so they appear in the snapshot
     * before any event arrives. A throw from the listener is counted and then passed on to the
     * lifecycle caller.
     */
    private NodeEventListener counted(String id, NodeEventListener listener) {
        Counter applied = counter(id, "event-listener", "onBlockApplied");
        Counter rollback = counter(id, "event-listener", "onRollback");
        Counter sync = counter(id, "event-listener", "onSyncStateChanged");
        return new NodeEventListener() {
            @Override
            public void onBlockApplied(BlockInfo block) {
                applied.run(() -> listener.onBlockApplied(block));
            }

            @Override
            public void onRollback(ChainTip newTip) {
                rollback.run(() -> listener.onRollback(newTip));
            }

            @Override
            public void onSyncStateChanged(boolean syncing) {
                sync.run(() -> listener.onSyncStateChanged(syncing));
            }
        };
    }

    private static String jar(YanoPlugin plugin) {
        try {
            // Gives the file name of the jar or directory the plugin class came from. A missing
            // code source or a location that is not a file ends in the catch and yields null.
            return Path.of(plugin.getClass().getProtectionDomain().getCodeSource().getLocation().toURI())
                    .getFileName().toString();
        } catch (URISyntaxException | RuntimeException e) {
            return null;
        }
    }

    private Counter counter(String bundleId, String source, String operation) {
        // The same bundle, source and operation always return the same Counter, so two listeners
        // of one bundle share its "event-listener onBlockApplied" counter.
        return counters.computeIfAbsent(bundleId, b -> new LinkedHashMap<>())
                .computeIfAbsent(source + " " + operation, k -> new Counter(bundleId, source, operation));
    }

    public boolean enabled() {
        return enabled;
    }

    /** The routes of a started bundle; empty for any other id. */
    List<BoundRoute> routes(String bundleId) {
        return routes.getOrDefault(bundleId, List.of());
    }

    Map<String, List<BoundRoute>> routes() {
        return routes;
    }

    @Override
    public List<PluginBundle> bundles() {
        return List.copyOf(bundles);
    }

    @Override
    public int pluginApiLevel() {
        return YanoPlugin.API_LEVEL;
    }

    @Override
    public int pluginApiMajor() {
        return YanoPlugin.API_MAJOR;
    }

    @Override
    public String fingerprint() {
        // The digest input is one "id@version" line per started bundle in id order, e.g.
        // "a@1\nb@2\n". The result changes when the started set or any version changes, and comes
        // out as 64 hex characters.
        StringBuilder lines = new StringBuilder();
        bundles.stream().filter(b -> b.state() == State.STARTED)
                .forEach(b -> lines.append(b.bundleId()).append('@').append(b.version()).append('\n'));
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256")
                    .digest(lines.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public List<String> selectedBundleOrder() {
        return bundles.stream().filter(b -> b.state() == State.STARTED).map(PluginBundle::bundleId).toList();
    }

    @Override
    public PluginOperationsSnapshot snapshot() {
        // Bundles that never got a counter, such as denied or unloadable ones, get an empty
        // operation list.
        return new PluginOperationsSnapshot(enabled, System.currentTimeMillis(), bundles.stream()
                .map(b -> new PluginOperationsSnapshot.Bundle(b.bundleId(), b.state(), b.error(),
                        counters.getOrDefault(b.bundleId(), Map.of()).values().stream().map(Counter::view).toList()))
                .toList());
    }

    /** Counts the calls of one hook of a bundle, its failures (what it threw) and refusals. */
    final class Counter {
        private final String bundleId;
        private final String source;
        private final String operation;
        private final AtomicLong invocations = new AtomicLong();
        private final AtomicLong failures = new AtomicLong();
        /**
         * Left package-visible for validate, the only place that raises it.
         */
        final AtomicLong rejections = new AtomicLong();
        private volatile String lastError;
        private volatile long lastAtMillis;

        Counter(String bundleId, String source, String operation) {
            this.bundleId = bundleId;
            this.source = source;
            this.operation = operation;
        }

        /** Runs the call into the bundle, counting it; what it throws is counted and rethrown. */
        <T> T call(Supplier<T> body) {
            // The call is counted and timestamped before the body runs. A failing call therefore
            // raises both invocations and failures, and lastAtMillis is the start time of the
            // latest call.
            invocations.incrementAndGet();
            lastAtMillis = System.currentTimeMillis();
            if (logCalls) {
                LOG.infof("plugin %s: %s %s", bundleId, source, operation);
            }
            try {
                return body.get();
            } catch (RuntimeException | LinkageError e) {
                failures.incrementAndGet();
                lastError = e.toString();
                throw e;
            }
        }

        void run(Runnable body) {
            // Adapts a void hook to call, so listeners are counted the same way as value-returning
            // hooks.
            call(() -> {
                body.run();
                return null;
            });
        }

        PluginOperationsSnapshot.Operation view() {
            return new PluginOperationsSnapshot.Operation(source, operation, invocations.get(), failures.get(),
                    rejections.get(), lastError, lastAtMillis);
        }
    }
}
