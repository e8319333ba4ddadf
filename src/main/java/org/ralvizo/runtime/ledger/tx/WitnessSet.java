/*
 * Decodes a transaction witness set map, routing each key to its own list and keeping the set's
 * raw bytes. Keys may appear in any order, and any key outside 0 to 7 aborts decoding. Every list
 * is copied unmodifiable at the end. Redeemers go through a helper that accepts both encodings and
 * checks each entry the same way.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A transaction witness set. scripts holds the native (key 1) and Plutus V1/V2/V3 (keys 3, 6, 7)
 * scripts; plutusData the datums (key 4) as received; redeemers come from either the array or the
 * map form (key 5).
 */
public record WitnessSet(byte[] raw, List<VKeyWitness> vkeys, List<Script> scripts,
                         List<BootstrapWitness> bootstraps, List<byte[]> plutusData, List<Redeemer> redeemers) {

    public record VKeyWitness(byte[] vkey, byte[] signature) {
        /** blake2b-224 of the verification key, hex. */
        public String keyHash() {
            // Yields the 28-byte key hash in hex, the same size a body's required signers use.
            return Keys.hex(Blake2b.hash224(vkey));
        }
    }

    public record BootstrapWitness(byte[] vkey, byte[] signature, byte[] chainCode, byte[] attributes) {}

    /** tag 0 spend, 1 mint, 2 cert, 3 reward, 4 vote, 5 propose; data is the redeemer's CBOR. */
    public record Redeemer(int tag, int index, byte[] data, long mem, long steps) {}

    static WitnessSet fromCbor(CborItem item) {
        List<VKeyWitness> vkeys = new ArrayList<>();
        List<Script> scripts = new ArrayList<>();
        List<BootstrapWitness> bootstraps = new ArrayList<>();
        List<byte[]> data = new ArrayList<>();
        List<Redeemer> redeemers = new ArrayList<>();
        for (Map.Entry<CborItem, CborItem> e : item.entries()) {
            int key = e.getKey().intValue();
            CborItem v = e.getValue();
            switch (key) {
                // Each verification key witness is a two-item array: key bytes, then signature.
                case 0 -> Cddl.set(v).forEach(w -> {
                    List<CborItem> a = Cddl.array(w, 2);
                    vkeys.add(new VKeyWitness(a.get(0).bytes(), a.get(1).bytes()));
                });
                case 1 -> Cddl.set(v).forEach(s -> scripts.add(Script.nativeScript(s)));
                case 2 -> Cddl.set(v).forEach(w -> {
                    List<CborItem> a = Cddl.array(w, 4);
                    // Bootstrap witnesses are read as four byte strings in order: key, signature,
                    // chain code and attributes.
                    bootstraps.add(new BootstrapWitness(a.get(0).bytes(), a.get(1).bytes(), a.get(2).bytes(), a.get(3).bytes()));
                });
                // The Plutus version comes from the key (3 → 1, 6 → 2, 7 → 3), and the script
                // bytes are stored as given.
                case 3, 6, 7 -> Cddl.set(v).forEach(s -> scripts.add(new Script(key == 3 ? 1 : key - 4, s.bytes())));
                // Datums are kept as raw CBOR and are not decoded.
                case 4 -> Cddl.set(v).forEach(d -> data.add(d.raw()));
                case 5 -> redeemers(v, redeemers);
                default -> throw new CborException("unknown witness set key " + key + " at offset " + e.getKey().start());
            }
        }
        return new WitnessSet(item.raw(), List.copyOf(vkeys), List.copyOf(scripts), List.copyOf(bootstraps),
                List.copyOf(data), List.copyOf(redeemers));
    }

    private static void redeemers(CborItem v, List<Redeemer> out) {
        // The map form is [tag, index] → [data, ex units]. Any other kind is read as the array
        // form, whose entries have four items each.
        if (v.kind() == CborItem.Kind.MAP) {
            for (Map.Entry<CborItem, CborItem> r : v.entries()) {
                List<CborItem> key = Cddl.array(r.getKey(), 2);
                List<CborItem> val = Cddl.array(r.getValue(), 2);
                out.add(redeemer(key.get(0), key.get(1), val.get(0), val.get(1)));
            }
        } else {
            for (CborItem r : v.items()) {
                List<CborItem> a = Cddl.array(r, 4);
                out.add(redeemer(a.get(0), a.get(1), a.get(2), a.get(3)));
            }
        }
    }

    private static Redeemer redeemer(CborItem tag, CborItem index, CborItem data, CborItem exUnits) {
        int t = tag.intValue();
        // Redeemer tags outside 0 to 5 fail.
        if (t < 0 || t > 5) {
            throw new CborException("unknown redeemer tag " + t + " at offset " + tag.start());
        }
        // Execution units are [mem, steps], and both must be unsigned.
        List<CborItem> ex = Cddl.array(exUnits, 2);
        return new Redeemer(t, Cddl.index(index), data.raw(), Cddl.uint(ex.get(0)), Cddl.uint(ex.get(1)));
    }
}
