/*
 * Keeps ledger accounts, pools, chain metadata and per-epoch snapshots in separate RocksDB column
 * families, encoding records as JSON and putting epoch data under a four-byte epoch prefix. Every
 * write is staged in a caller's LedgerBatch. Point reads take an optional batch and, when given
 * one, go through it so a block sees its own uncommitted writes. The scanning reads (scan,
 * stakeSnapshot, poolBlocks, accountKeys) and poolStake always read the committed database, so
 * they miss anything still in a batch.
 */
package org.ralvizo.ledgerstate;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiFunction;

import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.db.RocksDbContext;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.state.LedgerBatch;
import org.ralvizo.runtime.ledger.utxo.UtxoStore;
import org.rocksdb.RocksIterator;

/**
 * The ledger's account state in RocksDB: accounts by stake credential, pools by operator key hash,
 * the running pots, and per epoch the stake snapshot (per credential, per pool, total), the blocks
 * each pool made, the ada pots and the protocol parameters. Writes go through the block's batch;
 * reads see the batch's writes when given it.
 */
public class DefaultAccountStateStore {
    public static final String ACCOUNTS = "account_state";
    public static final String POOLS = "pool_state";
    public static final String EPOCH_STAKE = "epoch_stake";
    public static final String EPOCH_POOL_STAKE = "epoch_pool_stake";
    public static final String EPOCH_POOL_BLOCKS = "epoch_pool_blocks";
    public static final String EPOCH_DATA = "epoch_data";
    public static final String META = "ledger_meta";

    private final RocksDbContext db;

    public DefaultAccountStateStore(RocksDbContext db) {
        this.db = db;
    }

    public static List<String> columnFamilies() {
        return List.of(ACCOUNTS, POOLS, EPOCH_STAKE, EPOCH_POOL_STAKE, EPOCH_POOL_BLOCKS, EPOCH_DATA, META);
    }

    public RocksDbContext db() {
        return db;
    }

    /**
     * Prefixes rest with the epoch as four big-endian bytes: epoch 5 gives 00 00 00 05 followed by
     * rest. All keys of one epoch therefore share a prefix that scan can seek to, and
     * stakeSnapshot and poolBlocks strip it again by skipping four bytes.
     */
    static byte[] epochKey(int epoch, byte[] rest) {
        return Keys.concat(ByteBuffer.allocate(4).putInt(epoch).array(), rest);
    }

    private BiFunction<String, byte[], byte[]> reader(LedgerBatch batch) {
        // A null batch reads committed data. Otherwise reads go to the batch, which by the class
        // contract also returns its own staged writes.
        return batch == null ? db::get : batch::get;
    }

    public Optional<AccountState> account(LedgerBatch batch, Credential c) {
        return Optional.ofNullable(reader(batch).apply(ACCOUNTS, UtxoStore.credentialKey(c))).map(v -> Json.read(v, AccountState.class));
    }

    public void putAccount(LedgerBatch batch, Credential c, AccountState account) {
        batch.put(ACCOUNTS, UtxoStore.credentialKey(c), Json.write(account));
    }

    /** Adds amount (may be negative) to a registered account's rewards; false when it is not registered. */
    public boolean addRewards(LedgerBatch batch, Credential c, BigInteger amount) {
        // Reads through the batch, so several credits in one batch add up: rewards of 10 followed
        // by +5 and +3 in the same batch end at 18. An unregistered credential stays absent rather
        // than being created.
        Optional<AccountState> account = account(batch, c);
        account.ifPresent(a -> putAccount(batch, c, a.withRewards(a.rewards().add(amount))));
        return account.isPresent();
    }

    public void removeAccount(LedgerBatch batch, Credential c) {
        batch.delete(ACCOUNTS, UtxoStore.credentialKey(c));
    }

    public Optional<PoolState> pool(LedgerBatch batch, String poolHash) {
        return Optional.ofNullable(reader(batch).apply(POOLS, Keys.hex(poolHash))).map(v -> Json.read(v, PoolState.class));
    }

    public void putPool(LedgerBatch batch, String poolHash, PoolState pool) {
        batch.put(POOLS, Keys.hex(poolHash), Json.write(pool));
    }

    public void removePool(LedgerBatch batch, String poolHash) {
        batch.delete(POOLS, Keys.hex(poolHash));
    }

    /** Every key and value of a family as stored (not counting a batch's writes). */
    public Map<byte[], byte[]> scan(String cf, byte[] prefix) {
        Map<byte[], byte[]> entries = new LinkedHashMap<>();
        try (RocksIterator it = db.iterator(cf)) {
            for (it.seek(prefix); it.isValid() && Keys.startsWith(it.key(), prefix); it.next()) {
                entries.put(it.key(), it.value());
            }
        }
        return entries;
    }

    public <T> Optional<T> epochData(LedgerBatch batch, int epoch, String name, Class<T> type) {
        return Optional.ofNullable(reader(batch).apply(EPOCH_DATA, epochKey(epoch, Keys.utf8(name))))
                .map(v -> Json.read(v, type));
    }

    public void putEpochData(LedgerBatch batch, int epoch, String name, Object value) {
        batch.put(EPOCH_DATA, epochKey(epoch, Keys.utf8(name)), Json.write(value));
    }

    public Optional<BigInteger> poolStake(int epoch, String poolHash) {
        // Reads committed data only, with no batch, so stake staged in an open batch is not seen.
        return Optional.ofNullable(db.get(EPOCH_POOL_STAKE, epochKey(epoch, Keys.hex(poolHash)))).map(BigInteger::new);
    }

    /** The snapshot entries of an epoch: credential → [amount, pool]. */
    public Map<Credential, Object[]> stakeSnapshot(int epoch) {
        Map<Credential, Object[]> snapshot = new LinkedHashMap<>();
        scan(EPOCH_STAKE, epochKey(epoch, new byte[0])).forEach((k, v) -> {
            // Values are written by putSnapshotEntry as the decimal amount, optionally followed by
            // a space and the pool. A value with one part means the credential was not delegated
            // and is returned with a null pool.
            String[] parts = new String(v).split(" ");
            snapshot.put(UtxoStore.credential(java.util.Arrays.copyOfRange(k, 4, k.length)),
                    new Object[] {new BigInteger(parts[0]), parts.length > 1 ? parts[1] : null});
        });
        return snapshot;
    }

    /** The blocks each pool made in a finished epoch. */
    public Map<String, Long> poolBlocks(int epoch) {
        Map<String, Long> blocks = new LinkedHashMap<>();
        scan(EPOCH_POOL_BLOCKS, epochKey(epoch, new byte[0])).forEach((k, v) ->
                blocks.put(Keys.hex(java.util.Arrays.copyOfRange(k, 4, k.length)), Keys.u64(v)));
        return blocks;
    }

    public void countBlock(LedgerBatch batch, int epoch, String poolHash) {
        byte[] key = epochKey(epoch, Keys.hex(poolHash));
        // Read from the batch, so blocks counted earlier in the same batch are included. A missing
        // count starts at 0, so a pool's first block stores 1.
        byte[] current = batch.get(EPOCH_POOL_BLOCKS, key);
        batch.put(EPOCH_POOL_BLOCKS, key, Keys.u64((current == null ? 0 : Keys.u64(current)) + 1));
    }

    public void putSnapshotEntry(LedgerBatch batch, int epoch, Credential c, BigInteger amount, String pool) {
        // Stored as text: amount 1000 with pool abc becomes "1000 abc", and a null pool stores
        // "1000" alone.
        batch.put(EPOCH_STAKE, epochKey(epoch, UtxoStore.credentialKey(c)), Keys.utf8(amount + (pool == null ? "" : " " + pool)));
    }

    public void putPoolStake(LedgerBatch batch, int epoch, String poolHash, BigInteger amount) {
        // Stored as BigInteger's two's-complement bytes, which poolStake turns back into a number
        // with new BigInteger(bytes).
        batch.put(EPOCH_POOL_STAKE, epochKey(epoch, Keys.hex(poolHash)), amount.toByteArray());
    }

    /** Credential keys of the registered accounts, as stored. */
    public List<byte[]> accountKeys() {
        return new ArrayList<>(scan(ACCOUNTS, new byte[0]).keySet());
    }

    public Optional<byte[]> meta(LedgerBatch batch, String name) {
        return Optional.ofNullable(reader(batch).apply(META, Keys.utf8(name)));
    }

    public void putMeta(LedgerBatch batch, String name, byte[] value) {
        batch.put(META, Keys.utf8(name), value);
    }
}
