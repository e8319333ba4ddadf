/*
 * Checks which mempool transactions TxDiffusion offers a peer. It offers them in mempool order,
 * with at most a set count and byte total in flight. An acknowledged transaction is held back for
 * a cooldown that reset does not clear.
 */
package org.ralvizo.runtime.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;
import org.junit.jupiter.api.Test;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.app.api.TestTx;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.Value;
import org.ralvizo.runtime.mempool.Mempool;

class TxDiffusionTest {
    @Test
    void inFlightLimitsAndTheCooldownHoldTxsBackInMempoolOrder() {
        Mempool mempool = new Mempool(10, 1 << 20, 100, 3600);
        List<TxId> ids = new ArrayList<>();
        int size = 0;
        for (int i = 0; i < 3; i++) {
            TestTx t = new TestTx();
            // Each transaction spends a different outpoint of the same shape, so all three share
            // one size but have distinct hashes.
            t.inputs.add(new Outpoint("%064x".formatted(i), 0));
            t.outputs.add(new Object[] {TestTx.FAUCET, Value.lovelace(1_000_000)});
            Tx tx = Tx.decode(t.build());
            mempool.add(tx, List.of());
            ids.add(new TxId(Keys.hex(tx.hash())));
            // Only the last size is kept; since the sizes are equal it stands for all three.
            size = tx.size();
        }
        TxDiffusion byCount = new TxDiffusion(mempool, 2, 1 << 20, 60_000);
        // A limit of two in flight offers the first two of the three.
        assertEquals(ids.subList(0, 2), List.copyOf(byCount.pendingTxs().keySet()));
        byCount.acknowledged(ids.get(0));
        assertEquals(ids.subList(1, 3), List.copyOf(byCount.pendingTxs().keySet()), "the acknowledged tx cools down");
        byCount.reset();
        // After reset the first transaction is still cooling down and stays out.
        assertEquals(ids.subList(1, 3), List.copyOf(byCount.pendingTxs().keySet()));

        // A byte limit of one transaction's size plus one admits exactly one, whatever the count
        // limit.
        TxDiffusion byBytes = new TxDiffusion(mempool, 10, size + 1, 60_000);
        assertEquals(ids.subList(0, 1), List.copyOf(byBytes.pendingTxs().keySet()));
        byBytes.acknowledged(ids.get(0));
        assertEquals(ids.subList(1, 2), List.copyOf(byBytes.pendingTxs().keySet()));
    }
}
