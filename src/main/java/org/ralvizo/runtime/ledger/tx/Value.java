/*
 * Represents an amount of lovelace plus native assets in a normalized form, with arithmetic,
 * parsing and encoding. Every instance passes through the constructor, which drops zero quantities
 * and sorts policies and names in TreeMaps. That normal form is what makes equals, hashCode and
 * write deterministic. fromCbor and fromMint parse the output and mint shapes under different
 * quantity rules, and add, subtract and negate all go through combine.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.api.utxo.model.AssetAmount;
import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.db.Keys;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BinaryOperator;

/**
 * Lovelace plus native assets (policy id hex → asset name hex → quantity). Immutable; zero
 * quantities are dropped, so equal values are equal objects. Quantities may be negative (mint,
 * differences).
 */
public final class Value {
    public static final Value ZERO = new Value(BigInteger.ZERO, Map.of());

    private final BigInteger lovelace;
    private final Map<String, Map<String, BigInteger>> assets;

    /**
     * Copies into fresh sorted maps. A policy whose quantities are all zero never gets an entry,
     * so {p: {n: 0}} compares equal to ZERO.
     */
    public Value(BigInteger lovelace, Map<String, ? extends Map<String, BigInteger>> assets) {
        this.lovelace = lovelace;
        Map<String, Map<String, BigInteger>> m = new TreeMap<>();
        assets.forEach((policy, names) -> names.forEach((name, q) -> {
            if (q.signum() != 0) {
                m.computeIfAbsent(policy, k -> new TreeMap<>()).put(name, q);
            }
        }));
        m.replaceAll((k, v) -> Collections.unmodifiableMap(v));
        this.assets = Collections.unmodifiableMap(m);
    }

    public static Value lovelace(long lovelace) {
        return new Value(BigInteger.valueOf(lovelace), Map.of());
    }

    /** An output amount: {@code coin / [coin, multiasset<positive_coin>]}. */
    public static Value fromCbor(CborItem item) {
        // A bare integer is a coin-only value, and zero lovelace is accepted here.
        if (item.kind() == CborItem.Kind.INT) {
            return new Value(positive(item, true), Map.of());
        }
        List<CborItem> a = Cddl.array(item, 2);
        // Asset quantities in outputs must be positive, so an explicit zero quantity is rejected
        // rather than dropped.
        return new Value(positive(a.get(0), true), multiAsset(a.get(1), false));
    }

    /** A mint field: {@code multiasset<nonZeroInt64>}, negative for burns. */
    public static Value fromMint(CborItem item) {
        // Mint quantities are signed and never zero, and lovelace is always zero.
        return new Value(BigInteger.ZERO, multiAsset(item, true));
    }

    public BigInteger lovelace() {
        return lovelace;
    }

    /** Policy id hex → asset name hex → quantity, without zeros. */
    public Map<String, Map<String, BigInteger>> assets() {
        return assets;
    }

    /** The native assets, unit = policy id hex + asset name hex (lovelace not included). */
    public List<AssetAmount> assetAmounts() {
        List<AssetAmount> out = new ArrayList<>();
        // The unit is the plain concatenation of policy hex and name hex, with no separator.
        assets.forEach((policy, names) -> names.forEach((name, q) -> out.add(new AssetAmount(policy + name, q))));
        return out;
    }

    public Value add(Value other) {
        return combine(other, BigInteger::add);
    }

    public Value subtract(Value other) {
        return combine(other, BigInteger::subtract);
    }

    public Value negate() {
        // ZERO minus this flips every sign. build uses it to report a shortfall as positive
        // amounts.
        return ZERO.subtract(this);
    }

    public boolean isZero() {
        return lovelace.signum() == 0 && assets.isEmpty();
    }

    /** True when lovelace or any asset quantity is below zero. */
    public boolean hasNegative() {
        return lovelace.signum() < 0
                || assets.values().stream().anyMatch(m -> m.values().stream().anyMatch(q -> q.signum() < 0));
    }

    /** Writes the output form: a coin, or {@code [coin, multiasset]} when there are assets. */
    public void write(CborWriter w) {
        if (assets.isEmpty()) {
            w.integer(lovelace);
            return;
        }
        // Policies and names come out sorted by their hex strings, so equal values always encode
        // to the same bytes.
        w.array(2).integer(lovelace).map(assets.size());
        assets.forEach((policy, names) -> {
            w.bytes(Keys.hex(policy)).map(names.size());
            names.forEach((name, q) -> w.bytes(Keys.hex(name)).integer(q));
        });
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Value v && lovelace.equals(v.lovelace) && assets.equals(v.assets);
    }

    @Override
    public int hashCode() {
        return lovelace.hashCode() * 31 + assets.hashCode();
    }

    @Override
    public String toString() {
        return assets.isEmpty() ? lovelace.toString() : lovelace + " " + assets;
    }

    private Value combine(Value other, BinaryOperator<BigInteger> op) {
        Map<String, Map<String, BigInteger>> m = new TreeMap<>();
        // This side is copied first. The other side's quantities are applied as op(0, q) and
        // summed in, so subtract adds -q. Example: {p:{n:5}} minus {p:{n:5}} merges 5 + (-5) = 0,
        // and the constructor then drops the entry.
        assets.forEach((p, names) -> m.put(p, new TreeMap<>(names)));
        other.assets.forEach((p, names) -> names.forEach((n, q) ->
                m.computeIfAbsent(p, k -> new TreeMap<>()).merge(n, op.apply(BigInteger.ZERO, q), BigInteger::add)));
        return new Value(op.apply(lovelace, other.lovelace), m);
    }

    private static Map<String, Map<String, BigInteger>> multiAsset(CborItem item, boolean signed) {
        Map<String, Map<String, BigInteger>> m = new TreeMap<>();
        for (Map.Entry<CborItem, CborItem> policy : item.entries()) {
            Map<String, BigInteger> names = m.computeIfAbsent(Cddl.hash(policy.getKey(), 28), k -> new TreeMap<>());
            for (Map.Entry<CborItem, CborItem> asset : policy.getValue().entries()) {
                byte[] name = asset.getKey().bytes();
                // Names over 32 bytes are rejected, and each policy key must be a 28-byte hash.
                if (name.length > 32) {
                    throw new CborException("asset name longer than 32 bytes at offset " + asset.getKey().start());
                }
                CborItem q = asset.getValue();
                names.put(Keys.hex(name), signed ? nonZero(q) : positive(q, false));
            }
        }
        return m;
    }

    private static BigInteger positive(CborItem item, boolean zeroAllowed) {
        BigInteger q = item.bigInteger();
        // Accepts 0 to 2^64-1: a bitLength above 64 rejects 2^64 and larger. With zeroAllowed
        // false, 0 is rejected too.
        if (q.signum() < 0 || (!zeroAllowed && q.signum() == 0) || q.bitLength() > 64) {
            throw new CborException("invalid amount " + q + " at offset " + item.start());
        }
        return q;
    }

    private static BigInteger nonZero(CborItem item) {
        // The quantity is read as a signed 64-bit integer, so burns come out negative.
        long q = item.longValue();
        if (q == 0) {
            throw new CborException("zero mint quantity at offset " + item.start());
        }
        return BigInteger.valueOf(q);
    }
}
