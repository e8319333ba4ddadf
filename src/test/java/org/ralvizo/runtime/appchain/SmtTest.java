/*
 * Tests the sparse Merkle tree in its in-memory form. put returns a new root without disturbing
 * older ones, and proofs against any root verify for members and non-members. The root depends
 * only on the entries, not on their insertion order. Any change to the key, value, sibling list or
 * root makes verification fail.
 */
package org.ralvizo.runtime.appchain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.ralvizo.runtime.db.Keys;

class SmtTest {
    private final Smt tree = Smt.inMemory();

    /**
     * Inserts k0..k(n-1) mapped to v0..v(n-1), starting from the empty root and passing each
     * returned root into the next put.
     */
    private byte[] fill(int entries) {
        byte[] root = Smt.EMPTY;
        for (int i = 0; i < entries; i++) {
            root = tree.put(root, Keys.utf8("k" + i), Keys.utf8("v" + i));
        }
        return root;
    }

    @Test
    void membershipProofsHoldForEveryKeyAndPastRootsStayProvable() {
        byte[] old = fill(50);
        // Updating k7 yields a new root; the old root must still serve proofs of the earlier
        // values.
        byte[] root = tree.put(old, Keys.utf8("k7"), Keys.utf8("new"));
        for (int i = 0; i < 50; i++) {
            byte[] key = Keys.utf8("k" + i);
            Smt.Proof p = tree.prove(old, key);
            assertArrayEquals(Keys.utf8("v" + i), p.value());
            assertTrue(Smt.verify(old, key, p.value(), p.siblings()));
        }
        Smt.Proof now = tree.prove(root, Keys.utf8("k7"));
        assertArrayEquals(Keys.utf8("new"), now.value());
        assertTrue(Smt.verify(root, Keys.utf8("k7"), now.value(), now.siblings()));
        // Building the same final content in reverse order, with k7 first, must give a
        // byte-identical root.
        assertArrayEquals(root, fillOther(50, "k7", "new"));
    }

    /** The same entries inserted in another order give the same root. */
    private byte[] fillOther(int entries, String key, String value) {
        Smt other = Smt.inMemory();
        byte[] root = other.put(Smt.EMPTY, Keys.utf8(key), Keys.utf8(value));
        for (int i = entries - 1; i >= 0; i--) {
            // Skips the key already inserted so it keeps its new value.
            if (!key.equals("k" + i)) {
                root = other.put(root, Keys.utf8("k" + i), Keys.utf8("v" + i));
            }
        }
        return root;
    }

    @Test
    void nonMembershipIsProvenAndAMemberCannotBeDenied() {
        byte[] root = fill(50);
        // A null value with the returned siblings proves a key absent.
        for (String absent : List.of("missing", "k50", "")) {
            Smt.Proof p = tree.prove(root, Keys.utf8(absent));
            assertNull(p.value());
            assertTrue(Smt.verify(root, Keys.utf8(absent), null, p.siblings()));
        }
        Smt.Proof member = tree.prove(root, Keys.utf8("k3"));
        // A member's siblings cannot prove it absent.
        assertFalse(Smt.verify(root, Keys.utf8("k3"), null, member.siblings()));
        // In an empty tree, absence needs no siblings.
        assertTrue(Smt.verify(Smt.EMPTY, Keys.utf8("k3"), null, List.of()));
    }

    @Test
    void tamperedProofsFail() {
        byte[] root = fill(50);
        byte[] key = Keys.utf8("k9");
        Smt.Proof p = tree.prove(root, key);
        // A wrong value, then a wrong key, each with the genuine siblings.
        assertFalse(Smt.verify(root, key, Keys.utf8("v8"), p.siblings()));
        assertFalse(Smt.verify(root, Keys.utf8("k8"), p.value(), p.siblings()));
        List<byte[]> changed = new ArrayList<>(p.siblings());
        byte[] sibling = changed.get(0).clone();
        // Flips one bit in byte 31 of the first sibling.
        sibling[31] ^= 1;
        changed.set(0, sibling);
        assertFalse(Smt.verify(root, key, p.value(), changed));
        // Dropping a sibling shortens the path and must fail too.
        assertFalse(Smt.verify(root, key, p.value(), p.siblings().subList(1, p.siblings().size())));
        byte[] otherRoot = root.clone();
        otherRoot[0] ^= 1;
        assertFalse(Smt.verify(otherRoot, key, p.value(), p.siblings()));
    }
}
