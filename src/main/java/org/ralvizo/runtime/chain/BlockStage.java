/*
 * Lets a piece of chain-following state add a block's writes, or undo the tip's, to the same batch
 * that writes the block.
 */
package org.ralvizo.runtime.chain;

import org.rocksdb.WriteBatch;

/**
 * A part of the state that follows the chain: it stages its changes for a block, and their undo,
 * into the batch that also writes the block.
 */
public interface BlockStage {
    void apply(WriteBatch batch, Block block);

    /** Undoes block, the current tip. */
    void rollback(WriteBatch batch, StoredBlock block);
}
