/*
 * Shows how pending transactions change chain state, so an output still unspent on chain can be
 * treated as taken.
 */
package org.ralvizo.api;

import java.util.Optional;

import org.ralvizo.api.utxo.model.Outpoint;

/**
 * What the pending transactions change: outputs they spend and scripts they carry.
 */
public interface MempoolQueryGateway {
    boolean isSpentInMempool(Outpoint outpoint);

    /** Script bytes carried by a pending transaction, by script hash (hex). */
    Optional<byte[]> findScript(String scriptHash);
}
