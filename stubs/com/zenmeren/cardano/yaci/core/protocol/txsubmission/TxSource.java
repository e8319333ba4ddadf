// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.protocol.txsubmission;

import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;

import java.util.Map;

/**
 * The transactions a {@code NodeClient} offers its server, read from the client's tx-submission
 * thread. Each pending tx is announced once per connection.
 */
public interface TxSource {
    /** The pending txs, oldest first, with their sizes in bytes. */
    Map<TxId, Integer> pendingTxs();

    /** The tx as it came, or null when it is no longer pending. */
    byte[] txBytes(TxId id);

    /** The server is done with an announced tx (fetched it or declined it). */
    default void acknowledged(TxId id) {}
}
