/*
 * Serialises all chain writes behind its monitor. applyBlock checks that the block extends the
 * tip, then stages the block and each stage, in registration order, into one batch. It writes the
 * batch and only then publishes the event. rollbackTo peels blocks off the tip one batch at a
 * time, undoing stages in reverse registration order before removing each block.
 */
package org.ralvizo.runtime.chain;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ralvizo.runtime.db.RocksDbContext;
import org.ralvizo.runtime.events.NodeEventBus;
import org.rocksdb.WriteBatch;

/**
 * The only writer of the chain: extends it by one block, or rolls it back, together with every
 * registered block stage in one atomic batch, then tells the listeners.
 */
public final class ChainService {
    private final RocksDbContext db;
    private final ChainStore store;
    private final ChainQueryService query;
    private final NodeEventBus events;
    /**
     * Copy-on-write, so a stage can be added while a block is being applied without disturbing the
     * iteration.
     */
    private final List<BlockStage> stages = new CopyOnWriteArrayList<>();

    public ChainService(RocksDbContext db, ChainStore store, ChainQueryService query, NodeEventBus events) {
        this.db = db;
        this.store = store;
        this.query = query;
        this.events = events;
    }

    public void addStage(BlockStage stage) {
        stages.add(stage);
    }

    /**
     * Appends block to the chain.
     *
     * @throws IllegalArgumentException when the block does not follow the tip
     */
    public synchronized void applyBlock(Block block) {
        StoredBlock meta = block.meta();
        Optional<StoredBlock> tip = store.tip();
        // On an empty chain the block must be number 0 with no previous hash. Otherwise it must be
        // tip + 1, its prevHash must equal the tip hash, and its slot must be strictly later.
        long expected = tip.map(t -> t.number() + 1).orElse(0L);
        String expectedPrev = tip.map(StoredBlock::hash).orElse(null);
        if (meta.number() != expected || !java.util.Objects.equals(meta.prevHash(), expectedPrev)
                || tip.isPresent() && meta.slot() <= tip.get().slot()) {
            throw new IllegalArgumentException("block " + meta.number() + " at slot " + meta.slot()
                    + " does not follow the tip " + tip.map(t -> t.number() + "@" + t.slot()).orElse("(none)"));
        }
        try (WriteBatch batch = new WriteBatch()) {
            // Nothing reaches the database until db.write, so a stage that throws leaves the chain
            // unchanged.
            store.stageBlock(batch, meta, block.raw());
            for (BlockStage stage : stages) {
                stage.apply(batch, block);
            }
            db.write(batch);
        }
        // Sent after the write, so listeners see the block already stored.
        events.blockApplied(query.toInfo(meta));
    }

    /**
     * Removes the blocks above number (-1 empties the chain) and returns how many went; when a block
     * cannot be undone, the listeners still hear of the blocks that went before it.
     */
    public synchronized int rollbackTo(long number) {
        int removed = 0;
        Optional<StoredBlock> tip = store.tip();
        try {
            // Example: with tip 10, rollbackTo(7) removes 10, 9 and 8 and returns 3. Each block
            // gets its own batch, so a failure stops the loop and keeps the earlier removals.
            while (tip.isPresent() && tip.get().number() > number) {
                try (WriteBatch batch = new WriteBatch()) {
                    // Reverse order mirrors apply, so a stage registered later undoes its changes
                    // first.
                    for (int i = stages.size() - 1; i >= 0; i--) {
                        stages.get(i).rollback(batch, tip.get());
                    }
                    store.stageRemoveTip(batch, tip.get());
                    db.write(batch);
                }
                removed++;
                tip = store.tip();
            }
        } finally {
            if (removed > 0) {
                // The event carries the new tip, or null when the chain is now empty.
                events.rolledBack(query.getTip().orElse(null));
            }
        }
        return removed;
    }
}
