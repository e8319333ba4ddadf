/*
 * Validating decoders for the small CBOR shapes the transaction types share. Each checks size,
 * byte length or sign and throws CborException with the item's offset, so a malformed field fails
 * the decode instead of yielding a partial value. Composite decoders such as inputs and
 * rewardAccount are built from array, hash and address.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;

import java.util.ArrayList;
import java.util.List;

/** Decoders of the small CDDL shapes the transaction types share. */
final class Cddl {
    private Cddl() {}

    /** Items of a set: {@code #6.258([* a])} or a plain array. */
    static List<CborItem> set(CborItem item) {
        return item.untag(258).items();
    }

    /** An array of exactly the given size. */
    static List<CborItem> array(CborItem item, int size) {
        List<CborItem> a = item.items();
        // An exact match is required; a 3-element array where 2 are expected is refused, so
        // callers may index freely afterwards.
        if (a.size() != size) {
            throw new CborException("expected an array of " + size + " at offset " + item.start() + ", got " + a.size());
        }
        return a;
    }

    /** A hash of the given byte length, as hex. */
    static String hash(CborItem item, int size) {
        byte[] b = item.bytes();
        // For example, a 27-byte value where 28 are expected throws instead of returning shorter
        // hex.
        if (b.length != size) {
            throw new CborException("expected a " + size + "-byte hash at offset " + item.start() + ", got " + b.length);
        }
        return Keys.hex(b);
    }

    /** A uint that fits a long (coins, slots, epochs). */
    static long uint(CborItem item) {
        long v = item.longValue();
        // Negative integers decode to negative values here and are refused.
        if (v < 0) {
            throw item.expected("unsigned integer");
        }
        return v;
    }

    /** A uint that fits an int (output and redeemer indexes). */
    static int index(CborItem item) {
        int v = item.intValue();
        if (v < 0) {
            throw item.expected("unsigned integer");
        }
        return v;
    }

    static Outpoint input(CborItem item) {
        List<CborItem> a = array(item, 2);
        return new Outpoint(hash(a.get(0), 32), index(a.get(1)));
    }

    static List<Outpoint> inputs(CborItem item) {
        List<Outpoint> out = new ArrayList<>();
        for (CborItem i : set(item)) {
            out.add(input(i));
        }
        // Returns an unmodifiable copy in set order; duplicate inputs are kept.
        return List.copyOf(out);
    }

    static Address address(CborItem item) {
        try {
            return Address.fromBytes(item.bytes());
        } catch (IllegalArgumentException e) {
            throw new CborException("invalid address at offset " + item.start() + ": " + e.getMessage());
        }
    }

    static Address rewardAccount(CborItem item) {
        Address a = address(item);
        // Header types below 14 are refused as not being reward addresses.
        if (a.headerType() < 14) {
            throw new CborException("expected a reward address at offset " + item.start());
        }
        return a;
    }

    /** {@code anchor / nil}. */
    static Anchor anchor(CborItem item) {
        // A CBOR null means there is no anchor and yields null rather than throwing.
        if (item.isNull()) {
            return null;
        }
        List<CborItem> a = array(item, 2);
        return new Anchor(a.get(0).text(), hash(a.get(1), 32));
    }

    static GovActionId govActionId(CborItem item) {
        List<CborItem> a = array(item, 2);
        return new GovActionId(hash(a.get(0), 32), index(a.get(1)));
    }
}
