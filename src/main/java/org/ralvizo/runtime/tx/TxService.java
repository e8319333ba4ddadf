package org.ralvizo.runtime.tx;

import org.ralvizo.api.TxGateway;

/**
 * The node's transaction intake.
 */
public class TxService implements TxGateway {
    @Override
    public String submitTransaction(byte[] txCbor) {
        throw new IllegalStateException("this node does not accept transactions yet");
    }

    @Override
    public boolean isTransactionInMemPool(String txHash) {
        return false;
    }
}
