/*
 * Supplies a block's transactions for a slot within a byte budget; NONE is always empty, so a lazy
 * producer using it never makes a block.
 */
package org.ralvizo.runtime.producer;

import java.util.List;

import org.ralvizo.runtime.chain.BlockCodec;

/**
 * Where the producer takes a block's transactions from (the mempool).
 */
public interface BlockTxSource {
    /** A transaction with its hash, ready to go into a block. */
    record Candidate(String hash, BlockCodec.TxPieces pieces) {}

    /** Transactions for the next block at slot, at most maxBytes of them in all. */
    List<Candidate> select(long slot, int maxBytes);

    BlockTxSource NONE = (slot, maxBytes) -> List.of();
}
