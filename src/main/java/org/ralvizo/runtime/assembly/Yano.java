/*
 * Wires the node together in its constructor: it loads the genesis, opens the RocksDB store with
 * every column family, then builds the slot clock, kernel, chain and ledger services, optional
 * stake and governance rules, mempool, Plutus evaluator, transaction intake and, by configuration,
 * a peer server, upstream client or block producer. Components meet through the shared
 * NodeEventBus, to which several are added as listeners, and through method references back into
 * this class such as producerSlot, currentParams and resolve. The order of construction matters
 * because later parts take earlier ones and some references read fields assigned further down. The
 * accessors hand out these instances, and close shuts the kernel, which by then owns the store.
 */
package org.ralvizo.runtime.assembly;

import java.nio.ByteBuffer;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.zenmeren.cardano.yaci.events.api.EventBus;
import org.jboss.logging.Logger;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.MempoolAdminGateway;
import org.ralvizo.api.MempoolQueryGateway;
import org.ralvizo.api.TxEvaluationGateway;
import org.ralvizo.api.TxGateway;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.UtxoState;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.api.events.stream.NodeEventStream;
import org.ralvizo.ledgerstate.DefaultAccountStateStore;
import org.ralvizo.runtime.chain.ChainQueryService;
import org.ralvizo.runtime.chain.ChainService;
import org.ralvizo.runtime.chain.ChainStore;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.config.RollbackRetentionSettings;
import org.ralvizo.runtime.db.RocksDbContext;
import org.ralvizo.runtime.db.UtxoCfNames;
import org.ralvizo.runtime.debug.DebugLedgerStateAccess;
import org.ralvizo.runtime.devnet.DevnetRuntimeImpl;
import org.ralvizo.runtime.devnet.spi.DevnetRuntime;
import org.ralvizo.runtime.devnet.spi.DevnetRuntimeProvider;
import org.ralvizo.runtime.events.NodeEventBus;
import org.ralvizo.runtime.events.NodeEventStreamService;
import org.ralvizo.runtime.genesis.GenesisConfig;
import org.ralvizo.runtime.kernel.NodeKernel;
import org.ralvizo.runtime.kernel.RuntimeKernelProvider;
import org.ralvizo.runtime.kernel.SubsystemContext;
import org.ralvizo.runtime.ledger.EpochNonceService;
import org.ralvizo.runtime.ledger.LedgerQueryService;
import org.ralvizo.runtime.ledger.LedgerState;
import org.ralvizo.runtime.ledger.governance.GovernanceLedger;
import org.ralvizo.runtime.ledger.stake.StakeLedger;
import org.ralvizo.runtime.ledger.stake.StakeRules;
import org.ralvizo.runtime.ledger.tx.Certificate;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.utxo.UtxoStore;
import org.ralvizo.runtime.mempool.Mempool;
import org.ralvizo.runtime.tx.TxValidator;
import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;
import org.ralvizo.runtime.network.PeerServer;
import org.ralvizo.runtime.network.TxDiffusion;
import org.ralvizo.runtime.network.UpstreamClient;
import org.ralvizo.runtime.node.NodeRuntime;
import org.ralvizo.runtime.plutus.PlutusEvaluator;
import org.ralvizo.runtime.producer.BlockProducer;
import org.ralvizo.runtime.tx.TxService;

/**
 * Builds every part of the node once from its configuration and hands out the facets the API
 * uses. Nothing runs until the kernel starts. A devnet is a node that makes its own blocks (block
 * producer on) in dev mode or on the network named devnet; only it has the devnet controls.
 */
public final class Yano implements RuntimeKernelProvider, DevnetRuntimeProvider, AutoCloseable {
    private static final Logger LOG = Logger.getLogger(Yano.class);
    /** Chain meta key of a producing node's genesis start (unix ms, 8 bytes). */
    public static final String SYSTEM_START_KEY = "system_start";

    private final YanoConfig config;
    private final GenesisConfig genesis;
    private final RocksDbContext store;
    private final SlotClock clock;
    /**
     * Shared event bus; epochNonces, eventStream, mempool, txGateway and the peer server are added
     * to it as listeners.
     */
    private final NodeEventBus events = new NodeEventBus();
    private final NodeKernel kernel;
    private final ChainStore chainStore;
    private final RuntimeMaintenanceGate maintenanceGate = new RuntimeMaintenanceGate();
    private final ChainQueryService chainQuery;
    private final LedgerQueryService ledgerQuery;
    private final NodeRuntime nodeLifecycle;
    private final TxService txGateway;
    private final ChainService chainService;
    private final EpochNonceService epochNonces;
    private final NodeEventStreamService eventStream;
    private final BlockProducer blockProducer;
    private final EventBus eventBus = new EventBus();
    private final UtxoStore utxoStore;
    private final LedgerState ledgerState;
    private final Mempool mempool;
    private final DefaultAccountStateStore accountStore;
    private final StakeLedger stakeLedger;
    /**
     * Null unless this node is a devnet; devnetRuntime() wraps it in an Optional.
     */
    private final DevnetRuntime devnet;
    private final PlutusEvaluator evaluator;

    public Yano(YanoConfig config) {
        this.config = config;
        // Checked before genesis or storage is touched, so this conflicting setup fails without
        // opening anything.
        if (config.isClientEnabled() && producerEnabled()) {
            throw new IllegalStateException("a following node (yano.client.enabled=true) must not run its own block"
                    + " producer: set yano.block-producer.enabled=false");
        }
        // The last argument is the configured shelley genesis hash, null when the key is not set.
        this.genesis = GenesisConfig.load(config.getByronGenesisFile(), config.getShelleyGenesisFile(),
                config.getAlonzoGenesisFile(), config.getConwayGenesisFile(), config.getProtocolParametersFile(),
                config.getString("yano.genesis.shelley-genesis-hash", null));
        // The store is opened with all column families from columnFamilies() at once;
        // yano.storage.rocksdb defaults to true.
        this.store = RocksDbContext.open(Path.of(config.getStoragePath()),
                config.getBoolean("yano.storage.rocksdb", true), columnFamilies());
        // From here the store is open; the catch below closes it on any RuntimeException, and on
        // success closeOnExit hands it to the kernel.
        try {
            this.chainStore = new ChainStore(store);
            // systemStartMillis reads chainStore for a producing node, so chainStore must be
            // assigned before the clock.
            this.clock = new SlotClock(systemStartMillis(), slotLengthMillis(), genesis.epochLength());
            this.kernel = new NodeKernel(new SubsystemContext(config, genesis, clock, store, events));
            // The upstream client is looked up on each call because it is registered later and may
            // not exist; without one the status is null and syncing is false.
            this.chainQuery = new ChainQueryService(chainStore, clock, kernel, config,
                    () -> kernel.subsystem(UpstreamClient.class).map(UpstreamClient::status).orElse(null),
                    () -> kernel.subsystem(UpstreamClient.class).map(UpstreamClient::isSyncing).orElse(false));
            this.chainService = new ChainService(store, chainStore, chainQuery, events);
            this.epochNonces = new EpochNonceService(chainStore, clock, genesis.shelleyHash(),
                    genesis.securityParam(), genesis.activeSlotsCoeff());
            events.add(epochNonces);
            this.utxoStore = new UtxoStore(store);
            // Rollback retention defaults to the genesis security parameter.
            this.ledgerState = new LedgerState(store, utxoStore, clock,
                    config.getLong(RollbackRetentionSettings.RETENTION_KEY, genesis.securityParam()),
                    config.getBoolean("yano.address-first-seen.enabled", false));
            // The ledger takes the genesis before it becomes a chain stage; the stake ledger
            // applies its own genesis separately below.
            ledgerState.applyGenesis(genesis);
            chainService.addStage(ledgerState);
            // Account state is on by default; with it off, stakeLedger and governance stay null as
            // well.
            this.accountStore = config.getBoolean("yano.account-state.enabled", true)
                    ? new DefaultAccountStateStore(store) : null;
            this.ledgerQuery = new LedgerQueryService(genesis, clock, chainStore, epochNonces, utxoStore, store,
                    accountStore);
            this.stakeLedger = accountStore == null ? null : new StakeLedger(accountStore, utxoStore, genesis, clock,
                    ledgerQuery::genesisParams, config.getBoolean("yano.adapot.enabled", true),
                    config.getBoolean("yano.rewards.enabled", true),
                    config.getBoolean("yano.epoch-params.tracking-enabled", true),
                    config.getBoolean("yano.epoch-snapshot.amounts-enabled", true));
            // Governance needs the stake ledger and reads the protocol parameters of epoch e from
            // it.
            GovernanceLedger governance = stakeLedger != null && config.getBoolean("yano.governance.enabled", true)
                    ? new GovernanceLedger(accountStore, utxoStore, clock, e -> stakeLedger.params(null, e)) : null;
            // Rules are added in this order: governance expiry, the stake ledger, then governance
            // itself.
            if (governance != null) {
                ledgerState.addRule(governance.expiry());
            }
            if (stakeLedger != null) {
                stakeLedger.applyGenesis();
                ledgerState.addRule(stakeLedger);
            }
            if (governance != null) {
                ledgerState.addRule(governance);
                ledgerQuery.setGovernance(governance);
            }
            this.nodeLifecycle = new NodeRuntime(kernel, config, chainQuery, events);
            this.eventStream = new NodeEventStreamService(config.getBoolean("yaci.events.enabled", true),
                    nodeLifecycle::isRunning);
            events.add(eventStream);
            // Mempool limits default to 10000 transactions, 134217728 bytes (128 MiB), 100000 UTXO
            // index entries and a 10800-second (3 hour) time to live.
            this.mempool = new Mempool(config.getInt("yano.tx.mempool.max-txs", 10000),
                    config.getLong("yano.tx.mempool.max-bytes", 134217728L),
                    config.getInt("yano.tx.mempool.max-utxo-index-entries", 100000),
                    config.getLong("yano.tx.mempool.ttl-seconds", 10800));
            events.add(mempool);
            // resolve reads txGateway, which the next statement assigns, so input lookups through
            // the evaluator only work once that assignment has run.
            this.evaluator = new PlutusEvaluator(this::resolve, utxoStore::getScript, this::currentParams,
                    clock::slotStartMillis);
            // producerSlot reads blockProducer, still null here and on non-producing nodes, in
            // which case the clock's slot is used.
            this.txGateway = new TxService(mempool, utxoStore, new TxValidator(evaluator), eventBus,
                    config.getBoolean("yaci.events.enabled", true), this::producerSlot, this::currentParams,
                    stakeRules(governance), ledgerQuery::getCurrentEpoch);
            events.add(txGateway);
            // The peer server gets chainStore and txGateway, listens on the event bus and runs as
            // a kernel subsystem.
            if (config.isServerEnabled()) {
                PeerServer server = new PeerServer(config.getServerPort(), config.getProtocolMagic(), chainStore, txGateway);
                events.add(server);
                kernel.register(server);
            }
            // The first check in the constructor rejects client and producer together, so at most
            // one of them is registered.
            if (config.isClientEnabled()) {
                kernel.register(createUpstreamClient());
            }
            this.blockProducer = producerEnabled() ? createProducer() : null;
            if (blockProducer != null) {
                kernel.register(blockProducer);
            }
            // DevnetRuntimeImpl receives this whole assembly along with the mempool, nonces and
            // event bus.
            this.devnet = blockProducer != null && (config.isDevMode() || "devnet".equals(config.getNetwork()))
                    ? new DevnetRuntimeImpl(this, mempool, epochNonces, events) : null;
            // initialized() runs last, after every subsystem is registered and the store's closing
            // is handed to the kernel.
            kernel.closeOnExit(store);
            kernel.initialized();
        } catch (RuntimeException e) {
            // The store is closed before rethrowing, so a failed assembly leaves no open database
            // behind.
            store.close();
            throw e;
        }
        LOG.infof("Yano assembled: network %s (magic %d), store %s, system start %s", config.getNetwork(),
                config.getProtocolMagic(), store.path(), java.time.Instant.ofEpochMilli(clock.systemStartMillis()));
    }

    /**
     * Every family is listed whether or not account state or governance is enabled, so one
     * database layout fits every configuration.
     */
    private static List<String> columnFamilies() {
        List<String> families = new ArrayList<>(ChainStore.columnFamilies());
        families.addAll(LedgerState.columnFamilies());
        families.addAll(DefaultAccountStateStore.columnFamilies());
        families.addAll(GovernanceLedger.columnFamilies());
        families.addAll(List.of(UtxoCfNames.UTXO_UNSPENT, UtxoCfNames.UTXO_SPENT, UtxoCfNames.UTXO_ADDR,
                UtxoCfNames.UTXO_BLOCK_DELTA, UtxoCfNames.UTXO_META, UtxoCfNames.SCRIPT_REF,
                UtxoCfNames.UTXO_STAKE_BALANCE, UtxoCfNames.UTXO_POINTER));
        return families;
    }

    private boolean producerEnabled() {
        // Read from configuration on every call; defaults to off.
        return config.getBoolean("yano.block-producer.enabled", false);
    }

    /**
     * For a producing node the start kept in the store (moved by devnet epoch shifts), else the
     * producer's genesis-timestamp (unix ms) when set, else the time of its first start, then kept;
     * for other nodes the genesis systemStart.
     */
    private long systemStartMillis() {
        // Non-producing nodes never write a start into the store.
        if (!producerEnabled()) {
            return genesis.systemStart().toEpochMilli();
        }
        // A stored start takes precedence over the configured timestamp, so changing
        // genesis-timestamp has no effect while a value is stored.
        Optional<byte[]> stored = chainStore.meta(SYSTEM_START_KEY);
        if (stored.isPresent()) {
            // Stored as 8 big-endian bytes, the ByteBuffer default used when it is written below.
            return ByteBuffer.wrap(stored.get()).getLong();
        }
        long configured = config.getLong("yano.block-producer.genesis-timestamp", 0);
        // A configured timestamp is returned without being stored; only the fallback below is
        // stored.
        if (configured > 0) {
            return configured;
        }
        // Rounds down to a whole second, e.g. 1234567 ms becomes 1234000 ms, and stores it so
        // restarts reuse the same start.
        long now = System.currentTimeMillis() / 1000 * 1000;
        chainStore.putMeta(SYSTEM_START_KEY, ByteBuffer.allocate(8).putLong(now).array());
        return now;
    }

    /** The stake rules, with the governance checks added when governance is tracked. */
    private StakeRules stakeRules(GovernanceLedger governance) {
        // Without account state there is no stake ledger, so the shared PARAMETERS_ONLY rules are
        // returned.
        if (stakeLedger == null) {
            return StakeRules.PARAMETERS_ONLY;
        }
        return new StakeRules() {
            @Override
            public long deposit(Certificate certificate, ProtocolParams params) {
                // Deposits come from the stake ledger alone; governance adds no deposit here.
                return stakeLedger.deposit(certificate, params);
            }

            @Override
            public void check(Tx tx, ProtocolParams params, int epoch) {
                // Stake checks run first, then governance checks when governance was built.
                stakeLedger.check(tx, params, epoch);
                if (governance != null) {
                    governance.check(tx, params, epoch);
                }
            }
        };
    }

    private BlockProducer createProducer() {
        // Checked before the issuer seed is read, so no key file is loaded or random key made for
        // a rejected setup.
        if (config.getBoolean("yano.block-producer.slot-leader-mode", false)) {
            throw new IllegalStateException("slot-leader mode (VRF/KES leader lottery) is not supported;"
                    + " run the devnet profile, which produces a block every slot");
        }
        // Block time defaults to 0, lazy and past-time-travel modes to off, and the body size
        // limit to the genesis maxBlockBodySize or 65536 when that parameter is absent.
        return new BlockProducer(chainService, chainStore, clock, mempool, DevnetKeys.issuerSeed(genesis),
                config.getLong("yano.block-producer.block-time-millis", 0),
                config.getBoolean("yano.block-producer.lazy", false),
                config.getBoolean("yano.block-producer.past-time-travel-mode", false),
                genesis.protocolParams().path("maxBlockBodySize").asInt(65536));
    }

    /** yano.upstream.validation.level: only none is implemented; any other level behaves like none. */
    private UpstreamClient createUpstreamClient() {
        String level = config.getString("yano.upstream.validation.level", "none");
        if (!"none".equalsIgnoreCase(level)) {
            LOG.warnf("yano.upstream.validation.level=%s is not implemented: upstream blocks are applied without"
                    + " ledger checks, as with none", level);
        }
        // Diffusion is on by default with per-peer limits of 100 in-flight transactions, 1048576
        // bytes (1 MiB) and a 60000 ms cooldown; when off the client gets null.
        TxDiffusion diffusion = config.getBoolean("yano.tx.diffusion.enabled", true)
                ? new TxDiffusion(mempool, config.getInt("yano.tx.diffusion.limits.max-in-flight-txs-per-peer", 100),
                        config.getLong("yano.tx.diffusion.limits.max-in-flight-bytes-per-peer", 1048576L),
                        config.getLong("yano.tx.diffusion.limits.peer-cooldown-ms", 60000L))
                : null;
        // The client receives chainService, chainStore, the clock, the dev-mode flag, the event
        // bus and the diffusion, which may be null.
        return new UpstreamClient(config.getRemoteHost(), config.getRemotePort(), config.getProtocolMagic(), chainService,
                chainStore, clock, config.isDevMode(), events, diffusion);
    }

    /** The slot transactions are checked at: the producer's clock, which devnet time advances move. */
    private long producerSlot() {
        return blockProducer != null ? blockProducer.currentSlot() : clock.currentSlot();
    }

    private long slotLengthMillis() {
        // A positive configured length wins; otherwise the genesis slot length in seconds is
        // converted and rounded, e.g. 0.2 becomes 200 ms.
        long configured = config.getLong("yano.block-producer.slot-length-millis", 0);
        return configured > 0 ? configured : Math.round(genesis.slotLength() * 1000);
    }

    public YanoConfig config() {
        return config;
    }

    public GenesisConfig genesis() {
        return genesis;
    }

    public SlotClock clock() {
        return clock;
    }

    public RocksDbContext store() {
        return store;
    }

    public ChainStore chainStore() {
        return chainStore;
    }

    @Override
    public NodeKernel kernel() {
        return kernel;
    }

    public NodeLifecycle nodeLifecycle() {
        return nodeLifecycle;
    }

    public ChainQuery chainQuery() {
        return chainQuery;
    }

    public LedgerQuery ledgerQuery() {
        return ledgerQuery;
    }

    public RuntimeMaintenanceGate maintenanceGate() {
        return maintenanceGate;
    }

    public TxGateway txGateway() {
        return txGateway;
    }

    /** The transaction intake, also for transactions that peers send. */
    public TxService txService() {
        // The same TxService instance as txGateway(), typed as the concrete class.
        return txGateway;
    }

    /** Plutus script evaluation of transactions, inputs resolved from the ledger and the mempool. */
    public TxEvaluationGateway txEvaluationGateway() {
        // The PlutusEvaluator built in the constructor is itself the gateway.
        return evaluator;
    }

    private Optional<Utxo> resolve(Outpoint outpoint) {
        // Delegates to TxService; this is the input resolver the evaluator was built with.
        return txGateway.resolve(outpoint);
    }

    public MempoolAdminGateway mempoolAdminGateway() {
        // The mempool serves as both the admin and the query gateway.
        return mempool;
    }

    public MempoolQueryGateway mempoolQueryGateway() {
        return mempool;
    }

    public UtxoState utxoState() {
        return utxoStore;
    }

    /** Debug access to the account state (absent when yano.account-state.enabled is off) and UTXOs. */
    public DebugLedgerStateAccess debugLedgerStateAccess() {
        // A new view on each call; both methods read the assembly's fields directly.
        return new DebugLedgerStateAccess() {
            @Override
            public Optional<DefaultAccountStateStore> getDefaultAccountStateStore() {
                return Optional.ofNullable(accountStore);
            }

            @Override
            public UtxoState getUtxoState() {
                return utxoStore;
            }
        };
    }

    /** The protocol parameters of the current epoch. */
    public ProtocolParams currentParams() {
        // Delegates to the ledger query service; the evaluator and TxService call it through
        // method references.
        return ledgerQuery.currentParams();
    }

    public ChainService chainService() {
        return chainService;
    }

    public NodeEventStream nodeEventStream() {
        return eventStream;
    }

    /** Where TransactionValidateEvent is published for the veto of submitted transactions. */
    public EventBus eventBus() {
        return eventBus;
    }

    /** The block producer; empty when this node does not produce. */
    public Optional<BlockProducer> blockProducer() {
        return Optional.ofNullable(blockProducer);
    }

    @Override
    public Optional<DevnetRuntime> devnetRuntime() {
        return Optional.ofNullable(devnet);
    }

    @Override
    public void close() {
        // Only the kernel is closed here; the store was handed to it through closeOnExit.
        kernel.close();
    }
}
