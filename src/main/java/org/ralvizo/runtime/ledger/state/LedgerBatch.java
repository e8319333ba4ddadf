/*
 * Stages one block's ledger writes into a RocksDB write batch and keeps an in-memory overlay, so
 * later reads in the same block see them. The first write to each key records that key's database
 * value, and finish encodes these values into two undo records split by column family. undo
 * replays those records backwards to restore a block's prior values. forget drops the records and
 * the spent-output entries the block created. Writes made after finish are not in the undo
 * records.
 */
package org.ralvizo.runtime.ledger.state;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.cbor.CborReader;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.db.RocksDbContext;
import org.ralvizo.runtime.db.UtxoCfNames;
import org.rocksdb.RocksDBException;
import org.rocksdb.WriteBatch;

/**
 * The ledger's writes for one block, staged into the block's write batch. Reads see the staged
 * writes. Every key's value before the block is remembered, so the block can be undone: the UTXO
 * families' undo goes to {@link UtxoCfNames#UTXO_BLOCK_DELTA}, the others' to {@link #UNDO}, both
 * keyed by block number.
 */
public final class LedgerBatch {
    public static final String UNDO = "ledger_block_undo";
    private static final Set<String> UTXO_FAMILIES = Set.of(UtxoCfNames.UTXO_UNSPENT, UtxoCfNames.UTXO_SPENT,
            UtxoCfNames.UTXO_ADDR, UtxoCfNames.UTXO_META, UtxoCfNames.SCRIPT_REF, UtxoCfNames.UTXO_STAKE_BALANCE,
            UtxoCfNames.UTXO_POINTER);
    /**
     * Marks a staged delete in the overlay; get compares by identity, so a value put as a separate
     * empty array still reads back as a value.
     */
    private static final byte[] DELETED = new byte[0];

    private record Change(String cf, byte[] key, byte[] previous) {}

    private final RocksDbContext db;
    private final WriteBatch batch;
    /**
     * Overlay per column family, keyed by ByteBuffer because byte arrays compare by identity while
     * ByteBuffer compares content.
     */
    private final Map<String, Map<ByteBuffer, byte[]>> staged = new HashMap<>();
    private final List<Change> changes = new ArrayList<>();

    public LedgerBatch(RocksDbContext db, WriteBatch batch) {
        this.db = db;
        this.batch = batch;
    }

    public RocksDbContext db() {
        return db;
    }

    /** The value as of the staged writes; null when absent. */
    public byte[] get(String cf, byte[] key) {
        byte[] value = staged.getOrDefault(cf, Map.of()).get(ByteBuffer.wrap(key));
        if (value != null) {
            return value == DELETED ? null : value;
        }
        return db.get(cf, key);
    }

    public void put(String cf, byte[] key, byte[] value) {
        // remember must run before the overlay is updated: it records only keys not yet staged, so
        // the reverse order would never capture the value from before the block.
        remember(cf, key);
        staged.computeIfAbsent(cf, c -> new HashMap<>()).put(ByteBuffer.wrap(key), value);
        try {
            batch.put(db.cf(cf), key, value);
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(String cf, byte[] key) {
        remember(cf, key);
        staged.computeIfAbsent(cf, c -> new HashMap<>()).put(ByteBuffer.wrap(key), DELETED);
        try {
            batch.delete(db.cf(cf), key);
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }

    private void remember(String cf, byte[] key) {
        // Only the first touch of a key is recorded, and it reads the database rather than the
        // overlay, so previous is the value before the block; writing one key three times yields
        // one entry.
        if (!staged.getOrDefault(cf, Map.of()).containsKey(ByteBuffer.wrap(key))) {
            changes.add(new Change(cf, key, db.get(cf, key)));
        }
    }

    /** Stages the undo records of block number. */
    public void finish(long number) {
        try {
            // Both records are written even when a side has no changes, as an empty array, so undo
            // always finds them.
            batch.put(db.cf(UtxoCfNames.UTXO_BLOCK_DELTA), Keys.u64(number), encode(true));
            batch.put(db.cf(UNDO), Keys.u64(number), encode(false));
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }

    private byte[] encode(boolean utxo) {
        // Keeps touch order; e.g. changes to UTXO_UNSPENT, a non-UTXO family and UTXO_SPENT put
        // the first and third in the UTXO record and the second in the other, each as [family,
        // key, previous or nil].
        List<Change> selected = changes.stream().filter(c -> UTXO_FAMILIES.contains(c.cf()) == utxo).toList();
        CborWriter w = new CborWriter().array(selected.size());
        for (Change c : selected) {
            w.array(3).text(c.cf()).bytes(c.key());
            if (c.previous() == null) {
                w.nil();
            } else {
                w.bytes(c.previous());
            }
        }
        return w.toBytes();
    }

    /** Stages the undo of block number: every key gets back its value from before the block. */
    public static void undo(RocksDbContext db, WriteBatch batch, long number) {
        // Reads committed data only, and previous values are those from just before this block, so
        // several blocks are undone newest first.
        for (String family : List.of(UNDO, UtxoCfNames.UTXO_BLOCK_DELTA)) {
            byte[] record = db.get(family, Keys.u64(number));
            if (record == null) {
                throw new IllegalStateException("no undo data for block " + number + ": beyond the rollback window");
            }
            List<CborItem> items = CborReader.decode(record).items();
            try {
                // Walks entries last to first; a nil previous means the key did not exist before
                // the block, so it is deleted rather than restored.
                for (int i = items.size() - 1; i >= 0; i--) {
                    List<CborItem> c = items.get(i).items();
                    if (c.get(2).isNull()) {
                        batch.delete(db.cf(c.get(0).text()), c.get(1).bytes());
                    } else {
                        batch.put(db.cf(c.get(0).text()), c.get(1).bytes(), c.get(2).bytes());
                    }
                }
                batch.delete(db.cf(family), Keys.u64(number));
            } catch (RocksDBException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Stages dropping the undo records of block number (it left the rollback window), and with
     * them the spent outputs that block recorded.
     */
    public static void forget(RocksDbContext db, WriteBatch batch, long number) {
        byte[] delta = db.get(UtxoCfNames.UTXO_BLOCK_DELTA, Keys.u64(number));
        try {
            if (delta != null) {
                for (CborItem change : CborReader.decode(delta).items()) {
                    List<CborItem> c = change.items();
                    // A UTXO_SPENT key with a nil previous value was added by this block, so it is
                    // removed; spent keys that existed before the block are left alone.
                    if (c.get(0).text().equals(UtxoCfNames.UTXO_SPENT) && c.get(2).isNull()) {
                        batch.delete(db.cf(UtxoCfNames.UTXO_SPENT), c.get(1).bytes());
                    }
                }
            }
            // These deletes run even when the UTXO record was absent; after this, undo for the
            // same number throws.
            batch.delete(db.cf(UNDO), Keys.u64(number));
            batch.delete(db.cf(UtxoCfNames.UTXO_BLOCK_DELTA), Keys.u64(number));
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }
}
