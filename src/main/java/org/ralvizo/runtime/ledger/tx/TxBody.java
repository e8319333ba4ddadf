/*
 * Decodes a transaction body map into an immutable TxBody. fromCbor checks every key against the
 * allowed set and for repeats, requires inputs, outputs and fee, and only then decodes each field.
 * The small helpers at the end turn an absent key into null or an empty list, so the record
 * constructor always gets one argument per field. Votes and proposals have their own decoders
 * because they are nested structures whose items are checked before records are built.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A Conway transaction body (map keys per the Conway CDDL). raw = the body bytes as received.
 * Absent collections are empty, absent mint is {@link Value#ZERO}, other absent fields are null.
 * Hashes are hex.
 */
public record TxBody(byte[] raw, List<Outpoint> inputs, List<TxOutput> outputs, long fee, Long ttl,
                     List<Certificate> certificates, Map<Address, Long> withdrawals, String auxiliaryDataHash,
                     Long validityStart, Value mint, String scriptDataHash, List<Outpoint> collateral,
                     List<String> requiredSigners, Integer networkId, TxOutput collateralReturn,
                     Long totalCollateral, List<Outpoint> referenceInputs, List<Vote> votes,
                     List<Proposal> proposals, Long treasury, Long donation) {

    static TxBody fromCbor(CborItem item) {
        Set<Long> seen = new HashSet<>();
        for (Map.Entry<CborItem, CborItem> e : item.entries()) {
            long key = e.getKey().longValue();
            // Accepted keys are 0 to 22 except 6, 10 and 12. seen.add returns false on a second
            // occurrence, so a body with key 2 twice, or with key 6, fails before any field is
            // decoded.
            if (key < 0 || key > 22 || key == 6 || key == 10 || key == 12 || !seen.add(key)) {
                throw new CborException("unknown or repeated transaction body key " + key + " at offset " + e.getKey().start());
            }
        }
        // Keys 0, 1 and 2 (inputs, outputs, fee) are mandatory, so after this check item.get(0),
        // get(1) and get(2) are never null.
        if (!seen.containsAll(List.of(0L, 1L, 2L))) {
            throw new CborException("transaction body lacks inputs, outputs or fee");
        }
        List<TxOutput> outputs = new ArrayList<>();
        // Outputs keep wire order. Each one is decoded in array or map form by TxOutput.fromCbor.
        item.get(1).items().forEach(o -> outputs.add(TxOutput.fromCbor(o)));
        List<Certificate> certs = new ArrayList<>();
        opt(item, 4, c -> Cddl.set(c).forEach(x -> certs.add(Certificate.fromCbor(x))));
        Map<Address, Long> withdrawals = new LinkedHashMap<>();
        // Withdrawals map a reward account to an unsigned amount. The LinkedHashMap keeps wire
        // order and is later wrapped read-only.
        opt(item, 5, w -> w.entries().forEach(e -> withdrawals.put(Cddl.rewardAccount(e.getKey()), Cddl.uint(e.getValue()))));
        List<String> signers = new ArrayList<>();
        opt(item, 14, s -> Cddl.set(s).forEach(x -> signers.add(Cddl.hash(x, 28))));
        CborItem mint = item.get(9);
        CborItem network = item.get(15);
        CborItem collateralReturn = item.get(16);
        // Mint defaults to Value.ZERO and the network id to null. Every collection is copied or
        // wrapped unmodifiable, so the record cannot change after decoding.
        return new TxBody(item.raw(), Cddl.inputs(item.get(0)), List.copyOf(outputs), Cddl.uint(item.get(2)),
                uint(item, 3), List.copyOf(certs), Collections.unmodifiableMap(withdrawals), hash(item, 7, 32),
                uint(item, 8), mint == null ? Value.ZERO : Value.fromMint(mint), hash(item, 11, 32), inputs(item, 13),
                List.copyOf(signers), network == null ? null : network.intValue(),
                collateralReturn == null ? null : TxOutput.fromCbor(collateralReturn), uint(item, 17),
                inputs(item, 18), votes(item.get(19)), proposals(item.get(20)), uint(item, 21), uint(item, 22));
    }

    /**
     * Votes arrive as voter → (action id → [vote, anchor]). Each inner entry yields one Vote, so a
     * voter voting on two actions produces two Votes sharing one Voter.
     */
    private static List<Vote> votes(CborItem item) {
        List<Vote> out = new ArrayList<>();
        if (item != null) {
            for (Map.Entry<CborItem, CborItem> v : item.entries()) {
                List<CborItem> voter = Cddl.array(v.getKey(), 2);
                int type = voter.get(0).intValue();
                // Only voter types 0 to 4 are accepted; for example, type 5 throws here.
                if (type < 0 || type > 4) {
                    throw new CborException("unknown voter type " + type + " at offset " + v.getKey().start());
                }
                String hash = Cddl.hash(voter.get(1), 28);
                // Types 1 and 3 carry a script hash. Types 0, 2 and 4 are treated as key hashes,
                // including the pool id.
                Vote.Voter who = new Vote.Voter(type, new Credential(type == 1 || type == 3, hash));
                for (Map.Entry<CborItem, CborItem> p : v.getValue().entries()) {
                    List<CborItem> procedure = Cddl.array(p.getValue(), 2);
                    out.add(new Vote(who, Cddl.govActionId(p.getKey()), procedure.get(0).intValue(),
                            Cddl.anchor(procedure.get(1))));
                }
            }
        }
        return List.copyOf(out);
    }

    /**
     * Each proposal is a four-item array. The first item is read as an unsigned amount, the second
     * as a reward account and the last as an anchor.
     */
    private static List<Proposal> proposals(CborItem item) {
        List<Proposal> out = new ArrayList<>();
        if (item != null) {
            for (CborItem p : Cddl.set(item)) {
                List<CborItem> a = Cddl.array(p, 4);
                List<CborItem> action = a.get(2).items();
                // The action type is the action array's first item, so an empty array cannot be
                // classified. The whole action is also kept as raw bytes.
                if (action.isEmpty()) {
                    throw new CborException("empty governance action at offset " + a.get(2).start());
                }
                out.add(new Proposal(Cddl.uint(a.get(0)), Cddl.rewardAccount(a.get(1)), action.get(0).intValue(),
                        a.get(2).raw(), Cddl.anchor(a.get(3))));
            }
        }
        return List.copyOf(out);
    }

    private static void opt(CborItem map, long key, Consumer<CborItem> f) {
        CborItem v = map.get(key);
        if (v != null) {
            f.accept(v);
        }
    }

    /**
     * Absent gives null and present gives a checked unsigned value. hash below follows the same
     * pattern, and inputs returns an empty list instead of null.
     */
    private static Long uint(CborItem map, long key) {
        CborItem v = map.get(key);
        return v == null ? null : Cddl.uint(v);
    }

    private static String hash(CborItem map, long key, int size) {
        CborItem v = map.get(key);
        return v == null ? null : Cddl.hash(v, size);
    }

    private static List<Outpoint> inputs(CborItem map, long key) {
        CborItem v = map.get(key);
        return v == null ? List.of() : Cddl.inputs(v);
    }
}
