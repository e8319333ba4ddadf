/*
 * Models a timelock script tree parsed recursively from CBOR and evaluates it against a
 * transaction's signers and validity interval. Leaves test a signature or a slot bound, and All,
 * Any and AtLeast combine their children's results, so one recursive pass decides the whole
 * script.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.cbor.CborReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/** A native (timelock) script. */
public sealed interface NativeScript {

    record Sig(String keyHash) implements NativeScript {}

    record All(List<NativeScript> scripts) implements NativeScript {}

    record Any(List<NativeScript> scripts) implements NativeScript {}

    record AtLeast(int required, List<NativeScript> scripts) implements NativeScript {}

    /** Valid from this slot on. */
    record InvalidBefore(long slot) implements NativeScript {}

    /** Valid before this slot. */
    record InvalidHereafter(long slot) implements NativeScript {}

    /** Parses the script's CBOR ({@link Script#bytes()} of a native script). */
    static NativeScript parse(byte[] cbor) {
        return parse(CborReader.decode(cbor));
    }

    /**
     * True when the script holds for these signer key hashes (hex) and the transaction's validity
     * interval (validFrom = body key 8, ttl = body key 3; null when absent, which fails a time lock).
     */
    default boolean evaluate(Set<String> signers, Long validFrom, Long ttl) {
        return switch (this) {
            case Sig s -> signers.contains(s.keyHash());
            // An empty All holds and an empty Any fails, following the stream match rules.
            case All a -> a.scripts().stream().allMatch(x -> x.evaluate(signers, validFrom, ttl));
            case Any a -> a.scripts().stream().anyMatch(x -> x.evaluate(signers, validFrom, ttl));
            // Every child is evaluated and counted; e.g. AtLeast(2) over three children where two
            // hold gives 2 >= 2, true.
            case AtLeast n -> n.scripts().stream().filter(x -> x.evaluate(signers, validFrom, ttl)).count() >= n.required();
            // Holds when the interval starts at or after the slot: InvalidBefore(100) is true with
            // validFrom 120, and false with 80 or null.
            case InvalidBefore b -> validFrom != null && b.slot() <= validFrom;
            // Holds when the ttl is at or before the slot: InvalidHereafter(100) passes with ttl
            // 100 and fails with 101 or null.
            case InvalidHereafter h -> ttl != null && ttl <= h.slot();
        };
    }

    private static NativeScript parse(CborItem item) {
        List<CborItem> a = item.items();
        int type = a.isEmpty() ? -1 : a.get(0).intValue();
        return switch (type) {
            case 0 -> new Sig(Cddl.hash(Cddl.array(item, 2).get(1), 28));
            case 1 -> new All(list(Cddl.array(item, 2).get(1)));
            case 2 -> new Any(list(Cddl.array(item, 2).get(1)));
            // Needs [3, required, scripts]; the size is checked before a.get(2) is read.
            case 3 -> new AtLeast(Cddl.array(item, 3).get(1).intValue(), list(a.get(2)));
            case 4 -> new InvalidBefore(Cddl.uint(Cddl.array(item, 2).get(1)));
            case 5 -> new InvalidHereafter(Cddl.uint(Cddl.array(item, 2).get(1)));
            default -> throw new CborException("unknown native script type " + type + " at offset " + item.start());
        };
    }

    private static List<NativeScript> list(CborItem item) {
        List<NativeScript> out = new ArrayList<>();
        for (CborItem i : item.items()) {
            out.add(parse(i));
        }
        return List.copyOf(out);
    }
}
