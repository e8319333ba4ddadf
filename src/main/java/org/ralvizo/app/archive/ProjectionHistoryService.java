/*
 * Writes one record per dataset and final epoch into its own archive database, and reports which
 * epochs each dataset holds. The in-memory artifacts map (epoch to ending block, per dataset)
 * mirrors that table. It is loaded at initialize and changed only after a successful insert or
 * truncate, and coverage, holes, consistency points and gap counts are all computed from it and
 * finalEpoch. Each worker pass follows rollbacks, finds the newest final epoch from the block
 * finality behind the tip, and writes every missing epoch, from 0 upward, of each dataset that is
 * not paused. A failed write pauses its dataset and records a failure until resumeEpochArtifact
 * and acknowledgeLegacyStagingFailure are called.
 */
package org.ralvizo.app.archive;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NavigableMap;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.microprofile.config.Config;
import org.jboss.logging.Logger;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.api.model.AdaPot;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainTip;
import org.ralvizo.archive.api.ArchiveDatasetId;
import org.ralvizo.archive.core.projection.ArchiveIngestGate;
import org.ralvizo.archive.core.projection.ArchiveRetainedFootprint;
import org.ralvizo.ledgerstate.DefaultAccountStateStore;
import org.ralvizo.runtime.assembly.Yano;
import org.ralvizo.runtime.chain.ChainService;
import org.ralvizo.runtime.config.RollbackRetentionSettings;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;

/**
 * Per-epoch artifacts of the ledger (stake, ada pots, rewards, DRep distribution) written to the
 * history archive ({@code projection.duckdb}) once an epoch is final: a block of a later epoch is
 * {@code yano.history.archive.finality-blocks} behind the tip. A dataset whose artifact cannot be
 * written stops until it is resumed, and the failure stays flagged until acknowledged.
 */
@ApplicationScoped
public class ProjectionHistoryService implements AutoCloseable {
    private static final Logger LOG = Logger.getLogger(ProjectionHistoryService.class);
    /**
     * Gives store.sameChain the ending block number and hash of the newest artifact to compare
     * against the chain.
     */
    private static final String NEWEST = "SELECT end_block, end_hash FROM epoch_artifacts ORDER BY end_block DESC LIMIT 1";
    private static final String TABLE = "CREATE TABLE IF NOT EXISTS epoch_artifacts(dataset VARCHAR, epoch INTEGER,"
            + " end_block BIGINT, end_hash VARCHAR, end_time BIGINT, payload VARCHAR)";

    private final Config config;
    private final String directory;
    private final boolean enabled;
    /** Per dataset: epoch → the block that ended it (the first block of a later epoch). */
    private final Map<ArchiveDatasetId, NavigableMap<Integer, Long>> artifacts = new ConcurrentHashMap<>();
    /** Datasets stopped by a failed write, with the error, until resumed. */
    private final Map<ArchiveDatasetId, String> paused = new ConcurrentHashMap<>();
    /**
     * Counts artifacts whose figures or ending block could not be gathered from the node.
     */
    private final AtomicLong captureFailures = new AtomicLong();
    /**
     * Counts artifacts whose gathering succeeded but whose claim or insert failed.
     */
    private final AtomicLong durableCaptureFailures = new AtomicLong();
    /**
     * Counts worker passes that ended through the catch in cycle.
     */
    private final AtomicLong drainFailures = new AtomicLong();
    private volatile boolean initialized;
    private volatile String initializationFailure;
    /**
     * Holds the dataset, epoch, error and time of the most recent failed write; each failure
     * overwrites it, and acknowledgeLegacyStagingFailure clears it.
     */
    private volatile Map<String, Object> legacyStagingFailure;
    private volatile ArchiveStore store;
    private volatile ChainQuery chain;
    private volatile ChainService chainWriter;
    private volatile DefaultAccountStateStore accounts;
    private volatile ArtifactBoundaryFacts facts;
    private volatile long protocolMagic;
    private volatile long finality;
    /**
     * -1 until a pass finds the chain at least finality blocks long.
     */
    private volatile int finalEpoch = -1;
    private volatile boolean sameChain = true;

    @Inject
    public ProjectionHistoryService(Config config) {
        this.config = config;
        this.directory = config.getOptionalValue("yano.history.dir", String.class).orElse("./history");
        this.enabled = !"none".equalsIgnoreCase(
                config.getOptionalValue("yano.history.archive.engine", String.class).orElse("ducklake"));
        // Every dataset gets an empty map up front, so artifacts.get never returns null for a
        // member of ALL. The skip-list map keeps epochs sorted and tolerates reads from request
        // threads while the worker writes.
        ArchiveDatasetId.ALL.forEach(d -> artifacts.put(d, new ConcurrentSkipListMap<>()));
    }

    /** Second phase of the start, once the node is built: opens the archive and starts the worker. */
    public void initialize(Yano yano, ChainQuery chainQuery, LedgerQuery ledgerQuery, YanoConfig config) {
        if (!enabled) {
            return;
        }
        try {
            chain = chainQuery;
            chainWriter = yano.chainService();
            // Null when the node has no default account state store; every payload then throws,
            // which pauses its dataset at the first missing epoch.
            accounts = yano.debugLedgerStateAccess().getDefaultAccountStateStore().orElse(null);
            protocolMagic = config.getProtocolMagic();
            finality = config.getLong(RollbackRetentionSettings.FINALITY_KEY, yano.genesis().securityParam());
            facts = new ArtifactBoundaryFacts() {
                @Override
                public Optional<byte[]> blockHash(long blockNumber) {
                    return chainQuery.getBlockByNumber(blockNumber).map(b -> Keys.hex(b.hash()));
                }

                @Override
                public long blockTimeSeconds(long blockNumber) {
                    // Throws when the chain has no such block, and write then counts a durable
                    // failure and pauses the dataset.
                    return chainQuery.getBlockByNumber(blockNumber).map(BlockInfo::time)
                            .orElseThrow(() -> new IllegalArgumentException("no block " + blockNumber + " on the chain"));
                }
            };
            store = new ArchiveStore(Path.of(directory, "projection.duckdb"), this.config, "yano-history-projection", TABLE);
            // Rows whose dataset name is not in the artifacts map are skipped.
            for (Object[] r : store.query("SELECT dataset, epoch, end_block FROM epoch_artifacts")) {
                Optional.ofNullable(artifacts.get(new ArchiveDatasetId((String) r[0])))
                        .ifPresent(a -> a.put((Integer) r[1], (Long) r[2]));
            }
            // The worker starts only after the in-memory map is loaded, so its first pass does not
            // rewrite epochs that are already archived.
            store.start(yano.nodeLifecycle(), this::cycle);
            initialized = true;
        } catch (SQLException | IOException | RuntimeException e) {
            // String.valueOf keeps the flag non-null even for an exception without a message.
            initializationFailure = String.valueOf(e.getMessage());
            LOG.errorf(e, "The projection history did not open under %s", directory);
        }
    }

    /** On unless yano.history.archive.engine is none. */
    public boolean isEnabled() {
        return enabled;
    }

    public boolean hasInitializationFailure() {
        return initializationFailure != null;
    }

    public Map<String, Object> status() {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("enabled", isEnabled());
        status.put("initialized", initialized);
        status.put("dir", directory);
        status.put("file", store == null ? null : store.file().toString());
        status.put("ingest", ingestDecision());
        status.put("identity", archiveIdentity().orElse(null));
        status.put("committed_through_block", committedThroughBlock());
        status.put("epoch_artifacts", epochArtifactMetrics());
        status.put("legacy_staging_failure", legacyStagingFailure);
        status.put("capture_failures", captureFailureCount());
        status.put("durable_capture_failures", durableCaptureFailureCount());
        status.put("drain_failures", drainFailureCount());
        status.put("footprint", footprint());
        status.put("initialization_failure", initializationFailure);
        return status;
    }

    /** Every dataset with the epochs it holds. */
    public Map<String, Object> coverage() {
        Map<String, Object> coverage = new LinkedHashMap<>();
        coverage.put("final_epoch", finalEpoch);
        coverage.put("committed_through_block", committedThroughBlock());
        coverage.put("covered_datasets", coveredDatasets().stream().map(ArchiveDatasetId::value).sorted().toList());
        coverage.put("datasets", ArchiveDatasetId.ALL.stream().map(this::summary).toList());
        return coverage;
    }

    /**
     * One dataset's runs (consecutive epochs held) and holes (final epochs missing): at most
     * resultsLimit runs oldest first (100 when null), the recentRuns newest runs, the highestHoleRuns
     * highest holes and the oldestOpenRuns oldest holes (5 each when null).
     *
     * @throws IllegalArgumentException for a negative count
     */
    public Map<String, Object> coverageDetails(ArchiveDatasetId datasetId, Integer resultsLimit, Integer recentRuns,
                                               Integer highestHoleRuns, Integer oldestOpenRuns) {
        List<int[]> runs = runs(datasetId);
        List<int[]> holes = holes(datasetId);
        Map<String, Object> details = summary(datasetId);
        // For example runs [0,3], [5,9] and [12,12] with resultsLimit 2 list the first two, and
        // with recentRuns 1 give [12,12] as the recent run.
        details.put("runs", ranges(runs.subList(0, Math.min(runs.size(), count(resultsLimit, 100))), false));
        details.put("recent_runs", ranges(runs.subList(Math.max(0, runs.size() - count(recentRuns, 5)), runs.size()), true));
        details.put("highest_holes", ranges(holes.subList(Math.max(0, holes.size() - count(highestHoleRuns, 5)),
                holes.size()), true));
        details.put("oldest_holes", ranges(holes.subList(0, Math.min(holes.size(), count(oldestOpenRuns, 5))), false));
        return details;
    }

    private static int count(Integer value, int fallback) {
        // Null takes the fallback, and 0 is allowed and yields an empty list.
        if (value != null && value < 0) {
            throw new IllegalArgumentException("counts must be 0 or more");
        }
        return value == null ? fallback : value;
    }

    private static List<Map<String, Integer>> ranges(List<int[]> ranges, boolean newestFirst) {
        // A TreeMap puts the keys in order as from, then to.
        List<Map<String, Integer>> list = new ArrayList<>(ranges.stream().map(r -> new TreeMap<>(Map.of("from", r[0], "to", r[1]))).toList());
        return newestFirst ? list.reversed() : list;
    }

    private Map<String, Object> summary(ArchiveDatasetId id) {
        NavigableMap<Integer, Long> held = artifacts.get(id);
        Map<String, Object> summary = new LinkedHashMap<>();
        summary.put("dataset", id.value());
        summary.put("from_epoch", held.isEmpty() ? null : held.firstKey());
        summary.put("to_epoch", held.isEmpty() ? null : held.lastKey());
        summary.put("epochs", held.size());
        summary.put("run_count", runs(id).size());
        summary.put("hole_count", holes(id).size());
        summary.put("state", paused.containsKey(id) ? "paused" : "active");
        summary.put("error", paused.get(id));
        return summary;
    }

    /** The epochs held, as ranges of consecutive epochs, oldest first. */
    private List<int[]> runs(ArchiveDatasetId id) {
        List<int[]> runs = new ArrayList<>();
        // Epochs arrive in ascending order, and an epoch right after the last run extends it:
        // epochs 0, 1, 2, 5 and 6 give [0,2] and [5,6].
        for (int epoch : artifacts.get(id).keySet()) {
            if (!runs.isEmpty() && runs.getLast()[1] == epoch - 1) {
                runs.getLast()[1] = epoch;
            } else {
                runs.add(new int[] {epoch, epoch});
            }
        }
        return runs;
    }

    /** The final epochs not held, as ranges, oldest first. */
    private List<int[]> holes(ArchiveDatasetId id) {
        List<int[]> holes = new ArrayList<>();
        // Holes are counted from epoch 0. With runs [0,2] and [5,6] and finalEpoch 8, the holes
        // are [3,4] and [7,8].
        int from = 0;
        for (int[] run : runs(id)) {
            if (run[0] > from) {
                holes.add(new int[] {from, run[0] - 1});
            }
            from = run[1] + 1;
        }
        // No tail hole is added when the held epochs already reach past finalEpoch.
        if (from <= finalEpoch) {
            holes.add(new int[] {from, finalEpoch});
        }
        return holes;
    }

    /** The datasets that hold at least one epoch. */
    public Set<ArchiveDatasetId> coveredDatasets() {
        return Set.copyOf(ArchiveDatasetId.ALL.stream().filter(d -> !artifacts.get(d).isEmpty()).toList());
    }

    /**
     * The highest block through which every given dataset holds all epochs from epoch 0 (the last
     * block before the one that ended the newest such epoch); empty when one holds none, or the
     * archive holds another chain.
     */
    public Optional<Long> consistencyPoint(Set<ArchiveDatasetId> datasets) {
        Optional<Long> point = Optional.empty();
        if (!sameChain) {
            return point;
        }
        for (ArchiveDatasetId id : datasets) {
            List<int[]> runs = runs(id);
            // Any dataset without a run starting at epoch 0 makes the whole point empty; an empty
            // set of datasets also gives empty.
            if (runs.isEmpty() || runs.getFirst()[0] != 0) {
                return Optional.empty();
            }
            // The block before the one that ended the run's last epoch. For example, A holding
            // 0..4 with epoch 4 ended at block 5000 gives 4999, B holding 0..2 ended at 3000 gives
            // 2999, and the point is the minimum, 2999.
            long through = artifacts.get(id).get(runs.getFirst()[1]) - 1;
            point = Optional.of(point.map(p -> Math.min(p, through)).orElse(through));
        }
        return point;
    }

    /** The consistency point of all datasets; -1 when there is none. */
    public long committedThroughBlock() {
        return consistencyPoint(Set.copyOf(ArchiveDatasetId.ALL)).orElse(-1L);
    }

    /** Lets a stopped dataset write again: the worker fills its holes from the next pass on. */
    public Map<String, Object> resumeEpochArtifact(ArchiveDatasetId datasetId) {
        // The pause is lifted even when the archive never opened; only the wake depends on an open
        // store.
        String error = paused.remove(datasetId);
        if (store != null) {
            store.wake();
        }
        Map<String, Object> result = summary(datasetId);
        result.put("resumed", true);
        result.put("previous_error", error);
        return result;
    }

    /** Clears the flag a failed artifact write raised; returns what it held. */
    public Map<String, Object> acknowledgeLegacyStagingFailure() {
        Map<String, Object> failure = legacyStagingFailure;
        legacyStagingFailure = null;
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("acknowledged", failure != null);
        result.put("failure", failure);
        return result;
    }

    /** @throws IllegalStateException when a final epoch's artifact is missing */
    public void requireCompleteEpochHistory(ArchiveDatasetId datasetId) {
        requireCompleteEpochHistory(datasetId, null, null);
    }

    /** @throws IllegalStateException when an epoch of fromEpoch..toEpoch (0..final epoch by default) is missing */
    public void requireCompleteEpochHistory(ArchiveDatasetId datasetId, Integer fromEpoch, Integer toEpoch) {
        // An explicit toEpoch above finalEpoch is checked as well, so it throws for any epoch not
        // yet written.
        int to = toEpoch == null ? finalEpoch : toEpoch;
        for (int epoch = fromEpoch == null ? 0 : fromEpoch; epoch <= to; epoch++) {
            if (!artifacts.get(datasetId).containsKey(epoch)) {
                throw new IllegalStateException(datasetId + " has no artifact for epoch " + epoch);
            }
        }
    }

    public ArchiveIngestGate.Decision ingestDecision() {
        return ArchiveIngestGate.decide(enabled, initialized, hasInitializationFailure(), sameChain);
    }

    /** The chain the archive holds ("protocol magic:block 0 hash"); empty before its first artifact. */
    public Optional<String> archiveIdentity() {
        return store == null ? Optional.empty() : store.identity();
    }

    public Map<String, Object> epochArtifactMetrics() {
        Map<String, Object> metrics = new LinkedHashMap<>();
        metrics.put("final_epoch", finalEpoch);
        metrics.put("artifacts", artifacts.values().stream().mapToInt(Map::size).sum());
        metrics.put("pending_gaps", pendingEpochArtifactGapCount());
        Map<String, Integer> byDataset = new LinkedHashMap<>();
        ArchiveDatasetId.ALL.forEach(d -> byDataset.put(d.value(), artifacts.get(d).size()));
        metrics.put("by_dataset", byDataset);
        return metrics;
    }

    /** Figures the node did not have for an artifact. */
    public long captureFailureCount() {
        return captureFailures.get();
    }

    /** Artifacts the archive database refused. */
    public long durableCaptureFailureCount() {
        return durableCaptureFailures.get();
    }

    /** Worker passes that failed outside an artifact write (chain reads, rollback cleanup). */
    public long drainFailureCount() {
        return drainFailures.get();
    }

    /** Final epochs missing from the datasets, counted per dataset. */
    public long pendingEpochArtifactGapCount() {
        // Per dataset this is finalEpoch + 1 minus the epochs held, never below 0. For example,
        // finalEpoch 9 with 7 epochs held adds 3.
        return ArchiveDatasetId.ALL.stream().mapToLong(d -> Math.max(0, finalEpoch + 1 - artifacts.get(d).size())).sum();
    }

    public ArchiveRetainedFootprint footprint() {
        return ArchiveRetainedFootprint.of(Path.of(directory));
    }

    /** One pass of the worker: follow rollbacks, then write every final epoch a running dataset lacks. */
    private void cycle() {
        try {
            // rollbackTo holds this lock until its listeners heard it: the check sees no half-done rollback
            synchronized (chainWriter) {
                // The code treats Long.MAX_VALUE as no rollback floor to act on.
                long floor = store.takeRollbackFloor();
                if (floor != Long.MAX_VALUE && sameChain) {
                    truncate(floor);
                    // a restore can swap in another fork below its tip: artifacts that end off the chain go too
                    for (long end = newestEnd(); end >= 0 && !store.sameChain(chain, protocolMagic, NEWEST); end = newestEnd()) {
                        // Each step drops the artifacts ending at or above the newest end block.
                        // It repeats until the newest remaining one matches the chain or none are
                        // left.
                        truncate(end - 1);
                    }
                }
                sameChain = store.sameChain(chain, protocolMagic, NEWEST);
            }
            long tip = chain.getTip().map(ChainTip::blockNumber).orElse(-1L);
            // Nothing is final yet while tip is below finality, for example tip 100 with finality
            // 2160.
            if (!sameChain || tip - finality < 0) {
                return;
            }
            // Drops any artifact whose ending block lies above the current tip.
            truncate(tip);
            long last = tip - finality;
            // Every epoch before the final block's epoch has its ending block (the first block of
            // the next epoch) at or below that block. So a final block in epoch 12 makes epoch 11
            // final; one in epoch 0 gives -1, and no epoch is written.
            finalEpoch = chain.getBlockByNumber(last).orElseThrow().epoch() - 1;
            // Bulk mode is requested only when more epochs are missing than there are datasets.
            store.bulk(pendingEpochArtifactGapCount() > ArchiveDatasetId.ALL.size());
            for (ArchiveDatasetId id : ArchiveDatasetId.ALL) {
                // Checking paused in the loop condition stops a dataset at its first failed epoch,
                // so later epochs wait for the resume instead of leaving holes ahead of it.
                for (int epoch = 0; epoch <= finalEpoch && !paused.containsKey(id); epoch++) {
                    if (!artifacts.get(id).containsKey(epoch)) {
                        write(id, epoch, last);
                    }
                }
            }
        } catch (SQLException | RuntimeException e) {
            drainFailures.incrementAndGet();
            LOG.warnf("projection history: %s", e.getMessage());
        }
    }

    private long newestEnd() {
        // Uses each dataset's highest epoch's ending block and takes the largest of these; -1 when
        // no dataset holds anything.
        return artifacts.values().stream().filter(a -> !a.isEmpty()).mapToLong(a -> a.lastEntry().getValue()).max().orElse(-1);
    }

    /** Drops the artifacts of epochs that a rollback to block floor reopened. */
    private void truncate(long floor) throws SQLException {
        if (newestEnd() > floor) {
            // The database rows go first; if the delete throws, the in-memory map is left as it
            // was and the exception ends the pass.
            store.truncate(floor, "DELETE FROM epoch_artifacts WHERE end_block > ?");
            artifacts.values().forEach(a -> a.values().removeIf(end -> end > floor));
        }
    }

    private void write(ArchiveDatasetId id, int epoch, long last) {
        long end;
        String payload;
        try {
            // Failures while gathering the ending block or the figures count as capture failures;
            // failures in the database count as durable ones.
            end = firstBlockAfter(epoch, last);
            payload = new String(Json.write(payload(id, epoch)), StandardCharsets.UTF_8);
        } catch (RuntimeException e) {
            captureFailures.incrementAndGet();
            fail(id, epoch, e);
            return;
        }
        try {
            store.claim(chain, protocolMagic);
            store.update("INSERT INTO epoch_artifacts VALUES (?, ?, ?, ?, ?, ?)", id.value(), epoch, end,
                    facts.blockHash(end).map(Keys::hex).orElse(null), facts.blockTimeSeconds(end), payload);
            // The map gains the epoch only after the insert succeeds, so a failed epoch stays a
            // hole.
            artifacts.get(id).put(epoch, end);
        } catch (SQLException e) {
            durableCaptureFailures.incrementAndGet();
            fail(id, epoch, e);
        }
    }

    private void fail(ArchiveDatasetId id, int epoch, Exception e) {
        // Pausing stops the current pass's loop for this dataset and every later pass until
        // resumeEpochArtifact removes the entry.
        paused.put(id, "epoch " + epoch + ": " + e.getMessage());
        Map<String, Object> failure = new LinkedHashMap<>();
        failure.put("dataset", id.value());
        failure.put("epoch", epoch);
        failure.put("error", String.valueOf(e.getMessage()));
        failure.put("at", Instant.now().toString());
        legacyStagingFailure = failure;
        LOG.warnf("The %s artifact of epoch %d was not written (%s); the dataset waits for a resume", id, epoch,
                e.getMessage());
    }

    /** The first block of an epoch after epoch, at or below block last (whose epoch is later). */
    private long firstBlockAfter(int epoch, long last) {
        // Binary search for the smallest block in 0..last whose epoch is above epoch, relying on
        // epochs not decreasing with block number. For example, for epoch 3 with block 100 the
        // first block of epoch 4 and last 150, it returns 100.
        long low = 0;
        long high = last;
        while (low < high) {
            // The unsigned shift halves the sum without a sign error even if low + high overflows.
            long mid = (low + high) >>> 1;
            if (chain.getBlockByNumber(mid).orElseThrow().epoch() > epoch) {
                high = mid;
            } else {
                low = mid + 1;
            }
        }
        return low;
    }

    /** The figures of a dataset for an epoch, as the account state holds them. */
    private Object payload(ArchiveDatasetId id, int epoch) {
        if (accounts == null) {
            // Thrown as a RuntimeException, so write counts it as a capture failure and pauses the
            // dataset.
            throw new IllegalStateException("the account state is off (yano.account-state.enabled)");
        }
        return switch (id.value()) {
            case "epoch_stake" -> {
                Map<String, String> pools = new TreeMap<>();
                // Entries whose second element is non-null give a pool key, and each pool's stake
                // is looked up only once.
                for (Object[] entry : accounts.stakeSnapshot(epoch).values()) {
                    if (entry[1] != null) {
                        // A pool without a stake figure throws, which fails the whole epoch_stake
                        // artifact.
                        pools.computeIfAbsent((String) entry[1], p -> accounts.poolStake(epoch, p).orElseThrow().toString());
                    }
                }
                // The TreeMap gives the pools in sorted order in the stored JSON.
                yield Map.of("epoch", epoch, "active_stake", figure(epoch, "total_stake", String.class), "pools", pools);
            }
            case "ada_pot" -> figure(epoch, "adapot", AdaPot.class);
            case "rewards" -> Map.of("epoch", epoch, "rewards", figure(epoch, "adapot", AdaPot.class).rewards().toString());
            // Every dataset other than the three named above stores the drep distribution, with an
            // empty map when the node has none.
            default -> Map.of("epoch", epoch, "drep_distribution",
                    accounts.epochData(null, epoch, "drep_distribution", Map.class).orElse(Map.of()));
        };
    }

    private <T> T figure(int epoch, String name, Class<T> type) {
        // A missing figure throws IllegalStateException with the epoch and figure name, which
        // becomes the paused dataset's error.
        return accounts.epochData(null, epoch, name, type)
                .orElseThrow(() -> new IllegalStateException("the node has no " + name + " figures for epoch " + epoch));
    }

    @Override
    public void close() {
        if (store != null) {
            store.close();
        }
    }
}
