/*
 * Exposes devnet operations by passing each call to the optional devnet runtime and its funding,
 * snapshot, chain and producer parts. Every operation first resolves the runtime, so on a node
 * that is not a devnet each one throws IllegalStateException, while isAvailable reports that case
 * without throwing. Time controls also require the producer extensions to report themselves
 * available.
 */
package org.ralvizo.runtime.devnet;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.ralvizo.api.DevnetControl;
import org.ralvizo.api.model.DevnetRestoreResult;
import org.ralvizo.api.model.DevnetRollbackResult;
import org.ralvizo.api.model.DevnetRollbackTarget;
import org.ralvizo.api.model.FundResult;
import org.ralvizo.api.model.SnapshotInfo;
import org.ralvizo.api.model.TimeAdvanceResult;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.devnet.spi.DevnetProducerExtensions;
import org.ralvizo.runtime.devnet.spi.DevnetRuntime;

/**
 * DevnetControl over the runtime's devnet parts; without them (not a devnet) it is unavailable.
 */
public final class DevnetControlService implements DevnetControl {
    private final Optional<DevnetRuntime> devnet;
    private final SlotClock clock;

    public DevnetControlService(Optional<DevnetRuntime> devnet, SlotClock clock) {
        this.devnet = devnet;
        this.clock = clock;
    }

    @Override
    public boolean isAvailable() {
        return devnet.isPresent();
    }

    private DevnetRuntime devnet() {
        return devnet.orElseThrow(() -> new IllegalStateException("not a devnet"));
    }

    /** The producer's time controls, which need the producer running. */
    private DevnetProducerExtensions producer() {
        // Checked on every time control, so a call fails with a clear message whenever the
        // extensions report themselves unavailable.
        DevnetProducerExtensions producer = devnet().producerExtensions();
        if (!producer.isAvailable()) {
            throw new IllegalStateException("the block producer is not running");
        }
        return producer;
    }

    @Override
    public FundResult fundAddress(String address, long amountLovelace) {
        return devnet().funding().fundAddress(address, amountLovelace);
    }

    @Override
    public SnapshotInfo createSnapshot(String name) {
        return devnet().snapshots().create(name);
    }

    @Override
    public DevnetRestoreResult restoreSnapshot(String name) {
        return devnet().snapshots().restore(name);
    }

    @Override
    public List<SnapshotInfo> listSnapshots() {
        return devnet().snapshots().list();
    }

    @Override
    public void deleteSnapshot(String name) {
        devnet().snapshots().delete(name);
    }

    @Override
    public DevnetRollbackResult rollback(DevnetRollbackTarget target) {
        return devnet().chainMutation().rollback(target);
    }

    @Override
    public TimeAdvanceResult advanceBySlots(int slots) {
        return producer().advanceBySlots(slots);
    }

    @Override
    public TimeAdvanceResult advanceBySeconds(int seconds) {
        return producer().advanceBySeconds(seconds);
    }

    @Override
    public TimeAdvanceResult catchUpToWallClock() {
        return producer().catchUpToWallClock();
    }

    /** epochs × epochLength × slotLength, in whole seconds. */
    @Override
    public int epochShiftSeconds(int epochs) {
        // Called only for its check, so a node that is not a devnet fails before the argument is
        // validated.
        devnet();
        if (epochs < 1) {
            throw new IllegalArgumentException("epochs must be ≥ 1");
        }
        try {
            // The product is checked by multiplyExact and the int result by toIntExact; either
            // overflow raises ArithmeticException, which is reported as too many epochs. E.g. 2
            // epochs × 500 slots × 1000 ms = 1000000 ms, which gives 1000 s; fractions of a second
            // are dropped.
            return Math.toIntExact(Math.multiplyExact(epochs, clock.epochLength() * clock.slotLengthMillis()) / 1000);
        } catch (ArithmeticException e) {
            throw new IllegalArgumentException("too many epochs");
        }
    }

    @Override
    public long shiftEpochs(int epochs) {
        int seconds = epochShiftSeconds(epochs);
        // The seconds are computed and checked before the producer is touched, so a bad epoch
        // count leaves the producer as it was.
        return producer().shiftGenesisAndStartProducer(seconds);
    }

    @Override
    public Instant systemStart() {
        // Only the devnet check is done here; the start itself comes from the shared clock.
        devnet();
        return Instant.ofEpochMilli(clock.systemStartMillis());
    }
}
