/*
 * Assembles raw transaction bytes field by field for Plutus tests. Callers fill the public lists
 * and fields, then body writes the body map and build wraps it with a witness set, a true validity
 * flag and no auxiliary data. Optional entries are written only when set, so the map sizes counted
 * up front must match what is written. Signatures and hash both take Blake2b-256 of bytes that
 * body produces, so they agree as long as nothing changes between the calls.
 */
package org.ralvizo.runtime.plutus;

import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.core.PlutusDataCbor;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.tx.Script;
import org.ralvizo.runtime.ledger.tx.Value;
import org.ralvizo.runtime.ledger.tx.WitnessSet.Redeemer;

/**
 * Builds test transactions with Plutus parts: outputs with inline datums, collateral, mint,
 * withdrawals, redeemers (array form) and Plutus scripts in the witnesses.
 */
public final class ScriptTx {
    public final List<Outpoint> inputs = new ArrayList<>();
    public final List<Outpoint> collateral = new ArrayList<>();
    /**
     * Outputs are ready-encoded CBOR and are written unchanged; output builds them.
     */
    public final List<byte[]> outputs = new ArrayList<>();
    /**
     * Insertion order is kept and written as it stands; no sorting happens here.
     */
    public final Map<Address, Long> withdrawals = new LinkedHashMap<>();
    public final List<Redeemer> redeemers = new ArrayList<>();
    public final List<Script> scripts = new ArrayList<>();
    /**
     * Ed25519 seeds; each one yields a key witness that signs the body hash.
     */
    public final List<byte[]> signers = new ArrayList<>();
    public Value mint = Value.ZERO;
    /**
     * 400_000 lovelace unless a test sets another fee.
     */
    public long fee = 400_000;
    public Long ttl;

    /** A map-form output, with an inline datum when datum is not null. */
    public static byte[] output(Address to, long lovelace, PlutusData datum) {
        // Key 0 holds the address and key 1 the lovelace; when a datum is given, key 2 holds it
        // inline as [1, tag 24 of the datum's CBOR].
        CborWriter w = new CborWriter().map(datum == null ? 2 : 3).integer(0).bytes(to.bytes()).integer(1).integer(lovelace);
        if (datum != null) {
            w.integer(2).array(2).integer(1).tag(24).bytes(PlutusDataCbor.encode(datum));
        }
        return w.toBytes();
    }

    public static Redeemer redeemer(int tag, int index, long value, long mem, long steps) {
        // The redeemer data is a Plutus integer, and mem and steps become its execution units.
        return new Redeemer(tag, index, PlutusDataCbor.encode(new PlutusData.IntData(BigInteger.valueOf(value))), mem, steps);
    }

    public byte[] body() {
        // Inputs, outputs and fee are always present, and each optional part adds one entry.
        CborWriter w = new CborWriter().map(3 + (ttl == null ? 0 : 1) + (withdrawals.isEmpty() ? 0 : 1)
                + (mint.isZero() ? 0 : 1) + (collateral.isEmpty() ? 0 : 1));
        inputs(w.integer(0), inputs).integer(1).array(outputs.size());
        outputs.forEach(w::raw);
        w.integer(2).integer(fee);
        if (ttl != null) {
            w.integer(3).integer(ttl);
        }
        if (!withdrawals.isEmpty()) {
            w.integer(5).map(withdrawals.size());
            withdrawals.forEach((a, q) -> w.bytes(a.bytes()).integer(q));
        }
        if (!mint.isZero()) {
            // Policy ids and asset names are hex strings decoded to bytes; quantities may be
            // negative to burn.
            w.integer(9).map(mint.assets().size());
            mint.assets().forEach((policy, names) -> {
                w.bytes(Keys.hex(policy)).map(names.size());
                names.forEach((name, q) -> w.bytes(Keys.hex(name)).integer(q));
            });
        }
        if (!collateral.isEmpty()) {
            // Collateral inputs use the same list form under key 13.
            inputs(w.integer(13), collateral);
        }
        return w.toBytes();
    }

    public byte[] build() {
        byte[] body = body();
        // One witness entry for each non-empty signer or redeemer list, plus one for each distinct
        // script version present.
        CborWriter w = new CborWriter().array(4).raw(body).map((signers.isEmpty() ? 0 : 1) + (redeemers.isEmpty() ? 0 : 1)
                + (int) scripts.stream().map(Script::type).distinct().count());
        if (!signers.isEmpty()) {
            w.integer(0).array(signers.size());
            signers.forEach(s -> w.array(2).bytes(Ed25519.publicKey(s)).bytes(Ed25519.sign(s, Blake2b.hash256(body))));
        }
        if (!redeemers.isEmpty()) {
            w.integer(5).array(redeemers.size());
            // Array form: tag, index, data, then [mem, steps].
            redeemers.forEach(r -> w.array(4).integer(r.tag()).integer(r.index()).raw(r.data()).array(2).integer(r.mem()).integer(r.steps()));
        }
        for (int i = 1; i <= 3; i++) {
            int type = i;
            List<Script> ofType = scripts.stream().filter(s -> s.type() == type).toList();
            if (!ofType.isEmpty()) {
                // Version 1 goes under witness key 3, and versions 2 and 3 go under 6 and 7.
                w.integer(type == 1 ? 3 : type + 4).array(ofType.size());
                ofType.forEach(s -> w.bytes(s.bytes()));
            }
        }
        // true marks the transaction valid, and null stands for no auxiliary data.
        return w.bool(true).nil().toBytes();
    }

    public String hash() {
        // The id hashes the body alone, so adding witnesses does not change it.
        return Keys.hex(Blake2b.hash256(body()));
    }

    private static CborWriter inputs(CborWriter w, List<Outpoint> outpoints) {
        w.array(outpoints.size());
        // Each outpoint becomes [tx hash bytes, output index].
        outpoints.forEach(o -> w.array(2).bytes(Keys.hex(o.txHash())).integer(o.index()));
        return w;
    }
}
