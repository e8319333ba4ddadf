/*
 * Adds tip, status and transaction lookups to ChainBlockReader's block reads, so one
 * implementation answers all chain reads.
 */
package org.ralvizo.api;

import java.util.Optional;

import org.ralvizo.api.model.ChainStatus;
import org.ralvizo.api.model.ChainTip;
import org.ralvizo.api.model.TxSummary;

/**
 * Read side of the local chain.
 */
public interface ChainQuery extends ChainBlockReader {
    /** Empty until the first block. */
    Optional<ChainTip> getTip();

    ChainStatus getChainStatus();

    /** A transaction of the chain by hash (hex). */
    Optional<TxSummary> getTransaction(String txHash);

    /** The CBOR of a transaction of the chain, rebuilt from its block's pieces. */
    Optional<byte[]> getTransactionCbor(String txHash);
}
