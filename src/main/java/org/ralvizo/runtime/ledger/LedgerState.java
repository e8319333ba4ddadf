/*
 * Acts as a block stage: for each block it decodes every transaction, updates the UTXO set and the
 * indexes this class owns, then lets each registered rule see the transaction and the outputs it
 * spent. All writes of a block go through one LedgerBatch over the caller's WriteBatch, which also
 * records undo data under the block number; rollback replays that undo, and undo older than the
 * retention window is forgotten. Genesis funds are written once, guarded by a marker key in the
 * UTXO metadata.
 */
package org.ralvizo.runtime.ledger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.ralvizo.api.model.AddressFirstSeen;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.chain.Block;
import org.ralvizo.runtime.chain.BlockStage;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.chain.StoredBlock;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.db.RocksDbContext;
import org.ralvizo.runtime.db.UtxoCfNames;
import org.ralvizo.runtime.genesis.GenesisConfig;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.state.LedgerBatch;
import org.ralvizo.runtime.ledger.tx.Certificate;
import org.ralvizo.runtime.ledger.tx.Script;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.TxOutput;
import org.ralvizo.runtime.ledger.utxo.UtxoStore;
import org.rocksdb.WriteBatch;

/**
 * Applies blocks to the ledger: the UTXO set, scripts, stake pointers, address history (and, when
 * enabled, where each address was first seen), then the registered rules. Undo data is kept for
 * the rollback window; the genesis funds are the UTXOs before the first block.
 */
public final class LedgerState implements BlockStage {
    public static final String ADDRESS_TXS = "address_txs";
    public static final String ADDRESS_FIRST_SEEN = "address_first_seen";
    /**
     * Its presence means the genesis funds were already written.
     */
    private static final byte[] GENESIS_APPLIED = Keys.utf8("genesis_applied");

    private final RocksDbContext db;
    private final UtxoStore utxos;
    private final SlotClock clock;
    /**
     * How many recent blocks keep undo data, and so how deep a rollback can reach.
     */
    private final long retentionBlocks;
    private final boolean firstSeenEnabled;
    /**
     * Rules run in the order they were added, once per block and once per transaction.
     */
    private final List<LedgerRule> rules = new CopyOnWriteArrayList<>();

    public LedgerState(RocksDbContext db, UtxoStore utxos, SlotClock clock, long retentionBlocks,
                       boolean firstSeenEnabled) {
        this.db = db;
        this.utxos = utxos;
        this.clock = clock;
        this.retentionBlocks = retentionBlocks;
        this.firstSeenEnabled = firstSeenEnabled;
    }

    public static List<String> columnFamilies() {
        // Column families this state needs opened in the store.
        return List.of(LedgerBatch.UNDO, ADDRESS_TXS, ADDRESS_FIRST_SEEN);
    }

    public void addRule(LedgerRule rule) {
        rules.add(rule);
    }

    /**
     * Puts the genesis initial funds into the UTXO set once: each address's output is at index 0 of
     * the pseudo transaction whose hash is the blake2b-256 of the address bytes.
     */
    public void applyGenesis(GenesisConfig genesis) {
        // The check makes the call idempotent across restarts; the marker is written in the same
        // batch as the funds.
        if (db.get(UtxoCfNames.UTXO_META, GENESIS_APPLIED) != null) {
            return;
        }
        try (WriteBatch batch = new WriteBatch()) {
            LedgerBatch ledger = new LedgerBatch(db, batch);
            // initialFunds maps hex-encoded address bytes to a lovelace amount.
            for (var fund : genesis.shelley().path("initialFunds").properties()) {
                Address address = Address.fromBytes(Keys.hex(fund.getKey()));
                // Each address gets its own pseudo transaction hash, so distinct addresses get
                // distinct outpoints.
                Outpoint outpoint = new Outpoint(Keys.hex(Blake2b.hash256(address.bytes())), 0);
                utxos.add(ledger, new Utxo(outpoint, address.toString(), fund.getValue().bigIntegerValue(), List.of(),
                        null, null, null, -1, 0, null), address, null);
            }
            ledger.put(UtxoCfNames.UTXO_META, GENESIS_APPLIED, new byte[] {1});
            db.write(batch);
        }
    }

    @Override
    public void apply(WriteBatch writeBatch, Block block) {
        StoredBlock meta = block.meta();
        LedgerBatch batch = new LedgerBatch(db, writeBatch);
        // beginBlock runs for all rules before any transaction, so epoch-boundary work sees the
        // state left by the previous block.
        for (LedgerRule rule : rules) {
            rule.beginBlock(batch, meta);
        }
        for (int i = 0; i < block.txs().size(); i++) {
            Tx tx = Tx.decode(block.txs().get(i));
            // tx.valid() decides whether inputs or collateral are spent; either way the rules
            // receive the UTXOs actually removed.
            List<Utxo> spent = tx.valid() ? applyValid(batch, meta, i, tx) : applyInvalid(batch, meta, i, tx);
            for (LedgerRule rule : rules) {
                rule.applyTx(batch, meta, i, tx, spent);
            }
        }
        // Undo for this block is recorded under its number, before older undo is pruned in the
        // same write batch.
        batch.finish(meta.number());
        // Example: with retention 2160, applying block 3000 forgets the undo of block 840; blocks
        // below the window prune nothing.
        if (meta.number() - retentionBlocks >= 0) {
            LedgerBatch.forget(db, writeBatch, meta.number() - retentionBlocks);
        }
    }

    @Override
    public void rollback(WriteBatch batch, StoredBlock block) {
        LedgerBatch.undo(db, batch, block.number());
    }

    private List<Utxo> applyValid(LedgerBatch batch, StoredBlock block, int index, Tx tx) {
        // Inputs are spent before outputs are added; the rules get the spent list returned here.
        List<Utxo> spent = spendAll(batch, tx.body().inputs());
        List<TxOutput> outputs = tx.body().outputs();
        for (int o = 0; o < outputs.size(); o++) {
            addOutput(batch, block, tx.hash(), o, outputs.get(o));
        }
        for (Script script : tx.witnesses().scripts()) {
            utxos.putScript(batch, script);
        }
        List<Certificate> certificates = tx.body().certificates();
        for (int c = 0; c < certificates.size(); c++) {
            Credential registered = registeredCredential(certificates.get(c));
            if (registered != null) {
                // A pointer is keyed by block slot, transaction index and certificate index and
                // points to the registered credential.
                utxos.putPointer(batch, new Address.Pointer(block.slot(), index, c), registered);
            }
        }
        history(batch, block, index, tx, spent, outputs);
        return spent;
    }

    /** A transaction whose scripts failed: the collateral is taken, the collateral return is paid. */
    private List<Utxo> applyInvalid(LedgerBatch batch, StoredBlock block, int index, Tx tx) {
        // Only collateral inputs are spent; the regular inputs and outputs are ignored.
        List<Utxo> spent = spendAll(batch, tx.body().collateral());
        List<TxOutput> outputs = new ArrayList<>();
        if (tx.body().collateralReturn() != null) {
            outputs.add(tx.body().collateralReturn());
            // The collateral return sits at the index right after the regular outputs, which
            // getTxOutputs in LedgerQueryService relies on.
            addOutput(batch, block, tx.hash(), tx.body().outputs().size(), tx.body().collateralReturn());
        }
        history(batch, block, index, tx, spent, outputs);
        return spent;
    }

    private List<Utxo> spendAll(LedgerBatch batch, List<Outpoint> inputs) {
        List<Utxo> spent = new ArrayList<>();
        for (Outpoint input : inputs) {
            Utxo utxo = utxos.spend(batch, input);
            // Inputs the store cannot find are skipped, so spent may be shorter than the input
            // list.
            if (utxo != null) {
                spent.add(utxo);
            }
        }
        return spent;
    }

    private void addOutput(LedgerBatch batch, StoredBlock block, String txHash, int index, TxOutput out) {
        utxos.add(batch, out.toUtxo(new Outpoint(txHash, index), block.number(), block.slot()), out.address(),
                out.scriptRef());
    }

    private static Credential registeredCredential(Certificate certificate) {
        // Only the certificate kinds that register a stake credential give one; every other
        // certificate yields null and no pointer.
        return switch (certificate) {
            case Certificate.StakeRegistration r -> r.credential();
            case Certificate.StakeRegDelegation r -> r.credential();
            case Certificate.VoteRegDelegation r -> r.credential();
            case Certificate.StakeVoteRegDelegation r -> r.credential();
            default -> null;
        };
    }

    private void history(LedgerBatch batch, StoredBlock block, int index, Tx tx, List<Utxo> spent,
                         List<TxOutput> outputs) {
        // An ordered set, so an address both spending and receiving in one transaction gets a
        // single history row.
        Set<String> addresses = new LinkedHashSet<>();
        spent.forEach(u -> addresses.add(u.address()));
        outputs.forEach(o -> addresses.add(o.address().toString()));
        // Value: the 32-byte transaction hash, then the slot as 8 bytes.
        byte[] value = Keys.concat(Keys.hex(tx.hash()), Keys.u64(block.slot()));
        for (String text : addresses) {
            byte[] address = Address.parse(text).bytes();
            // Key: address prefix, 8-byte block number, then the transaction index in two
            // big-endian bytes, so entries sort by block then position.
            batch.put(ADDRESS_TXS, Keys.concat(UtxoStore.addressPrefix(address), Keys.u64(block.number()),
                    new byte[] {(byte) (index >> 8), (byte) index}), value);
            // First-seen rows are written only when the option is on and never overwritten, so a
            // later block keeps the earlier record.
            if (firstSeenEnabled && batch.get(ADDRESS_FIRST_SEEN, address) == null) {
                batch.put(ADDRESS_FIRST_SEEN, address, Json.write(new AddressFirstSeen(text, block.slot(),
                        block.number(), block.hash(), tx.hash(), clock.slotTime(block.slot()))));
            }
        }
    }

    /** The lovelace the genesis funds put into UTXOs. */
    public static BigInteger genesisFunds(GenesisConfig genesis) {
        BigInteger funds = BigInteger.ZERO;
        // Sums the same initialFunds values applyGenesis writes; a non-numeric value counts as
        // zero.
        for (var entry : genesis.shelley().path("initialFunds").properties()) {
            funds = funds.add(entry.getValue().bigIntegerValue());
        }
        return funds;
    }
}
