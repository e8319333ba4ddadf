/*
 * Exercises the history archive against a real devnet node. The archive copies the node's blocks
 * into its own directory and trails the tip. The tests check that it drops archived blocks a
 * rollback or snapshot restore removed, even when the rollback is cut short by the retention
 * window or interrupted by a worker pass. A fresh chain found behind the archive must be flagged
 * OTHER_CHAIN and truncate nothing. Each test stops block production before changing the chain, so
 * the only movement the awaits see is the archive catching up.
 */
package org.ralvizo.app.archive;

import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.smallrye.config.SmallRyeConfigBuilder;

import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ralvizo.api.model.DevnetRollbackTarget;
import org.ralvizo.runtime.assembly.Yano;
import org.ralvizo.runtime.assembly.YanoRuntimeTest;
import org.ralvizo.runtime.chain.Block;
import org.ralvizo.runtime.chain.BlockStage;
import org.ralvizo.runtime.chain.StoredBlock;
import org.ralvizo.runtime.config.RollbackRetentionSettings;
import org.ralvizo.runtime.devnet.spi.DevnetRuntime;
import org.rocksdb.WriteBatch;

class HistoryArchiveServiceTest {

    /** An archive of the node's chain under history, final one block behind the tip. */
    private static HistoryArchiveService archive(Yano node, Path history) {
        // The history directory is passed in as a config default; it is the only setting this
        // service gets here.
        HistoryArchiveService archive = new HistoryArchiveService(
                new SmallRyeConfigBuilder().withDefaultValue("yano.history.dir", history.toString()).build());
        // Placed in the node's globals before initialize is called. With a depth of 1, a tip at
        // block n lets the archive reach block n − 1.
        node.config().globals().put(RollbackRetentionSettings.FINALITY_KEY, 1);
        archive.initialize(node);
        return archive;
    }

    @Test
    void aRollbackTakesTheBlocksItUndidOutOfTheArchive(@TempDir Path storage, @TempDir Path history) {
        // Resources close in reverse order: the archive first, then the node.
        try (Yano node = YanoRuntimeTest.devnet(storage); HistoryArchiveService archive = archive(node, history)) {
            node.nodeLifecycle().start();
            // With one block of finality, archiving through block 4 means the tip has reached at
            // least block 5.
            await().atMost(Duration.ofSeconds(10)).until(() -> archive.archivedThroughBlock() >= 4);
            node.nodeLifecycle().stop();
            // Rolling back to 2 undoes blocks 3 and up, so the archive must fall from 4 or more to
            // exactly 2.
            node.chainService().rollbackTo(2);
            await().atMost(Duration.ofSeconds(5)).until(() -> archive.archivedThroughBlock() == 2);
        }
    }

    /** Block 0 is beyond the 10-block window: the rollback stops there, after undoing 10 blocks. */
    @Test
    void aRollbackStoppedByTheWindowStillTakesWhatItUndidOutOfTheArchive(@TempDir Path storage, @TempDir Path history) {
        try (Yano node = YanoRuntimeTest.devnet(storage); HistoryArchiveService archive = archive(node, history)) {
            node.nodeLifecycle().start();
            // Archiving through block 12 puts the tip at 13 or more, so block 0 is more than 10
            // blocks back.
            await().atMost(Duration.ofSeconds(10)).until(() -> archive.archivedThroughBlock() >= 12);
            node.nodeLifecycle().stop();
            // Rolling back below block 0 fails once the window is reached, but the blocks undone
            // before the failure are gone, and the archive must drop to the resulting tip.
            assertThrows(IllegalStateException.class, () -> node.chainService().rollbackTo(-1));
            long tip = node.chainQuery().getTip().orElseThrow().blockNumber();
            await().atMost(Duration.ofSeconds(5)).until(() -> archive.archivedThroughBlock() == tip);
        }
    }

    /** A pass of the worker while the rollback has undone the newest archived block but not yet the next one. */
    @Test
    void aPassDuringARollbackDoesNotTakeTheChainForAnother(@TempDir Path storage, @TempDir Path history) {
        try (Yano node = YanoRuntimeTest.devnet(storage); HistoryArchiveService archive = archive(node, history)) {
            node.nodeLifecycle().start();
            await().atMost(Duration.ofSeconds(10)).until(() -> archive.archivedThroughBlock() >= 4);
            node.nodeLifecycle().stop();
            long tip = node.chainQuery().getTip().orElseThrow().blockNumber();
            // Waits for the archive to settle one behind the tip, so block tip − 1 is the newest
            // archived block.
            await().atMost(Duration.ofSeconds(5)).until(() -> archive.archivedThroughBlock() == tip - 1);
            // A stage that hooks into rollback so it can wake the archive worker partway through
            // one.
            node.chainService().addStage(new BlockStage() {
                @Override
                public void apply(WriteBatch batch, Block block) {}

                @Override
                public void rollback(WriteBatch batch, StoredBlock block) {
                    // Runs while block tip − 2 is being undone, after tip and tip − 1 are gone;
                    // the blockApplied event sent for it wakes the worker.
                    if (block.number() == tip - 2) {
                        node.kernel().context().events().blockApplied(node.chainQuery().getBlockByNumber(tip - 2).orElseThrow());
                        LockSupport.parkNanos(1_000_000_000L); // time for the woken worker's pass
                    }
                }
            });
            // Undoes tip, tip − 1 and tip − 2; the archive must end at tip − 3 even though the
            // worker ran between these steps.
            node.chainService().rollbackTo(tip - 3);
            await().atMost(Duration.ofSeconds(5)).until(() -> archive.archivedThroughBlock() == tip - 3);
        }
    }

    /** A snapshot taken before a rollback and new blocks: restoring it swaps in another fork below its tip. */
    @Test
    void aRestoreOfAnotherForkTakesTheForkedBlocksOutOfTheArchive(@TempDir Path storage, @TempDir Path history) {
        try (Yano node = YanoRuntimeTest.devnet(storage); HistoryArchiveService archive = archive(node, history)) {
            DevnetRuntime devnet = node.devnetRuntime().orElseThrow();
            node.nodeLifecycle().start();
            await().atMost(Duration.ofSeconds(10)).until(() -> archive.archivedThroughBlock() >= 4);
            node.nodeLifecycle().stop();
            // The snapshot is taken at the current tip, so it records the fork whose blocks above
            // 2 are archived now.
            long snapshot = devnet.snapshots().create("s").blockNumber();
            devnet.chainMutation().rollback(new DevnetRollbackTarget(null, 2));
            // Production resumes on a new fork from block 2; waiting for snapshot + 1 to be
            // archived makes the new fork longer than the snapshot's, with its blocks in the
            // archive.
            node.nodeLifecycle().start();
            await().atMost(Duration.ofSeconds(10)).until(() -> archive.archivedThroughBlock() >= snapshot + 1);
            node.nodeLifecycle().stop();
            devnet.snapshots().restore("s");
            // After the restore the tip is the snapshot's block again, so the archive must end
            // exactly at snapshot − 1, one behind the restored tip.
            await().atMost(Duration.ofSeconds(5)).until(() -> archive.archivedThroughBlock() == snapshot - 1);
        }
    }

    /** Fresh devnets producing from slot 0 make the same first blocks: the newest archived one differs. */
    @Test
    void aFreshChainBehindTheArchiveIsAnotherChainAndTruncatesNothing(@TempDir Path first, @TempDir Path second,
                                                                      @TempDir Path history) {
        // Setting that makes a devnet produce from slot 0; it is passed to all three nodes.
        String fromSlotZero = "yano.block-producer.past-time-travel-mode";
        try (Yano node = YanoRuntimeTest.devnet(first, Map.of(fromSlotZero, true));
             HistoryArchiveService archive = archive(node, history)) {
            node.nodeLifecycle().start();
            // The first chain is archived through block 6 or more.
            await().atMost(Duration.ofSeconds(10)).until(() -> archive.archivedThroughBlock() >= 6);
            node.nodeLifecycle().stop();
        }
        // Fresh storage but the same history directory. Slots ten times longer (500 ms against 50
        // ms) keep this chain behind what the archive already holds.
        try (Yano node = YanoRuntimeTest.devnet(second, Map.of(fromSlotZero, true,
                "yano.block-producer.slot-length-millis", 500)); HistoryArchiveService archive = archive(node, history)) {
            node.nodeLifecycle().start();
            // Two seconds of 500 ms slots give only a few blocks, so ingest must report
            // OTHER_CHAIN while the tip is still below the archived blocks.
            await().atMost(Duration.ofSeconds(2)).until(() -> node.chainQuery().getTip().isPresent()
                    && "OTHER_CHAIN".equals(String.valueOf(archive.status().get("ingest"))));
            node.nodeLifecycle().stop();
        }
        // Reopens the first node without starting it, only to read how far the archive reaches
        // after the other chain's run.
        try (Yano node = YanoRuntimeTest.devnet(first, Map.of(fromSlotZero, true));
             HistoryArchiveService archive = archive(node, history)) {
            assertTrue(archive.archivedThroughBlock() >= 6, "the other chain's blocks are still archived");
        }
    }
}
