/*
 * Handles one inbound peer's transactions. Announcements are only logged; the decision is made id
 * by id in shouldRequestTransaction, which asks for a tx only when TxService does not hold it as
 * pending and the chain store has no location for it. Ids are compared by their string form. A
 * fetched tx is submitted with the peer as its origin. A refusal, signalled by
 * IllegalArgumentException, is logged at info and swallowed, so one bad tx does not end the
 * exchange.
 */
package org.ralvizo.runtime.network;

import java.util.Map;

import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;
import org.jboss.logging.Logger;
import org.ralvizo.runtime.chain.ChainStore;
import org.ralvizo.runtime.handlers.TxSubmissionHandler;
import org.ralvizo.runtime.tx.TxService;

/**
 * One inbound peer's transactions: asks for those neither pending nor on the chain and submits
 * them with the API's checks, naming the peer as their origin. The protocol acknowledges each
 * round of ids once this handler has taken the fetched txs.
 */
final class PeerTxHandler implements TxSubmissionHandler {
    private static final Logger LOG = Logger.getLogger(PeerTxHandler.class);

    private final String peer;
    private final TxService txs;
    private final ChainStore chain;

    PeerTxHandler(String peer, TxService txs, ChainStore chain) {
        this.peer = peer;
        this.txs = txs;
        this.chain = chain;
    }

    @Override
    public void handleTransactionIds(Map<TxId, Integer> transactions) {
        LOG.debugf("Peer %s announces %d txs", peer, transactions.size());
    }

    @Override
    public boolean shouldRequestTransaction(TxId txId) {
        String hash = txId.toString();
        return !txs.isTransactionInMemPool(hash) && chain.txLocation(hash).isEmpty();
    }

    @Override
    public void handleTransaction(TxId txId, byte[] txBytes) {
        try {
            txs.submit(txBytes, peer);
        } catch (IllegalArgumentException e) {
            LOG.infof("Tx %s from peer %s refused: %s", txId, peer, e.getMessage());
        }
    }
}
