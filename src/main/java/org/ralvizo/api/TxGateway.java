/*
 * Entry point for new transactions: submit one, then check by hash whether it is pending.
 */
package org.ralvizo.api;

/**
 * Accepts transactions into the node.
 */
public interface TxGateway {
    /**
     * Checks a CBOR-encoded transaction and puts it into the mempool; returns its hash (hex).
     *
     * @throws IllegalArgumentException with the reason when the transaction is refused
     */
    String submitTransaction(byte[] txCbor);

    boolean isTransactionInMemPool(String txHash);
}
