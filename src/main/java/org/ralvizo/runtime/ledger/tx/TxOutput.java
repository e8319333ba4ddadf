/*
 * Decodes a transaction output from either its legacy array form or its keyed map form, and
 * converts it to the API Utxo model. Inline datums and reference scripts are wrapped in tag 24
 * byte strings, which embedded unwraps before use. The output's raw bytes are kept so toUtxo can
 * store them as hex.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.cbor.CborReader;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A transaction output, legacy array or post-Alonzo map form. raw = the output's bytes as received;
 * datumHash is also set for an inline datum (its blake2b-256); inlineDatum is the datum's CBOR;
 * scriptRef is null when absent.
 */
public record TxOutput(byte[] raw, Address address, Value value,
                       String datumHash, byte[] inlineDatum, Script scriptRef) {

    /** This output as a UTXO at outpoint, created in the given block and slot. */
    public Utxo toUtxo(Outpoint outpoint, long blockNumber, long slot) {
        // The reference script is reduced to its hash, and the inline datum and raw bytes are
        // hex-encoded for the API model.
        return new Utxo(outpoint, address.toString(), value.lovelace(), value.assetAmounts(), datumHash,
                inlineDatum == null ? null : Keys.hex(inlineDatum), scriptRef == null ? null : scriptRef.hash(),
                blockNumber, slot, Keys.hex(raw));
    }

    static TxOutput fromCbor(CborItem item) {
        if (item.kind() == CborItem.Kind.ARRAY) {
            List<CborItem> a = item.items();
            // Legacy outputs are [address, value] or [address, value, datum hash]. They never
            // carry an inline datum or a script.
            if (a.size() != 2 && a.size() != 3) {
                throw new CborException("expected a transaction output of 2 or 3 items at offset " + item.start());
            }
            String datumHash = a.size() == 3 ? Cddl.hash(a.get(2), 32) : null;
            return new TxOutput(item.raw(), Cddl.address(a.get(0)), Value.fromCbor(a.get(1)), datumHash, null, null);
        }
        Set<Long> seen = new HashSet<>();
        for (Map.Entry<CborItem, CborItem> e : item.entries()) {
            long key = e.getKey().longValue();
            // Map form allows keys 0 to 3, once each: address, value, datum option and script
            // reference.
            if (key < 0 || key > 3 || !seen.add(key)) {
                throw new CborException("unknown or repeated output key " + key + " at offset " + e.getKey().start());
            }
        }
        if (item.get(0) == null || item.get(1) == null) {
            throw new CborException("output without address or value at offset " + item.start());
        }
        String datumHash = null;
        byte[] inline = null;
        CborItem datum = item.get(2);
        if (datum != null) {
            List<CborItem> d = Cddl.array(datum, 2);
            // Datum option [0, hash] gives only a hash. Option [1, tag 24 bytes] gives an inline
            // datum whose hash is computed here from the decoded item's raw bytes.
            switch (d.get(0).intValue()) {
                case 0 -> datumHash = Cddl.hash(d.get(1), 32);
                case 1 -> {
                    inline = embedded(d.get(1)).raw();
                    datumHash = Keys.hex(Blake2b.hash256(inline));
                }
                default -> throw new CborException("unknown datum option at offset " + datum.start());
            }
        }
        CborItem ref = item.get(3);
        return new TxOutput(item.raw(), Cddl.address(item.get(0)), Value.fromCbor(item.get(1)), datumHash, inline,
                ref == null ? null : Script.fromCbor(embedded(ref)));
    }

    /** The item inside {@code #6.24(bytes .cbor x)}. */
    private static CborItem embedded(CborItem item) {
        // Anything other than tag 24 around the embedded bytes fails. The content byte string is
        // decoded as a standalone CBOR item.
        if (item.kind() != CborItem.Kind.TAG || item.tag() != 24) {
            throw item.expected("tag 24");
        }
        return CborReader.decode(item.content().bytes());
    }
}
