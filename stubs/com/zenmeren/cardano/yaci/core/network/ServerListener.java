// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.network;

import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;

import java.util.Collection;
import java.util.Map;

/**
 * What a {@link NodeServer} tells the node about its clients (named host:port). Each client's
 * calls come from that client's own threads, so calls for different clients run concurrently.
 */
public interface ServerListener {
    /** The tx ids a client announces, with their sizes in bytes; answers those to fetch. */
    Collection<TxId> offered(String clientId, Map<TxId, Integer> ids);

    /** A fetched tx, its bytes as they came. */
    void received(String clientId, TxId id, byte[] tx);

    /** A client passed the handshake. */
    default void connected(String clientId) {}

    /** A connected client is gone. */
    default void disconnected(String clientId, String reason) {}

    /** A client's handshake was refused (it never counted as connected). */
    default void refused(String clientId, String reason) {}
}
