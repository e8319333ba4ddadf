/*
 * Assembles a payment transaction from accumulated inputs, outputs and signing seeds, then
 * serializes it. build encodes the body at a trial fee and measures a transaction carrying dummy
 * signatures. It raises the fee to Tx.minFee of that size until the fee covers itself, and only
 * then makes real signatures over the body hash. The change output absorbs whatever the fee and
 * outputs leave, so each new fee also changes the body.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds and signs a simple Conway payment: inputs, outputs, change back to one address, the
 * linear minimum fee (no minimum-UTxO rule), optional ttl, vkey witnesses, valid, optional
 * auxiliary data.
 */
public final class TxBuilder {
    private record Out(Address address, Value value) {}

    private final long minFeeA;
    private final long minFeeB;
    private final List<Outpoint> inputs = new ArrayList<>();
    private final List<Out> outputs = new ArrayList<>();
    private final List<byte[]> seeds = new ArrayList<>();
    private Value available = Value.ZERO;
    private Address change;
    private Long ttl;
    private byte[] auxiliaryData;

    public TxBuilder(long minFeeA, long minFeeB) {
        this.minFeeA = minFeeA;
        this.minFeeB = minFeeB;
    }

    /** Spends an output holding the given value. */
    public TxBuilder input(Outpoint outpoint, Value value) {
        inputs.add(outpoint);
        available = available.add(value);
        return this;
    }

    public TxBuilder output(Address address, Value value) {
        outputs.add(new Out(address, value));
        return this;
    }

    /** Where the rest goes (required); no change output when nothing is left. */
    public TxBuilder change(Address address) {
        change = address;
        return this;
    }

    public TxBuilder ttl(long slot) {
        ttl = slot;
        return this;
    }

    /** Attaches auxiliary data (e.g. a metadata map, CBOR); the body then carries its hash. */
    public TxBuilder auxiliaryData(byte[] cbor) {
        auxiliaryData = cbor;
        return this;
    }

    /** Adds a vkey witness made with this 32-byte Ed25519 seed. */
    public TxBuilder signer(byte[] seed) {
        seeds.add(seed);
        return this;
    }

    /**
     * The signed transaction's CBOR. The fee is raised until it covers the size it produces.
     * Throws IllegalStateException when the inputs do not cover outputs and fee.
     */
    public byte[] build() {
        // This is checked before the loop because body may need to add a change output to this
        // address.
        if (change == null) {
            throw new IllegalStateException("no change address");
        }
        // The first pass measures a fee-free body, and each later pass only raises the fee. The
        // loop stops as soon as the size a fee produces needs no more than that fee.
        long fee = 0;
        while (true) {
            byte[] body = body(fee);
            byte[] tx = tx(body, false);
            long needed = Tx.minFee(minFeeA, minFeeB, tx.length);
            if (needed <= fee) {
                // Signing does not change the length, because the dummy signatures are also 64
                // bytes, so the fee checked above still holds.
                return tx(body, true);
            }
            // A higher fee can change the encoded size of the fee and the change amount, so the
            // body is rebuilt and measured again.
            fee = needed;
        }
    }

    private byte[] body(long fee) {
        Value rest = available.subtract(Value.lovelace(fee));
        for (Out o : outputs) {
            rest = rest.subtract(o.value());
        }
        // Any negative component fails, so a missing native asset throws even when lovelace
        // suffices.
        if (rest.hasNegative()) {
            throw new IllegalStateException("inputs do not cover outputs and fee " + fee + ": short by " + rest.negate());
        }
        List<Out> outs = new ArrayList<>(outputs);
        // Any leftover, even one that is only assets, goes to the change address. An exact match
        // adds no output.
        if (!rest.isZero()) {
            outs.add(new Out(change, rest));
        }
        // The map header must count the entries written below: 3 fixed keys, plus ttl and the
        // auxiliary data hash when they are set.
        CborWriter w = new CborWriter().map(3 + (ttl == null ? 0 : 1) + (auxiliaryData == null ? 0 : 1));
        w.integer(0).tag(258).array(inputs.size());
        for (Outpoint in : inputs) {
            w.array(2).bytes(Keys.hex(in.txHash())).integer(in.index());
        }
        w.integer(1).array(outs.size());
        for (Out o : outs) {
            w.map(2).integer(0).bytes(o.address().bytes()).integer(1);
            o.value().write(w);
        }
        w.integer(2).integer(fee);
        if (ttl != null) {
            w.integer(3).integer(ttl);
        }
        if (auxiliaryData != null) {
            // Key 7 is the blake2b-256 of the auxiliary bytes exactly as attached, which tx later
            // embeds unchanged.
            w.integer(7).bytes(Blake2b.hash256(auxiliaryData));
        }
        return w.toBytes();
    }

    /** The transaction; unsigned uses zero signatures of the same size, for the fee estimate. */
    private byte[] tx(byte[] body, boolean sign) {
        // Signatures cover the hash of the very bytes embedded by raw(body), so the body is never
        // re-encoded between hashing and output.
        byte[] hash = Blake2b.hash256(body);
        CborWriter w = new CborWriter().array(4).raw(body);
        if (seeds.isEmpty()) {
            w.map(0);
        } else {
            // Witness set key 0 holds one [public key, signature] pair per seed, as a tag 258 set.
            w.map(1).integer(0).tag(258).array(seeds.size());
            for (byte[] seed : seeds) {
                w.array(2).bytes(Ed25519.publicKey(seed)).bytes(sign ? Ed25519.sign(seed, hash) : new byte[64]);
            }
        }
        // Marks the transaction valid. The fourth item is the auxiliary data, or null when none
        // was attached.
        w.bool(true);
        return (auxiliaryData == null ? w.nil() : w.raw(auxiliaryData)).toBytes();
    }
}
