/*
 * Keeps the UTXO set in RocksDB column families and answers UTXO queries from them. add and spend
 * keep four structures in step within one batch: the unspent JSON record by outpoint key, an
 * empty-valued address index entry, the spent copy that getUtxo falls back to, and a
 * per-credential lovelace balance. The address index key is address prefix, block number, then
 * outpoint key. A pointer address counts toward a balance only when putPointer has already
 * recorded its credential.
 */
package org.ralvizo.runtime.ledger.utxo;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.ralvizo.api.utxo.UtxoState;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.db.RocksDbContext;
import org.ralvizo.runtime.db.UtxoCfNames;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.state.LedgerBatch;
import org.ralvizo.runtime.ledger.tx.Script;
import org.rocksdb.RocksIterator;

/**
 * The UTXO set in the UTXO column families: unspent outputs by outpoint, an address index ordered
 * by block, spent outputs kept while their block can be rolled back, scripts by hash, lovelace per
 * stake credential and stake pointers. Writes go through the block's {@link LedgerBatch}.
 */
public final class UtxoStore implements UtxoState {
    /**
     * Appended to an address prefix, this all-0xff suffix sorts after that address's entries, so
     * seekForPrev lands on its last entry.
     */
    private static final byte[] MAX_SUFFIX = {(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff,
        (byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff};

    private final RocksDbContext db;

    public UtxoStore(RocksDbContext db) {
        this.db = db;
    }

    static byte[] key(Outpoint o) {
        // The outpoint key is the transaction hash bytes followed by the index as two big-endian
        // bytes.
        return Keys.concat(Keys.hex(o.txHash()), new byte[] {(byte) (o.index() >> 8), (byte) o.index()});
    }

    /** The address index key prefix: the address length, then its bytes. */
    public static byte[] addressPrefix(byte[] address) {
        // The leading length byte stops an address that is a byte prefix of a longer one from
        // matching the longer one's entries.
        return Keys.concat(new byte[] {(byte) address.length}, address);
    }

    private static byte[] addressKey(Utxo u, byte[] address) {
        // Entries of one address sort by block number, and a negative block number is written as
        // 0. spend rebuilds this key from the stored Utxo to delete it, so both must derive the
        // key the same way.
        return Keys.concat(addressPrefix(address), Keys.u64(Math.max(0, u.blockNumber())), key(u.outpoint()));
    }

    /** Key of a stake credential: 1 for a script, 0 for a key, then the hash. */
    public static byte[] credentialKey(Credential c) {
        return Keys.concat(new byte[] {(byte) (c.script() ? 1 : 0)}, c.hashBytes());
    }

    /** The credential of a {@link #credentialKey}. */
    public static Credential credential(byte[] key) {
        byte[] hash = Arrays.copyOfRange(key, 1, 29);
        return key[0] == 1 ? Credential.script(hash) : Credential.key(hash);
    }

    /** The unspent output, or else the spent one still kept. */
    @Override
    public Optional<Utxo> getUtxo(Outpoint outpoint) {
        // Unspent is checked first. The spent column family keeps outputs whose block may still be
        // rolled back.
        byte[] value = db.get(UtxoCfNames.UTXO_UNSPENT, key(outpoint));
        if (value == null) {
            value = db.get(UtxoCfNames.UTXO_SPENT, key(outpoint));
        }
        return Optional.ofNullable(value).map(v -> Json.read(v, Utxo.class));
    }

    public Optional<Utxo> getUnspent(Outpoint outpoint) {
        return Optional.ofNullable(db.get(UtxoCfNames.UTXO_UNSPENT, key(outpoint))).map(v -> Json.read(v, Utxo.class));
    }

    @Override
    public List<Utxo> getUtxosByAddress(String address, int page, int count, boolean desc) {
        byte[] prefix = addressPrefix(Address.parse(address).bytes());
        List<Utxo> out = new ArrayList<>();
        // Pages are 1-based, and any page of 1 or less means the first page. Page 3 with count 10
        // skips 20 index entries.
        long skip = (long) (Math.max(page, 1) - 1) * count;
        try (RocksIterator it = db.iterator(UtxoCfNames.UTXO_ADDR)) {
            if (desc) {
                it.seekForPrev(Keys.concat(prefix, MAX_SUFFIX));
            } else {
                it.seek(prefix);
            }
            for (; it.isValid() && Keys.startsWith(it.key(), prefix) && out.size() < count; RocksDbContext.step(it, desc)) {
                // Skipped index entries are counted before the unspent lookup, while only outputs
                // actually found count toward count.
                if (skip > 0) {
                    skip--;
                    continue;
                }
                byte[] k = it.key();
                // Strips the address prefix and the 8-byte block number to recover the outpoint
                // key.
                byte[] value = db.get(UtxoCfNames.UTXO_UNSPENT, Arrays.copyOfRange(k, prefix.length + 8, k.length));
                if (value != null) {
                    out.add(Json.read(value, Utxo.class));
                }
            }
        }
        return out;
    }

    /** A script (bytes as carried in witnesses and reference scripts) by hash. */
    public Optional<Script> getScript(String scriptHash) {
        byte[] value = db.get(UtxoCfNames.SCRIPT_REF, Keys.hex(scriptHash));
        // The first byte is the script type written by putScript, and the rest are the script
        // bytes.
        return Optional.ofNullable(value).map(v -> new Script(v[0], Arrays.copyOfRange(v, 1, v.length)));
    }

    /** Lovelace in unspent outputs staked to the credential. */
    public BigInteger stakeBalance(Credential credential) {
        byte[] value = db.get(UtxoCfNames.UTXO_STAKE_BALANCE, credentialKey(credential));
        // Balances are stored as BigInteger two's-complement bytes, and a missing entry means
        // zero.
        return value == null ? BigInteger.ZERO : new BigInteger(value);
    }

    /** Adds an output created in the block; its reference script, if any, is recorded too. */
    public void add(LedgerBatch batch, Utxo utxo, Address address, Script scriptRef) {
        batch.put(UtxoCfNames.UTXO_UNSPENT, key(utxo.outpoint()), Json.write(utxo));
        batch.put(UtxoCfNames.UTXO_ADDR, addressKey(utxo, address.bytes()), new byte[0]);
        stake(batch, address, utxo.lovelace());
        if (scriptRef != null) {
            putScript(batch, scriptRef);
        }
    }

    /** Spends an unspent output; returns it, or null when it is not unspent. */
    public Utxo spend(LedgerBatch batch, Outpoint outpoint) {
        // Returns null without writing anything when the outpoint has no unspent record in the
        // batch's view.
        byte[] value = batch.get(UtxoCfNames.UTXO_UNSPENT, key(outpoint));
        if (value == null) {
            return null;
        }
        Utxo utxo = Json.read(value, Utxo.class);
        Address address = Address.parse(utxo.address());
        batch.delete(UtxoCfNames.UTXO_UNSPENT, key(outpoint));
        batch.delete(UtxoCfNames.UTXO_ADDR, addressKey(utxo, address.bytes()));
        // The unchanged JSON moves to the spent family so getUtxo can still find it.
        batch.put(UtxoCfNames.UTXO_SPENT, key(outpoint), value);
        // Subtracts the same lovelace that add credited, resolved to the same credential.
        stake(batch, address, utxo.lovelace().negate());
        return utxo;
    }

    public void putScript(LedgerBatch batch, Script script) {
        batch.put(UtxoCfNames.SCRIPT_REF, Keys.hex(script.hash()),
                Keys.concat(new byte[] {(byte) script.type()}, script.bytes()));
    }

    /** Records that the stake registration at this pointer names the credential. */
    public void putPointer(LedgerBatch batch, Address.Pointer pointer, Credential credential) {
        batch.put(UtxoCfNames.UTXO_POINTER, pointerKey(pointer), credentialKey(credential));
    }

    private static byte[] pointerKey(Address.Pointer p) {
        return Keys.concat(Keys.u64(p.slot()), Keys.u64(p.txIndex()), Keys.u64(p.certIndex()));
    }

    private void stake(LedgerBatch batch, Address address, BigInteger delta) {
        byte[] credential = null;
        // A base address's stake credential is used directly. A pointer address is resolved
        // through the pointer column family. An unknown pointer, or an address with neither,
        // leaves balances untouched.
        if (address.stake() != null) {
            credential = credentialKey(address.stake());
        } else if (address.pointer() != null) {
            credential = batch.get(UtxoCfNames.UTXO_POINTER, pointerKey(address.pointer()));
        }
        if (credential == null || delta.signum() == 0) {
            return;
        }
        byte[] current = batch.get(UtxoCfNames.UTXO_STAKE_BALANCE, credential);
        BigInteger updated = (current == null ? BigInteger.ZERO : new BigInteger(current)).add(delta);
        // A balance that reaches zero is deleted rather than stored, and stakeBalance reads it
        // back as zero.
        if (updated.signum() == 0) {
            batch.delete(UtxoCfNames.UTXO_STAKE_BALANCE, credential);
        } else {
            batch.put(UtxoCfNames.UTXO_STAKE_BALANCE, credential, updated.toByteArray());
        }
    }
}
