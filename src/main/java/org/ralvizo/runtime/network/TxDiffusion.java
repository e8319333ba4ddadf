/*
 * Supplies the library's TxSource from the Mempool. inFlight maps announced, unacknowledged ids to
 * their sizes; acknowledgedAt holds acknowledgement times for the cooldown. pendingTxs runs each
 * round: it prunes both maps, then walks the mempool oldest first, re-offering in-flight txs and
 * adding new ones while the limits allow. acknowledged moves an id from inFlight to
 * acknowledgedAt.
 */
package org.ralvizo.runtime.network;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.zenmeren.cardano.yaci.core.protocol.txsubmission.TxSource;
import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.mempool.Mempool;

/**
 * Offers the mempool's pending txs, oldest first, to the upstream ({@code yano.tx.diffusion.*}):
 * at most maxTxs txs and maxBytes bytes (but always one) announced and not yet acknowledged; a tx
 * the upstream acknowledged is not offered again for cooldownMs.
 */
public final class TxDiffusion implements TxSource {
    private final Mempool mempool;
    private final int maxTxs;
    private final long maxBytes;
    private final long cooldownMs;
    private final Map<TxId, Integer> inFlight = new HashMap<>();
    private final Map<TxId, Long> acknowledgedAt = new HashMap<>();

    public TxDiffusion(Mempool mempool, int maxTxs, long maxBytes, long cooldownMs) {
        this.mempool = mempool;
        this.maxTxs = maxTxs;
        this.maxBytes = maxBytes;
        this.cooldownMs = cooldownMs;
    }

    /** A new connection: nothing is in flight on it. */
    public synchronized void reset() {
        inFlight.clear();
    }

    @Override
    public synchronized Map<TxId, Integer> pendingTxs() {
        long now = System.currentTimeMillis();
        // Ends cooldowns. With cooldownMs 60000, a tx acknowledged at time t may be offered again
        // from t + 60000.
        acknowledgedAt.values().removeIf(at -> now - at >= cooldownMs);
        Map<TxId, Tx> pending = new LinkedHashMap<>();
        mempool.pending().forEach(tx -> pending.put(new TxId(Keys.hex(tx.hash())), tx));
        // Forgets in-flight txs that left the mempool (mined, evicted or expired), so their bytes
        // stop counting toward maxBytes.
        inFlight.keySet().retainAll(pending.keySet());
        long bytes = inFlight.values().stream().mapToLong(Integer::longValue).sum();
        Map<TxId, Integer> offered = new LinkedHashMap<>();
        boolean full = false; // Once a tx does not fit, later ones wait too (a tx may spend an earlier one's output).
        for (Map.Entry<TxId, Tx> e : pending.entrySet()) {
            int size = e.getValue().size();
            if (!inFlight.containsKey(e.getKey())) {
                if (acknowledgedAt.containsKey(e.getKey())) {
                    continue;
                }
                // The check `!inFlight.isEmpty()` lets the first tx in even when it is larger than
                // maxBytes. Once full is set it stays set for the rest of the walk.
                full = full || inFlight.size() >= maxTxs || !inFlight.isEmpty() && bytes + size > maxBytes;
                if (full) {
                    continue;
                }
                inFlight.put(e.getKey(), size);
                bytes += size;
            }
            // Txs already in flight are listed again every round, with their sizes, but they are
            // not counted again.
            offered.put(e.getKey(), size);
        }
        return offered;
    }

    @Override
    public byte[] txBytes(TxId id) {
        String hash = id.toString();
        // Gives null when the tx is no longer pending.
        return mempool.pending().stream().filter(tx -> tx.hash().equals(hash)).findFirst().map(Tx::raw).orElse(null);
    }

    @Override
    public synchronized void acknowledged(TxId id) {
        inFlight.remove(id);
        acknowledgedAt.put(id, System.currentTimeMillis());
    }
}
