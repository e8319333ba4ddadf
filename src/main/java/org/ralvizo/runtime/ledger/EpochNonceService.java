/*
 * Derives each epoch's nonce on demand by recursing to the previous epoch, so asking for epoch n
 * computes and caches every uncached epoch from 1 to n. Block numbers are located by slot with a
 * binary search over the chain store; the cache is the only shared state.
 */
package org.ralvizo.runtime.ledger;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.ChainTip;
import org.ralvizo.runtime.chain.ChainStore;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.chain.StoredBlock;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;

/**
 * Epoch nonces without VRF: the nonce of epoch 0 is the shelley genesis hash; within an epoch the
 * candidate nonce folds in the hash of every block before the randomness stabilisation window
 * (4k/f slots before the epoch's end); the next epoch's nonce hashes that candidate with the hash of
 * the last block of the epoch before. Results are kept per epoch and dropped when a rollback
 * reaches back into the epochs they rest on.
 */
public final class EpochNonceService implements NodeEventListener {
    private final ChainStore chain;
    private final SlotClock clock;
    private final byte[] genesisHash;
    private final long stabilityWindow;
    private final Map<Integer, byte[]> nonces = new ConcurrentHashMap<>();

    public EpochNonceService(ChainStore chain, SlotClock clock, byte[] genesisHash, long securityParam,
                             double activeSlotsCoeff) {
        this.chain = chain;
        this.clock = clock;
        this.genesisHash = genesisHash;
        // Rounded to whole slots; for example k = 2160 and f = 0.05 give 4 * 2160 / 0.05 = 172800
        // slots.
        this.stabilityWindow = Math.round(4 * securityParam / activeSlotsCoeff);
    }

    /** The nonce of epoch (hex). */
    public String nonce(int epoch) {
        return Keys.hex(nonceBytes(epoch));
    }

    private byte[] nonceBytes(int epoch) {
        if (epoch <= 0) {
            return genesisHash;
        }
        byte[] cached = nonces.get(epoch);
        if (cached != null) {
            return cached;
        }
        int previous = epoch - 1;
        byte[] candidate = nonceBytes(previous);
        // Blocks of the previous epoch count only while their slot is below cutoff, the start of
        // this epoch minus the window.
        long cutoff = clock.epochStartSlot(epoch) - stabilityWindow;
        for (long n = firstBlockAtOrAfter(clock.epochStartSlot(previous)); ; n++) {
            Optional<StoredBlock> block = chain.byNumber(n);
            if (block.isEmpty() || block.get().slot() >= cutoff) {
                break;
            }
            // Each block's hex hash is decoded to bytes and hashed again before being folded into
            // the running candidate.
            candidate = Blake2b.hash256(candidate, Blake2b.hash256(Keys.hex(block.get().hash())));
        }
        byte[] lastOfEpochBefore = new byte[32];
        // The block before the previous epoch's first block is the last one of the epoch before
        // that; when the previous epoch starts at block 0 the zero-filled default stays.
        long first = firstBlockAtOrAfter(clock.epochStartSlot(previous));
        if (first > 0) {
            lastOfEpochBefore = chain.byNumber(first - 1).map(b -> Keys.hex(b.hash())).orElse(lastOfEpochBefore);
        }
        byte[] nonce = Blake2b.hash256(candidate, lastOfEpochBefore);
        nonces.put(epoch, nonce);
        return nonce;
    }

    /** The number of the first block at or after slot (the tip's number + 1 if none). */
    private long firstBlockAtOrAfter(long slot) {
        // Searches block numbers 0..tip+1, assuming slots never decrease with the number; a
        // missing block counts as lying after every slot. Example: slots 0, 10, 20, 30 and slot 15
        // give 2.
        long lo = 0;
        long hi = chain.tip().map(t -> t.number() + 1).orElse(0L);
        while (lo < hi) {
            long mid = (lo + hi) >>> 1;
            if (chain.byNumber(mid).map(StoredBlock::slot).orElse(Long.MAX_VALUE) < slot) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    @Override
    public void onRollback(ChainTip newTip) {
        int epoch = newTip == null ? 0 : newTip.epoch();
        // Only epochs after the new tip's epoch are dropped; a null tip clears every cached epoch,
        // since epoch 0 is never cached.
        nonces.keySet().removeIf(e -> e > epoch);
    }
}
