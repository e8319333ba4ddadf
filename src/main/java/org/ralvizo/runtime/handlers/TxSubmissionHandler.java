/*
 * Receives transactions and transaction ids from clients and decides which ids to request. Its
 * connect and disconnect hooks do nothing unless overridden.
 */
package org.ralvizo.runtime.handlers;

import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;

import java.util.Map;

public interface TxSubmissionHandler {
    void handleTransaction(TxId txId, byte[] txBytes);

    void handleTransactionIds(Map<TxId, Integer> transactions);

    boolean shouldRequestTransaction(TxId txId);

    default void onClientConnected(String clientId) {}

    default void onClientDisconnected(String clientId) {}

    /**
     * Unless overridden, the acknowledge count is 0, the request count is 100 and blocking mode is
     * off.
     */
    default short getAcknowledgeCount() {
        return 0;
    }

    default short getRequestCount() {
        return 100;
    }

    default boolean useBlockingMode() {
        return false;
    }
}
