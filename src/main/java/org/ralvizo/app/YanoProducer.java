/*
 * Turns the injected settings into one map, builds a single Yano runtime from it when first
 * needed, and publishes the runtime's parts as application-scoped beans. ensureYano, plugins and
 * createAppChainGateways each build their object once under the instance lock, so a bean request
 * or the startup observer may come first. On startup the runtime is built, then plugin bundles
 * load, then both history services start, and the node lifecycle starts unless auto-sync-start is
 * off. On shutdown the history services close before the runtime. Genesis paths, app-chain keys,
 * upstream levels and rollback retention are worked out here before the runtime sees them.
 */
package org.ralvizo.app;

import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;
import jakarta.annotation.Priority;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.event.Observes;
import jakarta.enterprise.inject.Produces;
import jakarta.inject.Inject;
import jakarta.inject.Named;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.jboss.logging.Logger;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.DevnetControl;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.MempoolAdminGateway;
import org.ralvizo.api.MempoolQueryGateway;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.ProducerControl;
import org.ralvizo.api.TxEvaluationGateway;
import org.ralvizo.api.TxGateway;
import org.ralvizo.api.config.PluginsOptions;
import org.ralvizo.api.appchain.AppChainGateway;
import org.ralvizo.api.appchain.AppChainGateways;
import org.ralvizo.api.config.UpstreamConfig;
import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.api.events.stream.NodeEventStream;
import org.ralvizo.api.plugin.PluginCatalogView;
import org.ralvizo.api.plugin.domain.DomainApiGateway;
import org.ralvizo.api.plugin.operations.PluginOperationsView;
import org.ralvizo.app.archive.HistoryArchiveService;
import org.ralvizo.app.archive.ProjectionHistoryService;
import org.ralvizo.runtime.appchain.AppChainSettings;
import org.ralvizo.runtime.appchain.AppChains;
import org.ralvizo.runtime.appchain.L1Anchoring;
import org.ralvizo.runtime.assembly.Yano;
import org.ralvizo.runtime.config.RollbackRetentionGenesisValues;
import org.ralvizo.runtime.config.RollbackRetentionSettings;
import org.ralvizo.runtime.debug.DebugLedgerStateAccess;
import org.ralvizo.runtime.devnet.DevnetControlService;
import org.ralvizo.runtime.genesis.GenesisConfig;
import org.ralvizo.runtime.kernel.NodeKernel;
import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;
import org.ralvizo.runtime.plugins.DomainApis;
import org.ralvizo.runtime.plugins.PluginHost;
import org.ralvizo.runtime.plugins.PluginLoaderHandle;

/**
 * Builds the node runtime once, lazily, from the settings, and exposes its facets as beans.
 */
@ApplicationScoped
public class YanoProducer {
    private static final Logger LOG = Logger.getLogger(YanoProducer.class);

    @Inject
    @ConfigProperty(name = "yano.account-state.enabled", defaultValue = "true")
    boolean accountStateEnabled;
    @Inject
    @ConfigProperty(name = "yano.adapot.enabled", defaultValue = "true")
    boolean adapotEnabled;
    @Inject
    @ConfigProperty(name = "yano.address-first-seen.enabled", defaultValue = "false")
    boolean addressFirstSeenEnabled;
    /**
     * Supplies the normalised API prefix that goes into the settings map.
     */
    @Inject
    ApiPrefixContract apiPrefixContract;
    @Inject
    @ConfigProperty(name = "yano.auto-sync-start", defaultValue = "true")
    boolean autoSyncStart;
    @Inject
    @ConfigProperty(name = "yano.block-producer.block-time-millis", defaultValue = "0")
    long blockProducerBlockTimeMillis;
    @Inject
    @ConfigProperty(name = "yano.block-producer.enabled", defaultValue = "false")
    boolean blockProducerEnabled;
    @Inject
    @ConfigProperty(name = "yano.block-producer.genesis-timestamp", defaultValue = "0")
    long blockProducerGenesisTimestamp;
    @Inject
    @ConfigProperty(name = "yano.block-producer.lazy", defaultValue = "false")
    boolean blockProducerLazy;
    @Inject
    @ConfigProperty(name = "yano.block-producer.past-time-travel-mode", defaultValue = "false")
    boolean blockProducerPastTimeTravelMode;
    @Inject
    @ConfigProperty(name = "yano.block-producer.slot-leader-mode", defaultValue = "false")
    boolean blockProducerSlotLeaderMode;
    @Inject
    @ConfigProperty(name = "yano.block-producer.slot-length-millis", defaultValue = "0")
    long blockProducerSlotLengthMillis;
    @Inject
    @ConfigProperty(name = "yano.client.enabled", defaultValue = "true")
    boolean clientEnabled;
    /**
     * Raw configuration, used to list the yano.app-chain.* keys that no field covers.
     */
    @Inject
    Config config;
    @Inject
    @ConfigProperty(name = "yano.dev-mode", defaultValue = "false")
    boolean devMode;
    @Inject
    @ConfigProperty(name = "yano.epoch-params.tracking-enabled", defaultValue = "true")
    boolean epochParamsTrackingEnabled;
    @Inject
    @ConfigProperty(name = "yano.epoch-snapshot.amounts-enabled", defaultValue = "true")
    boolean epochSnapshotAmountsEnabled;
    @Inject
    @ConfigProperty(name = "yano.genesis.alonzo-genesis-file", defaultValue = "config/network/preprod/alonzo-genesis.json")
    String genesisAlonzoFile;
    @Inject
    @ConfigProperty(name = "yano.genesis.byron-genesis-file", defaultValue = "config/network/preprod/byron-genesis.json")
    String genesisByronFile;
    @Inject
    @ConfigProperty(name = "yano.genesis.conway-genesis-file", defaultValue = "config/network/preprod/conway-genesis.json")
    String genesisConwayFile;
    @Inject
    @ConfigProperty(name = "yano.genesis.protocol-parameters-file", defaultValue = "config/network/preprod/protocol-param.json")
    String genesisProtocolParametersFile;
    @Inject
    @ConfigProperty(name = "yano.genesis.shelley-genesis-file", defaultValue = "config/network/preprod/shelley-genesis.json")
    String genesisShelleyFile;
    /**
     * Forwarded only when set, so otherwise the map has no key for it.
     */
    @Inject
    @ConfigProperty(name = "yano.genesis.shelley-genesis-hash")
    Optional<String> genesisShelleyHash;
    @Inject
    @ConfigProperty(name = "yano.governance.enabled", defaultValue = "true")
    boolean governanceEnabled;
    @Inject
    HistoryArchiveService historyArchive;
    /**
     * Either "auto" (any case), which means the genesis k, or a block count; see blocks.
     */
    @Inject
    @ConfigProperty(name = "yano.history.archive.finality-blocks", defaultValue = "auto")
    String historyFinalityBlocks;
    @Inject
    @ConfigProperty(name = "yano.history.rollback.retention-blocks", defaultValue = "auto")
    String historyRetentionBlocks;
    @Inject
    @ConfigProperty(name = "yano.network", defaultValue = "preprod")
    String network;
    /**
     * pluginOptions trims the entries and drops blanks, and an unset list becomes empty.
     */
    @Inject
    @ConfigProperty(name = "yano.plugins.allow-list")
    Optional<List<String>> pluginsAllowList;
    @Inject
    @ConfigProperty(name = "yano.plugins.auto-register-annotated", defaultValue = "false")
    boolean pluginsAutoRegisterAnnotated;
    @Inject
    @ConfigProperty(name = "yano.plugins.deny-list")
    Optional<List<String>> pluginsDenyList;
    /**
     * PluginClassLoaderProducer reads the same key with the same default, so the class loader and
     * the plugin host look at the same folder.
     */
    @Inject
    @ConfigProperty(name = "yano.plugins.directory", defaultValue = "plugins")
    String pluginsDirectory;
    /**
     * PluginClassLoaderProducer also reads this key, with the same default, to decide whether a
     * plugin directory is opened.
     */
    @Inject
    @ConfigProperty(name = "yano.plugins.enabled", defaultValue = "true")
    boolean pluginsEnabled;
    @Inject
    @ConfigProperty(name = "yano.plugins.logging.enabled", defaultValue = "false")
    boolean pluginsLoggingEnabled;
    @Inject
    ProjectionHistoryService projectionHistory;
    @Inject
    @ConfigProperty(name = "yano.remote.host", defaultValue = "preprod-node.world.dev.cardano.org")
    String remoteHost;
    @Inject
    @ConfigProperty(name = "yano.remote.port", defaultValue = "30000")
    int remotePort;
    /**
     * Besides being forwarded, this picks the fallback genesis folder in resolveGenesisFile.
     */
    @Inject
    @ConfigProperty(name = "yano.remote.protocol-magic", defaultValue = "1")
    long remoteProtocolMagic;
    @Inject
    @ConfigProperty(name = "yano.rewards.enabled", defaultValue = "true")
    boolean rewardsEnabled;
    @Inject
    @ConfigProperty(name = "yano.server.enabled", defaultValue = "true")
    boolean serverEnabled;
    @Inject
    @ConfigProperty(name = "yano.server.port", defaultValue = "13337")
    int serverPort;
    @Inject
    @ConfigProperty(name = "yano.storage.path", defaultValue = "./chainstate")
    String storagePath;
    @Inject
    @ConfigProperty(name = "yano.storage.rocksdb", defaultValue = "true")
    boolean storageRocksdb;
    @Inject
    @ConfigProperty(name = "yano.tx.diffusion.enabled", defaultValue = "true")
    boolean txDiffusionEnabled;
    @Inject
    @ConfigProperty(name = "yano.tx.diffusion.limits.max-in-flight-bytes-per-peer", defaultValue = "1048576")
    long txDiffusionMaxInFlightBytesPerPeer;
    @Inject
    @ConfigProperty(name = "yano.tx.diffusion.limits.max-in-flight-txs-per-peer", defaultValue = "100")
    int txDiffusionMaxInFlightTxsPerPeer;
    @Inject
    @ConfigProperty(name = "yano.tx.diffusion.limits.peer-cooldown-ms", defaultValue = "60000")
    long txDiffusionPeerCooldownMs;
    @Inject
    @ConfigProperty(name = "yano.tx.mempool.max-bytes", defaultValue = "134217728")
    long txMempoolMaxBytes;
    @Inject
    @ConfigProperty(name = "yano.tx.mempool.max-txs", defaultValue = "10000")
    int txMempoolMaxTxs;
    @Inject
    @ConfigProperty(name = "yano.tx.mempool.max-utxo-index-entries", defaultValue = "100000")
    int txMempoolMaxUtxoIndexEntries;
    @Inject
    @ConfigProperty(name = "yano.tx.mempool.ttl-seconds", defaultValue = "10800")
    long txMempoolTtlSeconds;
    /**
     * Reaches the map through UpstreamConfig, so the map holds body-level as UpstreamConfig
     * returns it.
     */
    @Inject
    @ConfigProperty(name = "yano.upstream.validation.body-level", defaultValue = "none")
    String upstreamBodyLevel;
    @Inject
    @ConfigProperty(name = "yano.upstream.validation.level", defaultValue = "none")
    String upstreamLevel;
    /**
     * This and the start settings below are used only through parseUpstreamConfig and are not put
     * into the settings map.
     */
    @Inject
    @ConfigProperty(name = "yano.upstream.validation.opcert-counter-mode", defaultValue = "none")
    String upstreamOpcertCounterMode;
    @Inject
    @ConfigProperty(name = "yano.upstream.validation.start.era", defaultValue = "conway")
    String upstreamStartEra;
    @Inject
    @ConfigProperty(name = "yano.upstream.validation.start.hash")
    Optional<String> upstreamStartHash;
    @Inject
    @ConfigProperty(name = "yano.upstream.validation.start.mode", defaultValue = "era")
    String upstreamStartMode;
    @Inject
    @ConfigProperty(name = "yano.upstream.validation.start.slot", defaultValue = "0")
    long upstreamStartSlot;
    @Inject
    @ConfigProperty(name = "yaci.events.enabled", defaultValue = "true")
    boolean yaciEventsEnabled;

    /**
     * Volatile, so the unlocked fast path in ensureYano sees a runtime that is fully built after
     * another thread published it.
     */
    private volatile Yano yano;
    /**
     * Set by the pluginClassLoader initializer during injection, so it is set before onStart or
     * any producer calls plugins().
     */
    private PluginLoaderHandle pluginLoader;
    /**
     * Volatile for the same double-checked pattern as yano.
     */
    private volatile PluginHost plugins;

    /**
     * A CDI initializer method, which takes the singleton handle made by
     * PluginClassLoaderProducer.
     */
    @Inject
    void pluginClassLoader(@Named("pluginClassLoader") PluginLoaderHandle handle) {
        pluginLoader = handle;
    }
    /**
     * Read and written only under the instance lock in createAppChainGateways.
     */
    private AppChains appChains;

    /** Builds the runtime on first use; later calls return the same one. */
    public Yano ensureYano() {
        // The volatile field is read once; a non-null value returns without locking.
        Yano current = yano;
        if (current != null) {
            return current;
        }
        synchronized (this) {
            // Checked again under the lock, so two threads arriving first still build only one
            // runtime.
            if (yano == null) {
                // If building throws, yano stays null and the next call tries again.
                yano = new Yano(new YanoConfig(settings()));
            }
            return yano;
        }
    }

    /**
     * Builds the flat key-to-value map YanoConfig is made from. The order matters only at the end:
     * the genesis paths must be resolved before the Shelley genesis is loaded for k, and k is
     * needed to resolve the rollback settings.
     */
    private Map<String, Object> settings() {
        Map<String, Object> map = new HashMap<>();
        // Holds the normalised form, for example "/api/v1" even when configured as "api/v1/".
        map.put("yano.api-prefix", apiPrefixContract.pathPrefix());
        map.put("yano.network", network);
        map.put("yano.dev-mode", devMode);
        map.put("yano.remote.host", remoteHost);
        map.put("yano.remote.port", remotePort);
        map.put("yano.remote.protocol-magic", remoteProtocolMagic);
        map.put("yano.client.enabled", clientEnabled);
        map.put("yano.server.enabled", serverEnabled);
        map.put("yano.server.port", serverPort);
        map.put("yano.storage.path", storagePath);
        map.put("yano.storage.rocksdb", storageRocksdb);
        map.put("yano.block-producer.enabled", blockProducerEnabled);
        map.put("yano.block-producer.block-time-millis", blockProducerBlockTimeMillis);
        map.put("yano.block-producer.slot-length-millis", blockProducerSlotLengthMillis);
        map.put("yano.block-producer.genesis-timestamp", blockProducerGenesisTimestamp);
        map.put("yano.block-producer.lazy", blockProducerLazy);
        map.put("yano.block-producer.past-time-travel-mode", blockProducerPastTimeTravelMode);
        map.put("yano.block-producer.slot-leader-mode", blockProducerSlotLeaderMode);
        map.put("yaci.events.enabled", yaciEventsEnabled);
        map.put("yano.address-first-seen.enabled", addressFirstSeenEnabled);
        map.put("yano.account-state.enabled", accountStateEnabled);
        map.put("yano.adapot.enabled", adapotEnabled);
        map.put("yano.rewards.enabled", rewardsEnabled);
        map.put("yano.governance.enabled", governanceEnabled);
        map.put("yano.epoch-params.tracking-enabled", epochParamsTrackingEnabled);
        map.put("yano.epoch-snapshot.amounts-enabled", epochSnapshotAmountsEnabled);
        map.put("yano.tx.mempool.max-txs", txMempoolMaxTxs);
        map.put("yano.tx.mempool.max-bytes", txMempoolMaxBytes);
        map.put("yano.tx.mempool.max-utxo-index-entries", txMempoolMaxUtxoIndexEntries);
        map.put("yano.tx.mempool.ttl-seconds", txMempoolTtlSeconds);
        map.put("yano.tx.diffusion.enabled", txDiffusionEnabled);
        map.put("yano.tx.diffusion.limits.max-in-flight-txs-per-peer", txDiffusionMaxInFlightTxsPerPeer);
        map.put("yano.tx.diffusion.limits.max-in-flight-bytes-per-peer", txDiffusionMaxInFlightBytesPerPeer);
        map.put("yano.tx.diffusion.limits.peer-cooldown-ms", txDiffusionPeerCooldownMs);
        map.put("yano.genesis.byron-genesis-file", resolveGenesisFile(genesisByronFile, remoteProtocolMagic, "byron-genesis.json"));
        map.put("yano.genesis.shelley-genesis-file", resolveGenesisFile(genesisShelleyFile, remoteProtocolMagic, "shelley-genesis.json"));
        map.put("yano.genesis.alonzo-genesis-file", resolveGenesisFile(genesisAlonzoFile, remoteProtocolMagic, "alonzo-genesis.json"));
        map.put("yano.genesis.conway-genesis-file", resolveGenesisFile(genesisConwayFile, remoteProtocolMagic, "conway-genesis.json"));
        map.put("yano.genesis.protocol-parameters-file",
                resolveGenesisFile(genesisProtocolParametersFile, remoteProtocolMagic, "protocol-param.json"));
        genesisShelleyHash.ifPresent(h -> map.put("yano.genesis.shelley-genesis-hash", h));
        // Comes after the fixed keys, and none of those start with "yano.app-chain.", so nothing
        // written above is overwritten.
        forwardAppChainDynamicKeys(map);
        UpstreamConfig upstream = parseUpstreamConfig();
        map.put("yano.upstream.validation.level", upstream.level());
        map.put("yano.upstream.validation.body-level", upstream.bodyLevel());
        // Only the Shelley genesis is loaded here, from the path resolved above, and only to read
        // the security parameter k.
        GenesisConfig genesis = GenesisConfig.load(null, (String) map.get("yano.genesis.shelley-genesis-file"),
                null, null, null, null);
        // With both settings "auto" and k = 100, both globals become 100; a setting of "50" gives
        // 50 whatever k is.
        putRollbackRetentionGlobals(map,
                resolveRollbackRetentionSettings(new RollbackRetentionGenesisValues(genesis.securityParam())));
        return map;
    }

    /**
     * The configured genesis file when it exists, else the file of that name in the folder of the
     * network the protocol magic names.
     */
    public String resolveGenesisFile(String configured, long protocolMagic, String fileName) {
        // A null, blank or missing path, or one that is not a regular file, falls through to the
        // network folder.
        if (configured != null && !configured.isBlank() && Files.isRegularFile(Path.of(configured))) {
            return configured;
        }
        // Example: protocol magic 2 with "byron-genesis.json" gives
        // config/network/preview/byron-genesis.json, joined with the platform's separator.
        String folder = switch ((int) protocolMagic) {
            case 1 -> "preprod";
            case 2 -> "preview";
            case 4 -> "sanchonet";
            case 42 -> "devnet";
            case 764824073 -> "mainnet";
            // Any other magic uses the yano.network setting as the folder name.
            default -> network;
        };
        return Path.of("config", "network", folder, fileName).toString();
    }

    /**
     * A new object is built on each call, and the start hash is null when it is unset.
     */
    public UpstreamConfig parseUpstreamConfig() {
        return new UpstreamConfig(upstreamLevel, upstreamBodyLevel, upstreamOpcertCounterMode, upstreamStartMode,
                upstreamStartEra, upstreamStartSlot, upstreamStartHash.orElse(null));
    }

    /** "auto" takes the genesis security parameter k; anything else must be a block count. */
    public RollbackRetentionSettings resolveRollbackRetentionSettings(RollbackRetentionGenesisValues values) {
        // Retention comes first and finality second, and both share the same k as the "auto"
        // value.
        return new RollbackRetentionSettings(blocks(historyRetentionBlocks, values.securityParam()),
                blocks(historyFinalityBlocks, values.securityParam()));
    }

    /**
     * null or "auto" in any case returns auto, and " 500 " returns 500. Any other text throws
     * NumberFormatException, which leaves settings() and therefore ensureYano.
     */
    private static long blocks(String setting, long auto) {
        String value = setting == null ? "auto" : setting.trim();
        return value.equalsIgnoreCase("auto") ? auto : Long.parseLong(value);
    }

    /**
     * The map is raw, so any value type fits; both values are block counts stored under the
     * RollbackRetentionSettings key constants.
     */
    public void putRollbackRetentionGlobals(Map map, RollbackRetentionSettings settings) {
        map.put(RollbackRetentionSettings.RETENTION_KEY, settings.rollbackRetentionBlocks());
        map.put(RollbackRetentionSettings.FINALITY_KEY, settings.archiveFinalityBlocks());
    }

    /**
     * Copies every {@code yano.app-chain.*} setting into map: the chains are indexed keys
     * ({@code chains[i].*}) that no field can name.
     */
    public void forwardAppChainDynamicKeys(Map map) {
        // Walks every property name the config knows from all its sources, which includes indexed
        // keys such as chains[0].*.
        for (String name : config.getPropertyNames()) {
            if (name.startsWith("yano.app-chain.")) {
                // Values are copied as strings; a name with no value is skipped.
                config.getOptionalValue(name, String.class).ifPresent(value -> map.put(name, value));
            }
        }
    }

    /** The configured app chains; none when {@code yano.app-chain.enabled} is false. */
    public List<AppChainSettings> parseAppChainChains() {
        // Reads the runtime's config, which holds the forwarded app-chain keys, so calling this
        // builds the runtime if it does not exist yet.
        return AppChainSettings.parse(ensureYano().config());
    }

    /**
     * Priority 2000 puts this after ApiPrefixContract's check at priority 0.
     */
    public void onStart(@Observes @Priority(2000) StartupEvent ev) {
        Yano runtime = ensureYano();
        // Called for its side effect; the host stays in the plugins field.
        plugins();
        // Both history services are initialised before the node lifecycle can start syncing.
        historyArchive.initialize(runtime);
        projectionHistory.initialize(runtime, runtime.chainQuery(), runtime.ledgerQuery(), runtime.config());
        if (autoSyncStart) {
            try {
                runtime.nodeLifecycle().start();
            } catch (RuntimeException e) {
                LOG.errorf("The node did not start: %s", e.getMessage());
            }
        } else {
            LOG.info("yano.auto-sync-start is false: the node waits for POST /node/start");
        }
    }

    public void onStop(@Observes ShutdownEvent ev) {
        // The history services close before the runtime they were initialised from.
        projectionHistory.close();
        historyArchive.close();
        // Reads the field directly, so a shutdown without a built runtime does not build one.
        Yano runtime = yano;
        if (runtime != null) {
            runtime.close();
        }
    }

    /**
     * Each producer like this builds the runtime on first use and hands out one of its parts.
     * Being application-scoped, each is called once and its result is shared.
     */
    @Produces
    @ApplicationScoped
    public NodeLifecycle createNodeLifecycle() {
        return ensureYano().nodeLifecycle();
    }

    @Produces
    @ApplicationScoped
    public ChainQuery createChainQuery() {
        return ensureYano().chainQuery();
    }

    @Produces
    @ApplicationScoped
    public LedgerQuery createLedgerQuery() {
        return ensureYano().ledgerQuery();
    }

    @Produces
    @ApplicationScoped
    public NodeKernel createNodeKernel() {
        return ensureYano().kernel();
    }

    @Produces
    @ApplicationScoped
    public RuntimeMaintenanceGate createRuntimeMaintenanceGate() {
        return ensureYano().maintenanceGate();
    }

    @Produces
    @ApplicationScoped
    public TxGateway createTxGateway() {
        return ensureYano().txGateway();
    }

    @Produces
    @ApplicationScoped
    public TxEvaluationGateway createTxEvaluationGateway() {
        return ensureYano().txEvaluationGateway();
    }

    @Produces
    @ApplicationScoped
    public NodeEventStream createNodeEventStream() {
        return ensureYano().nodeEventStream();
    }

    @Produces
    @ApplicationScoped
    public DebugLedgerStateAccess createDebugLedgerStateAccess() {
        return ensureYano().debugLedgerStateAccess();
    }

    @Produces
    @ApplicationScoped
    public MempoolAdminGateway createMempoolAdminGateway() {
        return ensureYano().mempoolAdminGateway();
    }

    @Produces
    @ApplicationScoped
    public MempoolQueryGateway createMempoolQueryGateway() {
        return ensureYano().mempoolQueryGateway();
    }

    /** The devnet controls; on a run that is not a devnet they say they are unavailable. */
    @Produces
    @ApplicationScoped
    public DevnetControl createDevnetControl() {
        // Wraps the runtime's devnet part and its clock; the application scope makes this one
        // shared instance.
        Yano runtime = ensureYano();
        return new DevnetControlService(runtime.devnetRuntime(), runtime.clock());
    }

    /**
     * Built again on each call from the fields, with the allow and deny lists cleaned by trimmed.
     */
    public PluginsOptions pluginOptions() {
        return new PluginsOptions(pluginsEnabled, pluginsDirectory, trimmed(pluginsAllowList), trimmed(pluginsDenyList),
                pluginsLoggingEnabled, pluginsAutoRegisterAnnotated);
    }

    /**
     * Example: [" a ", " ", "b"] gives [a, b]; an unset list gives an empty list.
     */
    private static List<String> trimmed(Optional<List<String>> ids) {
        return ids.orElse(List.of()).stream().map(String::trim).filter(id -> !id.isEmpty()).toList();
    }

    /** The plugin bundles, loaded once (in onStart, before the node starts, so listeners see every block). */
    private PluginHost plugins() {
        PluginHost current = plugins;
        if (current != null) {
            return current;
        }
        synchronized (this) {
            if (plugins == null) {
                Yano runtime = ensureYano();
                // The listeners attach to the runtime's event bus, and the class loader comes from
                // the injected handle.
                plugins = new PluginHost(pluginOptions(), pluginLoader.classLoader(), runtime.eventBus(),
                        runtime.nodeLifecycle());
            }
            return plugins;
        }
    }

    @Produces
    @ApplicationScoped
    public PluginCatalogView createPluginCatalogView() {
        // The same PluginHost serves both as the catalog and as the operations view.
        return plugins();
    }

    @Produces
    @ApplicationScoped
    public PluginOperationsView createPluginOperationsView() {
        return plugins();
    }

    @Produces
    @ApplicationScoped
    public DomainApiGateway createDomainApiGateway() {
        // Needs both the plugin host and the parsed app chains, so producing it builds either one
        // if onStart has not yet done so.
        return new DomainApis(plugins(), parseAppChainChains());
    }

    /** The app chains, opened and started once; they close with the node. Empty when disabled. */
    @Produces
    @ApplicationScoped
    public AppChainGateways createAppChainGateways() {
        // The whole body holds the lock, because createAppChainGateway can also call this outside
        // the bean's once-only creation.
        synchronized (this) {
            if (appChains == null) {
                Yano runtime = ensureYano();
                // Anchoring uses the runtime's transaction gateway, ledger and chain queries, and
                // the genesis network id.
                appChains = AppChains.open(parseAppChainChains(), runtime.config(), new L1Anchoring(
                        runtime.txGateway(), runtime.ledgerQuery(), runtime.chainQuery(),
                        runtime.genesis().networkId()));
                // Registered with the kernel so the app chains close when it exits; onStop does
                // not close them itself.
                runtime.kernel().closeOnExit(appChains);
            }
            return appChains;
        }
    }

    /** The block producer; null when this node does not produce. */
    public ProducerControl createProducerControl() {
        // An empty Optional becomes null here.
        return ensureYano().blockProducer().orElse(null);
    }

    /** The gateway of the only configured app chain. */
    public AppChainGateway createAppChainGateway() {
        // An empty single() result becomes an IllegalStateException.
        return createAppChainGateways().single()
                .orElseThrow(() -> new IllegalStateException("not exactly one app chain is configured"));
    }
}
