/*
 * Checks how ScriptContexts maps redeemers to scripts and builds the data handed to Plutus
 * scripts, and how PlutusEvaluator refuses missing and stray redeemers. One shared transaction
 * spends a key input and a script-locked input, mints under two policies and withdraws from a key
 * credential and a script credential. The assertions trace redeemer indexes through sorted inputs,
 * sorted policies and ordered withdrawals, then compare the V3 and V1/V2 context layouts field by
 * field. The slot-to-time function s * 1000 + 7 makes the time bounds easy to recognise.
 */
package org.ralvizo.runtime.plutus;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.core.PlutusData.ConstrData;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.ProtocolParamsReader;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.Value;
import org.ralvizo.runtime.tx.TxValidator;

class ScriptContextsTest {
    /**
     * The script-locked input; its hash "bb..." sorts before KEY's "cc...", so it becomes spend
     * index 0 even though tx lists it second.
     */
    static final Outpoint LOCKED = new Outpoint("bb".repeat(32), 1);
    static final Outpoint KEY = new Outpoint("cc".repeat(32), 0);
    static final Address KEY_ADDRESS = Address.enterprise(new Credential(false, "0a".repeat(28)), 0);
    /**
     * LOCKED sits at an enterprise address of CHECK_42's script credential and carries a datum,
     * while KEY sits at a key-credential address; both resolve only through this map.
     */
    static final Map<Outpoint, Utxo> UTXOS = Map.of(
            LOCKED, new Utxo(LOCKED, Address.enterprise(new Credential(true, TestScripts.CHECK_42.hash()), 0).toString(),
                    BigInteger.valueOf(5_000_000), List.of(), "dd".repeat(32), "05", null, 1, 1, null),
            KEY, new Utxo(KEY, KEY_ADDRESS.toString(), BigInteger.valueOf(9_000_000), List.of(), null, null, null, 1, 1, null));

    /** Inputs listed key first, two policies, a key and a script withdrawal, spend and mint redeemers. */
    static ScriptTx tx() {
        ScriptTx t = new ScriptTx();
        t.inputs.addAll(List.of(KEY, LOCKED));
        // 5_000_000 + 9_000_000 in, less ScriptTx's default 400_000 fee, gives this 13_600_000, so
        // the transaction balances.
        t.outputs.add(ScriptTx.output(KEY_ADDRESS, 13_600_000, null));
        // The policies are given unsorted; mint index 0 resolves to "11..." because it is the
        // smaller id.
        t.mint = new Value(BigInteger.ZERO, Map.of("ee".repeat(28), Map.of("", BigInteger.ONE),
                "11".repeat(28), Map.of("", BigInteger.ONE)));
        t.withdrawals.put(Address.reward(new Credential(false, "00".repeat(28)), 0), 0L);
        t.withdrawals.put(Address.reward(new Credential(true, "ff".repeat(28)), 0), 0L);
        // A spend redeemer for index 0 carrying 42, which CHECK_42 accepts; tag 1 on the next line
        // is a mint redeemer for index 0.
        t.redeemers.add(ScriptTx.redeemer(0, 0, 42, 0, 0));
        t.redeemers.add(ScriptTx.redeemer(1, 0, 0, 0, 0));
        // With the slot function used below, slot 200 shows up as 200_007 in the context's upper
        // bound.
        t.ttl = 200L;
        return t;
    }

    /**
     * Takes field i of a constructor; anything other than a ConstrData fails the cast.
     */
    static PlutusData field(PlutusData d, int i) {
        return ((ConstrData) d).fields().get(i);
    }

    static PlutusData integer(long v) {
        return new PlutusData.IntData(BigInteger.valueOf(v));
    }

    static PlutusData constr(long tag, PlutusData... fields) {
        return new ConstrData(tag, List.of(fields));
    }

    @Test
    void redeemersPointIntoSortedInputsPoliciesAndLedgerOrderedWithdrawals() {
        ScriptContexts c = new ScriptContexts(Tx.decode(tx().build()), UTXOS, s -> s * 1000 + 7);
        assertEquals(TestScripts.CHECK_42.hash(), c.scriptHash(0, 0));
        // KEY, at spend index 1, is guarded by a key, so it has no script hash.
        assertNull(c.scriptHash(0, 1));
        assertEquals("11".repeat(28), c.scriptHash(1, 0));
        assertEquals("ff".repeat(28), c.scriptHash(3, 0)); // a script credential sorts before a key one
        // The key-credential withdrawal sits at index 1 and has no script.
        assertNull(c.scriptHash(3, 1));
        // The locked output's datum reads back as the integer 5.
        assertEquals(integer(5), c.datum(0));
    }

    @Test
    void buildsTheV3AndLegacyLayouts() {
        Tx tx = Tx.decode(tx().build());
        ScriptContexts c = new ScriptContexts(tx, UTXOS, s -> s * 1000 + 7);
        // The spend redeemer gives a V3 context of three fields: the tx info, the redeemer 42, and
        // the spending info with the output reference and the datum.
        PlutusData v3 = c.context(3, tx.witnesses().redeemers().get(0));
        // An output reference: constructor 0 of the tx id bytes and output index 1.
        PlutusData ref = constr(0, new PlutusData.BytesData(Keys.hex(LOCKED.txHash())), integer(1));
        assertEquals(integer(42), field(v3, 1));
        // Constructor 1 marks spending; it holds the reference and constructor 0 wrapping the
        // datum as a present optional value.
        assertEquals(constr(1, ref, constr(0, integer(5))), field(v3, 2));
        PlutusData info = field(v3, 0);
        assertEquals(16, ((ConstrData) info).fields().size());
        // The first item of the inputs list carries LOCKED's reference, which confirms the inputs
        // are sorted.
        assertEquals(ref, field(((PlutusData.ListData) field(info, 0)).items().get(0), 0));
        // Lower bound is negative infinity, inclusive (constr 1); upper bound is finite 200 * 1000
        // + 7, exclusive (constr 0).
        assertEquals(constr(0, constr(0, constr(0), constr(1)), constr(0, constr(1, integer(200_007)), constr(0))), field(info, 7));
        assertEquals(2, ((PlutusData.MapData) field(info, 4)).entries().size()); // V3 mint: no ada entry
        // V3 carries the tx id as plain bytes; the legacy layout below wraps it in constructor 0.
        assertEquals(new PlutusData.BytesData(Keys.hex(tx.hash())), field(info, 11));

        PlutusData v2 = c.context(2, tx.witnesses().redeemers().get(1));
        // The mint redeemer's purpose is constructor 0 of the policy bytes.
        assertEquals(constr(0, new PlutusData.BytesData(Keys.hex("11".repeat(28)))), field(v2, 1));
        PlutusData legacy = field(v2, 0);
        assertEquals(12, ((ConstrData) legacy).fields().size());
        assertEquals(3, ((PlutusData.MapData) field(legacy, 4)).entries().size()); // V1/V2 mint: zero ada first
        assertEquals(constr(0, new PlutusData.BytesData(Keys.hex(tx.hash()))), field(legacy, 11));
    }

    @Test
    void submissionsNeedARedeemerForEachPlutusScriptAndNoStrayOnes() throws Exception {
        // Reads devnet protocol parameters from a path relative to the working directory, so the
        // test must run from the project root.
        var params = ProtocolParamsReader.read(new ObjectMapper().readTree(Path.of("config/network/devnet/protocol-param.json").toFile()), 0);
        // Resolves inputs only from UTXOS, finds no reference scripts and uses the identity
        // slot-to-time function.
        PlutusEvaluator evaluator = new PlutusEvaluator(o -> Optional.ofNullable(UTXOS.get(o)), h -> Optional.empty(), () -> params, s -> s);
        ScriptTx t = new ScriptTx();
        t.inputs.add(LOCKED);
        // The script travels in the witnesses, but no redeemer is given for spending LOCKED.
        t.scripts.add(TestScripts.CHECK_42);
        var e = assertThrows(TxValidator.Rejected.class, () -> evaluator.run(Tx.decode(t.build()), UTXOS));
        assertTrue(e.getMessage().contains("missing redeemer for spend 0"), e.getMessage());
        // A spend redeemer at index 1 points past the only input.
        t.redeemers.add(ScriptTx.redeemer(0, 1, 42, 0, 0));
        e = assertThrows(TxValidator.Rejected.class, () -> evaluator.run(Tx.decode(t.build()), UTXOS));
        assertTrue(e.getMessage().contains("redeemer spend 1 points at no script"), e.getMessage());
        // a stray redeemer after a valid one is refused too, not a crash while building the first one's context
        t.redeemers.add(0, ScriptTx.redeemer(0, 0, 42, 0, 0));
        e = assertThrows(TxValidator.Rejected.class, () -> evaluator.run(Tx.decode(t.build()), UTXOS));
        assertTrue(e.getMessage().contains("redeemer spend 1 points at no script"), e.getMessage());
    }
}
