/*
 * Builds one nested native script with CborWriter, parses it and evaluates it against sets of
 * signer key hashes. Each evaluation also takes a validity start and a ttl, where null means
 * unset.
 */
package org.ralvizo.runtime.ledger.tx;

import org.junit.jupiter.api.Test;
import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborWriter;

import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.*;
import static org.ralvizo.runtime.db.Keys.hex;

class NativeScriptTest {
    private static final String K1 = "11".repeat(28);
    private static final String K2 = "22".repeat(28);

    @Test
    void evaluatesEveryBranchAgainstSignersAndValidityInterval() {
        // all[sig K1, any[sig K2, invalid_before 100], 2-of[sig K1, sig K2, invalid_hereafter 200]]
        CborWriter w = new CborWriter().array(2).integer(1).array(3);
        w.array(2).integer(0).bytes(hex(K1));
        w.array(2).integer(2).array(2).array(2).integer(0).bytes(hex(K2)).array(2).integer(4).integer(100);
        w.array(3).integer(3).integer(2).array(3).array(2).integer(0).bytes(hex(K1))
                .array(2).integer(0).bytes(hex(K2)).array(2).integer(5).integer(200);
        NativeScript s = NativeScript.parse(w.toBytes());

        // With K1 and start 100, "any" holds through the start bound and 2-of holds through K1
        // plus ttl 150 within 200; ttl exactly 200 still passes, so that bound is inclusive.
        assertTrue(s.evaluate(Set.of(K1), 100L, 150L));
        assertTrue(s.evaluate(Set.of(K1), 100L, 200L));
        assertTrue(s.evaluate(Set.of(K1, K2), null, null));
        assertFalse(s.evaluate(Set.of(K1), 99L, 150L), "before the lock start");
        assertFalse(s.evaluate(Set.of(K1), 100L, 201L), "ttl past the lock end");
        // A missing ttl fails the hereafter branch, leaving 2-of with only K1.
        assertFalse(s.evaluate(Set.of(K1), 100L, null), "no ttl");
        assertFalse(s.evaluate(Set.of(K2), 100L, 150L), "missing K1");
        // An empty all is true and an empty any is false.
        assertTrue(new NativeScript.All(List.of()).evaluate(Set.of(), null, null));
        assertFalse(new NativeScript.Any(List.of()).evaluate(Set.of(), null, null));

        // Unparseable script bytes must raise CborException.
        assertThrows(CborException.class, () -> NativeScript.parse(hex("820605")));
    }
}
