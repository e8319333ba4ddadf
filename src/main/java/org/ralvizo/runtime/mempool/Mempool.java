/*
 * Keeps pending transactions in arrival order in entries, with two indexes. spentBy maps each
 * input outpoint to the hash of the pending transaction spending it. produced maps each outpoint a
 * pending transaction creates to its Utxo. add fills all three and the byte total; every removal
 * goes through remove, which undoes them. removeWithDependants follows created outputs to their
 * pending spenders. Age expiry is lazy: it runs at the start of add and select, not on a timer.
 * All public methods lock the instance.
 */
package org.ralvizo.runtime.mempool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import org.ralvizo.api.MempoolAdminGateway;
import org.ralvizo.api.MempoolQueryGateway;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.chain.BlockCodec;
import org.ralvizo.runtime.ledger.tx.Script;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.producer.BlockTxSource;

/**
 * Accepted transactions waiting for a block, oldest first, within the {@code yano.tx.mempool.*}
 * limits (count, bytes, outputs indexed, age). It tracks the outputs pending transactions spend
 * and create, so later submissions see them. A block takes them out; so do expiry and eviction.
 */
public final class Mempool implements BlockTxSource, MempoolQueryGateway, MempoolAdminGateway, NodeEventListener {
    /** A pending transaction with the outputs it creates. */
    public record Entry(Tx tx, long addedAtMillis, List<Utxo> produced) {}

    private final int maxTxs;
    private final long maxBytes;
    /**
     * Cap on spentBy and produced entries counted together.
     */
    private final int maxIndexEntries;
    /**
     * Kept in milliseconds; 3600 seconds becomes 3,600,000.
     */
    private final long ttlMillis;
    private final Map<String, Entry> entries = new LinkedHashMap<>();
    private final Map<Outpoint, String> spentBy = new HashMap<>();
    private final Map<Outpoint, Utxo> produced = new HashMap<>();
    /**
     * Sum of tx.size() over entries; kept in step by add and remove.
     */
    private long bytes;

    public Mempool(int maxTxs, long maxBytes, int maxIndexEntries, long ttlSeconds) {
        this.maxTxs = maxTxs;
        this.maxBytes = maxBytes;
        this.maxIndexEntries = maxIndexEntries;
        this.ttlMillis = ttlSeconds * 1000;
    }

    /**
     * Adds a checked transaction.
     *
     * @throws IllegalStateException when a limit would be passed
     */
    public synchronized void add(Tx tx, List<Utxo> outputs) {
        // Runs first so stale entries free room before the limits are checked.
        expire();
        // The count check uses >= because the add makes one more. Bytes example: maxBytes 1000,
        // bytes 900, a 150-byte tx gives 1050, which is refused.
        if (entries.size() >= maxTxs || bytes + tx.size() > maxBytes) {
            throw new IllegalStateException("mempool full (" + entries.size() + " txs, " + bytes + " bytes)");
        }
        // Each input and output of the new transaction counts as one more index entry. On refusal
        // nothing has been changed yet.
        if (spentBy.size() + produced.size() + tx.body().inputs().size() + outputs.size() > maxIndexEntries) {
            throw new IllegalStateException("mempool output index full");
        }
        entries.put(tx.hash(), new Entry(tx, System.currentTimeMillis(), outputs));
        bytes += tx.size();
        tx.body().inputs().forEach(o -> spentBy.put(o, tx.hash()));
        outputs.forEach(u -> produced.put(u.outpoint(), u));
    }

    public synchronized boolean contains(String txHash) {
        return entries.containsKey(txHash);
    }

    public synchronized int size() {
        return entries.size();
    }

    /** The pending transaction spending the outpoint, if any. */
    public synchronized Optional<String> spender(Outpoint outpoint) {
        return Optional.ofNullable(spentBy.get(outpoint));
    }

    /** An output a pending transaction creates. */
    public synchronized Optional<Utxo> pendingOutput(Outpoint outpoint) {
        return Optional.ofNullable(produced.get(outpoint));
    }

    /** Pending transactions, oldest first. */
    public synchronized List<Tx> pending() {
        return entries.values().stream().map(Entry::tx).toList();
    }

    @Override
    public synchronized boolean isSpentInMempool(Outpoint outpoint) {
        return spentBy.containsKey(outpoint);
    }

    /**
     * Linear scan, oldest transaction first. Witness scripts are checked before output reference
     * scripts, and the first hash match wins.
     */
    @Override
    public synchronized Optional<byte[]> findScript(String scriptHash) {
        for (Entry e : entries.values()) {
            for (Script s : e.tx().witnesses().scripts()) {
                if (s.hash().equals(scriptHash)) {
                    return Optional.of(s.bytes());
                }
            }
            for (var out : e.tx().body().outputs()) {
                if (out.scriptRef() != null && out.scriptRef().hash().equals(scriptHash)) {
                    return Optional.of(out.scriptRef().bytes());
                }
            }
        }
        return Optional.empty();
    }

    @Override
    public synchronized boolean evict(String txHash) {
        Entry entry = entries.get(txHash);
        if (entry == null) {
            return false;
        }
        // Also drops every pending transaction that spends this one's outputs, since those outputs
        // will no longer exist.
        removeWithDependants(txHash);
        return true;
    }

    /** Oldest first, within maxBytes, leaving out (and dropping) those whose validity ended. */
    @Override
    public synchronized List<Candidate> select(long slot, int maxBytes) {
        // Drops transactions whose validity end has passed. ttl <= slot counts as ended: with ttl
        // 100, slot 100 is already too late. Their dependants go with them.
        expire();
        removeIf(e -> e.tx().body().ttl() != null && e.tx().body().ttl() <= slot);
        List<Candidate> out = new ArrayList<>();
        int total = 0;
        for (Entry e : entries.values()) {
            Long start = e.tx().body().validityStart();
            // Not yet valid at this slot: skipped for this block but kept in the pool.
            if (start != null && start > slot) {
                continue;
            }
            // Stops at the first entry that does not fit, so a smaller, later transaction never
            // gets ahead of an older one. Example: limit 500, sizes 300, 300, 100 selects only the
            // first.
            if (total + e.tx().size() > maxBytes) {
                break;
            }
            total += e.tx().size();
            out.add(new Candidate(e.tx().hash(), new BlockCodec.TxPieces(e.tx().body().raw(), e.tx().witnesses().raw(),
                    e.tx().valid(), e.tx().auxiliaryData())));
        }
        return out;
    }

    /** A block took these transactions. */
    @Override
    public synchronized void onBlockApplied(BlockInfo block) {
        // Hashes the pool does not hold are ignored. remove is used, not removeWithDependants,
        // because the outputs a child spends now exist on the chain.
        for (String hash : block.txHashes()) {
            Entry entry = entries.get(hash);
            if (entry != null) {
                remove(hash, entry);
            }
        }
    }

    private void expire() {
        long now = System.currentTimeMillis();
        removeIf(e -> now - e.addedAtMillis() > ttlMillis);
    }

    private void removeIf(Predicate<Entry> test) {
        // Collects the keys first, since removal changes entries during the walk. A recursive
        // removal may already have taken a listed entry; removeWithDependants then finds null and
        // returns.
        List<String> doomed = entries.entrySet().stream().filter(e -> test.test(e.getValue())).map(Map.Entry::getKey).toList();
        doomed.forEach(this::removeWithDependants);
    }

    /** Removes a transaction and every pending one that spends its outputs. */
    private void removeWithDependants(String txHash) {
        Entry entry = entries.get(txHash);
        if (entry == null) {
            return;
        }
        // The parent is removed before recursing. remove only drops spentBy keys whose value is
        // this hash, so a child's entries are still there to find.
        remove(txHash, entry);
        for (Utxo u : entry.produced()) {
            String child = spentBy.get(u.outpoint());
            if (child != null) {
                removeWithDependants(child);
            }
        }
    }

    private void remove(String txHash, Entry entry) {
        entries.remove(txHash);
        bytes -= entry.tx().size();
        // Scans the whole spentBy map and drops every outpoint this transaction spends.
        for (Iterator<Map.Entry<Outpoint, String>> it = spentBy.entrySet().iterator(); it.hasNext(); ) {
            if (it.next().getValue().equals(txHash)) {
                it.remove();
            }
        }
        entry.produced().forEach(u -> produced.remove(u.outpoint()));
    }
}
