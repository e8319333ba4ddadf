/*
 * Runs a daemon thread that makes and applies blocks for due slots, pulling transactions from a
 * BlockTxSource and encoding each block on top of the store's tip. nextSlot and offsetMillis are
 * the shared state: start seeds nextSlot, produceDue moves it on, advance grows the offset, and
 * run sleeps until the next slot's start on the shifted clock. Every producing path holds the
 * object's monitor, so the thread, advance and catchUp never make blocks at the same time. stop
 * clears the thread field under that monitor, and the loop checks it there before producing.
 */
package org.ralvizo.runtime.producer;

import java.util.List;
import java.util.Optional;

import org.jboss.logging.Logger;
import org.ralvizo.api.ProducerControl;
import org.ralvizo.runtime.chain.Block;
import org.ralvizo.runtime.chain.BlockCodec;
import org.ralvizo.runtime.chain.ChainService;
import org.ralvizo.runtime.chain.ChainStore;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.chain.StoredBlock;
import org.ralvizo.runtime.kernel.Subsystem;
import org.ralvizo.runtime.kernel.SubsystemHealth;

/**
 * Makes the devnet's blocks: one per slot of the clock (or one every block-time-millis), with the
 * transactions the source offers; empty blocks too unless lazy. After a stop the chain resumes at
 * the current slot; with past-time-travel the missed slots are produced at once. Its clock is the
 * slot clock moved ahead by the devnet's time advances.
 */
public class BlockProducer implements Subsystem, ProducerControl {
    private static final Logger LOG = Logger.getLogger(BlockProducer.class);

    private final ChainService chain;
    private final ChainStore store;
    private final SlotClock clock;
    private final BlockTxSource txSource;
    private final byte[] issuerSeed;
    private final long blockTimeMillis;
    private final boolean lazy;
    private final boolean pastTimeTravel;
    private final int maxBlockBodySize;
    private volatile Thread thread;
    /**
     * The first slot not yet produced; produceDue moves it and the loop sleeps toward its start.
     */
    private volatile long nextSlot;
    /**
     * Sum of all time advances, added to the wall clock in currentSlot and subtracted in the sleep
     * time.
     */
    private volatile long offsetMillis;
    /**
     * Message of the last failed pass, cleared by the next complete produceDue; health reports
     * unhealthy while it is set.
     */
    private volatile String lastError;

    public BlockProducer(ChainService chain, ChainStore store, SlotClock clock, BlockTxSource txSource,
                         byte[] issuerSeed, long blockTimeMillis, boolean lazy, boolean pastTimeTravel,
                         int maxBlockBodySize) {
        this.chain = chain;
        this.store = store;
        this.clock = clock;
        this.txSource = txSource;
        this.issuerSeed = issuerSeed;
        this.blockTimeMillis = blockTimeMillis;
        this.lazy = lazy;
        this.pastTimeTravel = pastTimeTravel;
        this.maxBlockBodySize = maxBlockBodySize;
    }

    @Override
    public String name() {
        return "block-producer";
    }

    public ProducerMode mode() {
        return pastTimeTravel ? ProducerMode.PAST_TIME_TRAVEL : ProducerMode.TIMED;
    }

    @Override
    public SubsystemHealth health() {
        return new SubsystemHealth(name(), lastError == null, lastError == null ? "next slot " + nextSlot : lastError);
    }

    /** The slot of the producer's clock: the wall clock moved ahead by the time advances. */
    public long currentSlot() {
        return clock.slotAt(System.currentTimeMillis() + offsetMillis);
    }

    public boolean isRunning() {
        return thread != null;
    }

    /** Moves the producer's clock ahead by millis and makes the slots that became due at once; returns how many. */
    public synchronized int advance(long millis) {
        // Slots between the old and new clock become due at once; with blockTimeMillis above 0 one
        // call makes at most one block.
        offsetMillis += millis;
        return produceDue();
    }

    /**
     * Starts if stopped, then makes a block for every slot from the tip's next one up to the
     * producer's clock at once; returns how many.
     */
    public synchronized int catchUp() {
        // start does nothing when already running; nextSlot is then reset to just after the tip,
        // so every slot up to the clock gets a block, empty ones included unless lazy.
        start();
        nextSlot = afterTip();
        return produceDue();
    }

    private long afterTip() {
        // An empty chain starts at slot 0.
        return store.tip().map(t -> t.slot() + 1).orElse(0L);
    }

    @Override
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        long afterTip = afterTip();
        // Without time travel, slots missed while stopped are skipped; with it, production resumes
        // after the tip. Example: tip at 40, clock at 100: timed starts at 100, time travel at 41
        // and makes 41 to 100 in its first pass.
        nextSlot = pastTimeTravel ? afterTip : Math.max(afterTip, currentSlot());
        Thread t = new Thread(this::run, "yano-block-producer");
        t.setDaemon(true);
        // Set before the thread starts, so the loop's identity check passes from its first
        // iteration.
        thread = t;
        t.start();
        LOG.infof("Block producer started (%s), next slot %d", mode(), nextSlot);
    }

    /** Returns once the producing thread has ended, so no block is made after it. */
    @Override
    public void stop() {
        Thread t;
        synchronized (this) {
            // Cleared under the monitor, so a loop pass holding the lock finishes its block and
            // the next pass sees the change.
            t = thread;
            thread = null;
        }
        if (t != null) {
            t.interrupt();
            try {
                // Waits at most 5000 ms for the thread to end.
                t.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void run() {
        // The loop continues only while this thread is the registered one, so a stop followed by a
        // start lets the old thread exit.
        while (thread == Thread.currentThread()) {
            try {
                synchronized (this) {
                    if (thread != Thread.currentThread()) {
                        return;
                    }
                    produceDue();
                }
                // Sleeps until nextSlot starts on the shifted clock, at least 1 ms. Example: the
                // slot starts at 10000, now is 9400 and the offset 0, so it sleeps 600 ms.
                Thread.sleep(Math.max(1, clock.slotStartMillis(nextSlot) - System.currentTimeMillis() - offsetMillis));
            } catch (InterruptedException e) {
                return;
            } catch (RuntimeException e) {
                // nextSlot did not move past the failing slot, so after one slot length the same
                // slot is tried again.
                lastError = e.getMessage();
                LOG.errorf(e, "Block production failed at slot %d", nextSlot);
                try {
                    Thread.sleep(clock.slotLengthMillis());
                } catch (InterruptedException ie) {
                    return;
                }
            }
        }
    }

    /** Produces the blocks due up to the clock's current slot; returns how many. */
    synchronized int produceDue() {
        long current = currentSlot();
        int produced = 0;
        while (nextSlot <= current) {
            long slot = nextSlot;
            // With a block time, the block goes at the current slot rather than the first missed
            // one.
            if (blockTimeMillis > 0) {
                slot = current;
            }
            if (produceAt(slot)) {
                produced++;
            }
            // Example: 1000 ms slots, blockTimeMillis 3000, current 10: a block at 10, then
            // nextSlot = slotAt(start(10) + 3000) = 13; the max keeps it at least slot + 1.
            nextSlot = Math.max(slot + 1, blockTimeMillis > 0
                    ? clock.slotAt(clock.slotStartMillis(slot) + blockTimeMillis) : slot + 1);
        }
        // Reached only when no block failed in this pass.
        lastError = null;
        return produced;
    }

    private boolean produceAt(long slot) {
        // The source keeps the selection within maxBlockBodySize bytes.
        List<BlockTxSource.Candidate> txs = txSource.select(slot, maxBlockBodySize);
        // A lazy producer skips empty slots, but produceDue still moves past them.
        if (lazy && txs.isEmpty()) {
            return false;
        }
        Optional<StoredBlock> tip = store.tip();
        // Block number is tip plus 1, or 0 with a null previous hash on an empty store; the tip is
        // read again for every block.
        Block block = BlockCodec.encode(tip.map(t -> t.number() + 1).orElse(0L), slot,
                tip.map(StoredBlock::hash).orElse(null),
                txs.stream().map(BlockTxSource.Candidate::pieces).toList(), issuerSeed,
                txs.stream().map(BlockTxSource.Candidate::hash).toList());
        chain.applyBlock(block);
        return true;
    }
}
