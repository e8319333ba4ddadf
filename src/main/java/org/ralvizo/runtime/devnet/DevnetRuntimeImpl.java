/*
 * Carries out devnet rollback, snapshots and time control against the node's store, chain and
 * block producer. The class itself serves as every devnet facet except funding, which goes to a
 * DevnetFaucet. Work that changes the chain goes through underMaintenance: it stops the producer,
 * holds the maintenance lease, runs the change through reported so that a failure marks the node
 * degraded, then evicts every pending transaction and restarts the producer if it had been
 * running. Snapshot creation does not take the lease; it holds the chain service's monitor around
 * the checkpoint instead. Time advances go straight to the producer and report the slot before and
 * after.
 */
package org.ralvizo.runtime.devnet;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.ralvizo.api.model.DevnetRestoreResult;
import org.ralvizo.api.model.DevnetRollbackResult;
import org.ralvizo.api.model.DevnetRollbackTarget;
import org.ralvizo.api.model.SnapshotInfo;
import org.ralvizo.api.model.TimeAdvanceResult;
import org.ralvizo.runtime.assembly.Yano;
import org.ralvizo.runtime.chain.StoredBlock;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.db.RocksDbContext;
import org.ralvizo.runtime.devnet.spi.DevnetChainMutation;
import org.ralvizo.runtime.devnet.spi.DevnetFundingAccess;
import org.ralvizo.runtime.devnet.spi.DevnetProducerExtensions;
import org.ralvizo.runtime.devnet.spi.DevnetRuntime;
import org.ralvizo.runtime.devnet.spi.DevnetSnapshotAccess;
import org.ralvizo.runtime.events.NodeEventBus;
import org.ralvizo.runtime.ledger.EpochNonceService;
import org.ralvizo.runtime.ledger.state.LedgerBatch;
import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;
import org.ralvizo.runtime.mempool.Mempool;
import org.ralvizo.runtime.producer.BlockProducer;
import org.ralvizo.runtime.producer.ProducerMode;

/**
 * The devnet controls of a node that makes its own blocks. Snapshots are RocksDB checkpoints in
 * {@code snapshots/<name>} of the store's folder (with {@code <name>.json} beside them). Restore
 * and rollback run under the maintenance gate with the producer stopped, then drop the pending
 * transactions and refresh what depends on the chain; the producer resumes at its clock's slot.
 * Time advances move the producer's clock and make the skipped slots at once.
 */
public final class DevnetRuntimeImpl
        implements DevnetRuntime, DevnetChainMutation, DevnetSnapshotAccess, DevnetProducerExtensions {
    /**
     * A name starts with a letter or digit, followed by up to 63 letters, digits, '.', '_' or '-';
     * the lookbehind rejects names ending in .json, since list reads every .json entry as snapshot
     * metadata. No slash is allowed and '.' cannot come first, so a name always resolves to a
     * direct child of snapshots.
     */
    private static final Pattern NAME = Pattern.compile("[A-Za-z0-9][A-Za-z0-9._-]{0,63}(?<!\\.json)");

    private final Yano yano;
    private final BlockProducer producer;
    private final Mempool mempool;
    private final EpochNonceService nonces;
    private final NodeEventBus events;
    /**
     * Failures are reported by marking the maintenance gate degraded.
     */
    private final MaintenanceFailureReporter failures;
    private final DevnetFundingAccess faucet;
    private final Path snapshots;

    public DevnetRuntimeImpl(Yano yano, Mempool mempool, EpochNonceService nonces, NodeEventBus events) {
        this.yano = yano;
        this.producer = yano.blockProducer().orElseThrow();
        this.mempool = mempool;
        this.nonces = nonces;
        this.events = events;
        this.failures = yano.maintenanceGate()::markDegraded;
        this.faucet = new DevnetFaucet(yano, mempool);
        // Snapshots live inside the store folder, and replaceWith leaves them there because it
        // deletes only regular files.
        this.snapshots = yano.store().path().resolve("snapshots");
    }

    @Override
    public DevnetChainMutation chainMutation() {
        return this;
    }

    @Override
    public DevnetProducerExtensions producerExtensions() {
        return this;
    }

    @Override
    public DevnetFundingAccess funding() {
        return faucet;
    }

    @Override
    public DevnetSnapshotAccess snapshots() {
        return this;
    }

    /**
     * Goes back to the last block at or before the slot, or back the number of blocks.
     *
     * @throws IllegalStateException when a block to undo is beyond the rollback window
     */
    @Override
    public DevnetRollbackResult rollback(DevnetRollbackTarget target) {
        // && binds tighter than ||, so this rejects blocks below 1 and negative slots; when both
        // are set, the loop below goes by blocks.
        if (target.blocks() != null && target.blocks() < 1 || target.slot() != null && target.slot() < 0) {
            throw new IllegalArgumentException("blocks must be ≥ 1 and slot ≥ 0");
        }
        return underMaintenance("devnet-rollback", () -> {
            // An empty chain gives -1, and then the loop never runs.
            long tip = tip().map(StoredBlock::number).orElse(-1L);
            long keep = tip;
            // keep walks down from the tip while the block at keep must go: for blocks, until that
            // many blocks have been passed; for slot, while the block's slot is past the target.
            // E.g. with tip 10 and blocks 3, blocks 10, 9 and 8 are checked and keep stops at 7.
            while (keep >= 0 && (target.blocks() != null ? tip - keep < target.blocks()
                    : yano.chainStore().byNumber(keep).orElseThrow().slot() > target.slot())) {
                // Every block to be removed needs an undo record in LedgerBatch.UNDO under its
                // number; a missing record throws before anything is rolled back.
                if (yano.store().get(LedgerBatch.UNDO, Keys.u64(keep)) == null) {
                    throw new IllegalStateException("block " + keep + " is beyond the rollback window");
                }
                keep--;
            }
            // Copied into an effectively final local so the lambda can use it.
            long last = keep;
            int removed = reported("devnet-rollback", () -> yano.chainService().rollbackTo(last));
            Optional<StoredBlock> now = tip();
            // The result describes the tip after the rollback, with 0 and -1 standing for an empty
            // chain.
            return new DevnetRollbackResult(now.map(StoredBlock::slot).orElse(0L),
                    now.map(StoredBlock::number).orElse(-1L), removed);
        });
    }

    @Override
    public SnapshotInfo create(String name) {
        // checkName runs before resolve, so only a direct child of snapshots is ever touched.
        Path dir = snapshots.resolve(checkName(name));
        if (Files.exists(dir)) {
            throw new IllegalStateException("snapshot " + name + " exists");
        }
        Optional<StoredBlock> tip;
        synchronized (yano.chainService()) { // applyBlock holds this lock: no block lands in between
            tip = tip();
            // checkpoint creates the snapshots folder itself on first use, which the metadata
            // write below relies on.
            yano.store().checkpoint(dir);
        }
        SnapshotInfo info = new SnapshotInfo(name, tip.map(StoredBlock::slot).orElse(0L),
                tip.map(StoredBlock::number).orElse(-1L), System.currentTimeMillis());
        try {
            // The metadata is written after the checkpoint, so if this write fails, the snapshot
            // directory is left without its .json and list does not show it.
            Files.write(snapshots.resolve(name + ".json"), Json.write(info));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return info;
    }

    @Override
    public DevnetRestoreResult restore(String name) {
        // Resolved before maintenance starts, so an unknown name fails without stopping the
        // producer.
        Path dir = existing(name);
        return underMaintenance("devnet-restore", () -> reported("devnet-restore", () -> {
            yano.store().replaceWith(dir);
            // The restored store may hold a different genesis start, such as one moved by
            // shiftGenesisAndStartProducer, so the clock is set from its 8 big-endian bytes.
            yano.chainStore().meta(Yano.SYSTEM_START_KEY)
                    .ifPresent(start -> yano.clock().setSystemStartMillis(ByteBuffer.wrap(start).getLong()));
            // State derived from the chain is told to refresh: the nonce service through
            // onRollback(null), and listeners through a rollback event carrying the restored tip,
            // or null for an empty chain.
            nonces.onRollback(null);
            events.rolledBack(yano.chainQuery().getTip().orElse(null));
            Optional<StoredBlock> tip = tip();
            return new DevnetRestoreResult(name, tip.map(StoredBlock::slot).orElse(0L),
                    tip.map(StoredBlock::number).orElse(-1L));
        }));
    }

    @Override
    public List<SnapshotInfo> list() {
        if (!Files.isDirectory(snapshots)) {
            return List.of();
        }
        try (Stream<Path> files = Files.list(snapshots)) {
            // Only .json files count, so a snapshot without one is not listed, and one unreadable
            // file fails the whole listing.
            return files.filter(f -> f.getFileName().toString().endsWith(".json")).map(f -> {
                try {
                    return Json.read(Files.readAllBytes(f), SnapshotInfo.class);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).sorted(Comparator.comparingLong(SnapshotInfo::createdAtEpochMillis)).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void delete(String name) {
        // existing requires the directory. The .json is deleted first, so a tree deletion that
        // fails partway leaves a snapshot that list no longer shows.
        Path dir = existing(name);
        try {
            Files.deleteIfExists(snapshots.resolve(name + ".json"));
            RocksDbContext.deleteTree(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** True while the block producer runs. */
    @Override
    public boolean isAvailable() {
        return producer.isRunning();
    }

    @Override
    public Optional<ProducerMode> mode() {
        // Always present, because the constructor requires a block producer.
        return Optional.of(producer.mode());
    }

    @Override
    public TimeAdvanceResult advanceBySlots(int slots) {
        // positive returns a long, so the multiplication happens in long; e.g. 5 slots at 1000 ms
        // advance the clock by 5000 ms.
        return advance(positive(slots, "slots") * yano.clock().slotLengthMillis());
    }

    @Override
    public TimeAdvanceResult advanceUntilSlot(long targetSlot) {
        // A target at or before the current slot gives 0 ms.
        return advance(Math.max(0, targetSlot - producer.currentSlot()) * yano.clock().slotLengthMillis());
    }

    @Override
    public TimeAdvanceResult advanceBySeconds(int seconds) {
        // 1000L keeps the product in long.
        return advance(positive(seconds, "seconds") * 1000L);
    }

    /** Makes a block for every slot from the tip up to the producer's clock; fromSlot is the tip's slot. */
    @Override
    public TimeAdvanceResult catchUpToWallClock() {
        // from is the slot of the tip, not the producer's current slot as in advance, because the
        // blocks made start after the tip.
        long from = tip().map(StoredBlock::slot).orElse(0L);
        int produced = producer.catchUp();
        return new TimeAdvanceResult(from, producer.currentSlot(), produced);
    }

    /**
     * Moves the genesis start back by shiftSeconds (kept in the store), so the wall clock is that
     * much further on, and restarts the producer, which makes the slots up to it at once. Returns
     * the new genesis start (unix ms).
     */
    @Override
    public long shiftGenesisAndStartProducer(int shiftSeconds) {
        positive(shiftSeconds, "shiftSeconds");
        // The producer is stopped before its clock moves.
        producer.stop();
        // E.g. a start of 1000000 ms and 86400 s give 1000000 − 86400000 ms; the long
        // multiplication keeps large shifts from overflowing int.
        long start = yano.clock().systemStartMillis() - shiftSeconds * 1000L;
        yano.clock().setSystemStartMillis(start);
        // Stored as 8 big-endian bytes under SYSTEM_START_KEY, which restore reads back, so a
        // snapshot taken earlier brings back the old start.
        yano.chainStore().putMeta(Yano.SYSTEM_START_KEY, ByteBuffer.allocate(8).putLong(start).array());
        // The number of blocks catchUp makes is not returned; the caller gets the new start.
        producer.catchUp();
        return start;
    }

    private TimeAdvanceResult advance(long millis) {
        // The slot is read from the producer before and after the advance.
        long from = producer.currentSlot();
        int produced = producer.advance(millis);
        return new TimeAdvanceResult(from, producer.currentSlot(), produced);
    }

    private static long positive(int value, String what) {
        // Values below 1 are rejected; the int is returned as a long so that callers multiply in
        // long.
        if (value < 1) {
            throw new IllegalArgumentException(what + " must be ≥ 1");
        }
        return value;
    }

    private Optional<StoredBlock> tip() {
        return yano.chainStore().tip();
    }

    private static String checkName(String name) {
        if (name == null || !NAME.matcher(name).matches()) {
            throw new IllegalArgumentException("a snapshot name is 1-64 letters, digits, '.', '_' or '-', not ending in .json");
        }
        return name;
    }

    private Path existing(String name) {
        Path dir = snapshots.resolve(checkName(name));
        // A .json file without its directory counts as a missing snapshot.
        if (!Files.isDirectory(dir)) {
            throw new NoSuchElementException("no snapshot " + name);
        }
        return dir;
    }

    /**
     * Runs work with the producer stopped and the maintenance lease held (reads answer 503), then
     * drops the pending transactions, which may rest on the chain that went.
     */
    private <T> T underMaintenance(String operation, Supplier<T> work) {
        RuntimeMaintenanceGate gate = yano.maintenanceGate();
        // Whether to restart is decided before stopping, so a producer that was off stays off.
        boolean producing = producer.isRunning();
        producer.stop();
        // try-with-resources closes the lease before finally runs, so blocks resume only after
        // maintenance has ended.
        try (RuntimeMaintenanceGate.MaintenanceLease lease = gate.enterMaintenance(operation)) {
            T result = work.get();
            // Reached only when work succeeded; every pending transaction is evicted by its hash.
            mempool.pending().forEach(tx -> mempool.evict(tx.hash()));
            // Success clears any degraded mark left by an earlier failure of the same operation.
            gate.clearDegradedForOperation(operation);
            return result;
        } finally {
            if (producing) {
                producer.start();
            }
        }
    }

    /** Runs a change of the store; a failure is reported as a degradation of the node. */
    private <T> T reported(String operation, Supplier<T> change) {
        try {
            return change.get();
        } catch (RuntimeException e) {
            failures.markDegraded(operation, operation + " failed: " + e.getMessage(), e);
            throw e;
        }
    }
}
