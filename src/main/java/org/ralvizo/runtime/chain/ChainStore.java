/*
 * Keeps the chain in five RocksDB column families keyed by block number, block hash or transaction
 * hash. Reads go straight to the database. The tip entry in META holds the tip's block number and
 * is resolved through BLOCK_META. stageBlock and stageRemoveTip only add to a batch, so nothing
 * changes until the caller writes it; putMeta is the one direct write.
 */
package org.ralvizo.runtime.chain;

import java.util.List;
import java.util.Optional;

import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.db.RocksDbContext;
import org.rocksdb.RocksDBException;
import org.rocksdb.WriteBatch;

/**
 * Blocks by number and by hash, the raw block bytes as received, the transaction index and the
 * tip, in RocksDB. Writes are staged into the caller's batch so that a block and its ledger
 * changes land together.
 */
public final class ChainStore {
    public static final String BLOCKS = "chain_blocks";
    public static final String BLOCK_META = "chain_block_meta";
    public static final String BLOCK_BY_HASH = "chain_block_hash";
    public static final String TX_INDEX = "chain_tx_index";
    public static final String META = "chain_meta";

    /**
     * Key in META for the tip's encoded block number.
     */
    private static final byte[] TIP = Keys.utf8("tip");

    private final RocksDbContext db;

    public ChainStore(RocksDbContext db) {
        this.db = db;
    }

    /**
     * Names needed to open the database with these column families.
     */
    public static List<String> columnFamilies() {
        return List.of(BLOCKS, BLOCK_META, BLOCK_BY_HASH, TX_INDEX, META);
    }

    public Optional<StoredBlock> tip() {
        byte[] number = db.get(META, TIP);
        // The tip is stored as a number, so the lookup takes two reads: the number, then its
        // metadata.
        return number == null ? Optional.empty() : byNumber(Keys.u64(number));
    }

    public Optional<StoredBlock> byNumber(long number) {
        byte[] meta = db.get(BLOCK_META, Keys.u64(number));
        return meta == null ? Optional.empty() : Optional.of(Json.read(meta, StoredBlock.class));
    }

    public Optional<StoredBlock> byHash(String hash) {
        // Hashes are hex strings in the API and raw bytes as keys; Keys.hex converts between them.
        byte[] number = db.get(BLOCK_BY_HASH, Keys.hex(hash));
        return number == null ? Optional.empty() : byNumber(Keys.u64(number));
    }

    /** The block's CBOR exactly as it was produced or received. */
    public Optional<byte[]> rawBlock(long number) {
        return Optional.ofNullable(db.get(BLOCKS, Keys.u64(number)));
    }

    public Optional<TxLocation> txLocation(String txHash) {
        byte[] value = db.get(TX_INDEX, Keys.hex(txHash));
        return value == null ? Optional.empty() : Optional.of(Json.read(value, TxLocation.class));
    }

    public Optional<byte[]> meta(String key) {
        return Optional.ofNullable(db.get(META, Keys.utf8(key)));
    }

    /**
     * Writes immediately, outside any block batch.
     */
    public void putMeta(String key, byte[] value) {
        db.put(META, Keys.utf8(key), value);
    }

    /** Stages the block as the new tip. */
    public void stageBlock(WriteBatch batch, StoredBlock block, byte[] raw) {
        try {
            // One encoded block number serves as the key for the raw bytes and the metadata, and
            // as the value for the hash index and the tip.
            byte[] number = Keys.u64(block.number());
            batch.put(db.cf(BLOCKS), number, raw);
            batch.put(db.cf(BLOCK_META), number, Json.write(block));
            batch.put(db.cf(BLOCK_BY_HASH), Keys.hex(block.hash()), number);
            // Each transaction is indexed by its hash together with its position in the block.
            // ChainQueryService uses that position to pick the transaction out of the decoded raw
            // block.
            for (int i = 0; i < block.txHashes().size(); i++) {
                batch.put(db.cf(TX_INDEX), Keys.hex(block.txHashes().get(i)),
                        Json.write(new TxLocation(block.number(), i, block.slot())));
            }
            // The tip moves in the same batch as the block, so both land together.
            batch.put(db.cf(META), TIP, number);
        } catch (RocksDBException e) {
            // RocksDB's checked exception becomes unchecked so callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    /** Stages the removal of the tip block; the block before it becomes the tip. */
    public void stageRemoveTip(WriteBatch batch, StoredBlock block) {
        try {
            byte[] number = Keys.u64(block.number());
            batch.delete(db.cf(BLOCKS), number);
            batch.delete(db.cf(BLOCK_META), number);
            batch.delete(db.cf(BLOCK_BY_HASH), Keys.hex(block.hash()));
            for (String tx : block.txHashes()) {
                batch.delete(db.cf(TX_INDEX), Keys.hex(tx));
            }
            // A block without a previous hash is the first one, so removing it leaves no tip.
            // Otherwise the tip steps back to number - 1.
            if (block.prevHash() == null) {
                batch.delete(db.cf(META), TIP);
            } else {
                batch.put(db.cf(META), TIP, Keys.u64(block.number() - 1));
            }
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }
}
