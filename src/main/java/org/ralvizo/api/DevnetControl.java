/*
 * Operations that shape a local devnet chain: funding an address, saving and restoring named
 * snapshots, rolling back, and pushing time forward by slots, seconds or whole epochs. Time moves
 * through the block producer, and epoch shifts move the genesis start that systemStart reports.
 */
package org.ralvizo.api;

import java.time.Instant;
import java.util.List;

import org.ralvizo.api.model.DevnetRestoreResult;
import org.ralvizo.api.model.DevnetRollbackResult;
import org.ralvizo.api.model.DevnetRollbackTarget;
import org.ralvizo.api.model.FundResult;
import org.ralvizo.api.model.SnapshotInfo;
import org.ralvizo.api.model.TimeAdvanceResult;

/**
 * Controls of a devnet run: funding, snapshots, rollback and the producer's time. On other runs
 * isAvailable() is false and every other call throws IllegalStateException.
 * Calls throw IllegalArgumentException for bad arguments, NoSuchElementException for an unknown
 * snapshot and IllegalStateException when the node cannot do it now.
 */
public interface DevnetControl {
    boolean isAvailable();

    /**
     * amountLovelace is in lovelace.
     */
    FundResult fundAddress(String address, long amountLovelace);

    SnapshotInfo createSnapshot(String name);

    DevnetRestoreResult restoreSnapshot(String name);

    List<SnapshotInfo> listSnapshots();

    void deleteSnapshot(String name);

    DevnetRollbackResult rollback(DevnetRollbackTarget target);

    TimeAdvanceResult advanceBySlots(int slots);

    /**
     * Counterpart of advanceBySlots, with the step given in seconds instead of slots.
     */
    TimeAdvanceResult advanceBySeconds(int seconds);

    /** Makes a block for every slot from the tip up to the producer's clock (never behind the wall clock). */
    TimeAdvanceResult catchUpToWallClock();

    /** The seconds shiftEpochs(epochs) moves the genesis start back by. */
    int epochShiftSeconds(int epochs);

    /** Moves the genesis start back by epochs and lets the producer catch up; returns the new start (unix ms). */
    long shiftEpochs(int epochs);

    /** The genesis start in force (moved by epoch shifts and restores). */
    Instant systemStart();
}
