package org.ralvizo.runtime.ledger;

import java.util.List;

import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.chain.StoredBlock;
import org.ralvizo.runtime.ledger.state.LedgerBatch;
import org.ralvizo.runtime.ledger.tx.Tx;

/**
 * A part of the ledger state that a block changes beyond the UTXO set (accounts, pools,
 * governance, epochs). Its writes go through the block's batch, so they are undone with it.
 */
public interface LedgerRule {
    /** Runs before the block's transactions, e.g. for the work of a new epoch. */
    default void beginBlock(LedgerBatch batch, StoredBlock block) {}

    /** Applies a transaction of the block; spent holds the outputs it consumed. */
    void applyTx(LedgerBatch batch, StoredBlock block, int index, Tx tx, List<Utxo> spent);
}
