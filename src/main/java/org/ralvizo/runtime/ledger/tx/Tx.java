/*
 * Decodes a whole transaction and keeps the bytes it received; the id and the fee size come from
 * those received bytes, not from a re-encoding. Also provides the linear minimum fee.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.cbor.CborReader;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;

import java.util.List;

/**
 * A transaction {@code [body, witness_set, is_valid, auxiliary_data / nil]} (also the pre-Alonzo
 * {@code [body, witness_set, auxiliary_data / nil]}, valid). raw = the bytes as received;
 * auxiliaryData = its bytes as received, null when nil.
 */
public record Tx(byte[] raw, TxBody body, WitnessSet witnesses, boolean valid, byte[] auxiliaryData) {

    /** Decodes a transaction; every defect throws {@link CborException} with the reason. */
    public static Tx decode(byte[] cbor) {
        CborItem item = CborReader.decode(cbor);
        List<CborItem> a = item.items();
        if (a.size() != 3 && a.size() != 4) {
            throw new CborException("a transaction is an array of 4 (or 3) items, got " + a.size());
        }
        // The auxiliary data is always the last item, so the same index serves both the 3-item and
        // 4-item forms; a 3-item transaction counts as valid.
        CborItem aux = a.get(a.size() - 1);
        // The input is cloned so that later changes to the caller's array do not alter raw.
        return new Tx(cbor.clone(), TxBody.fromCbor(a.get(0)), WitnessSet.fromCbor(a.get(1)),
                a.size() == 3 || a.get(2).bool(), aux.isNull() ? null : aux.raw());
    }

    /** The transaction id: blake2b-256 of the body bytes as received, hex. */
    public String hash() {
        return Keys.hex(Blake2b.hash256(body.raw()));
    }

    /** Size in bytes, as the fee rule counts it. */
    public int size() {
        return raw.length;
    }

    /** The linear fee rule: minFeeA × size + minFeeB. */
    public static long minFee(long minFeeA, long minFeeB, int size) {
        // For example, minFeeA 44, minFeeB 1000 and size 300 give 44 × 300 + 1000 = 14200.
        return minFeeA * size + minFeeB;
    }
}
