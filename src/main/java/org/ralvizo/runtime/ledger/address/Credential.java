/*
 * Holds a 28-byte credential hash as lower-case hex plus a flag that tells a script hash from a
 * key hash. As a record it compares by both, so a key and a script with the same hash are
 * different credentials.
 */
package org.ralvizo.runtime.ledger.address;

import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.db.Keys;

import java.util.List;

/**
 * A payment or stake credential: a 28-byte key hash or script hash (hex, lower case).
 */
public record Credential(boolean script, String hash) {

    public static Credential key(byte[] hash) {
        return new Credential(false, Keys.hex(hash));
    }

    public static Credential script(byte[] hash) {
        return new Credential(true, Keys.hex(hash));
    }

    /** From the CDDL form {@code [0, addr_keyhash // 1, scripthash]}. */
    public static Credential fromCbor(CborItem item) {
        List<CborItem> a = item.items();
        int type = a.size() == 2 ? a.get(0).intValue() : -1;
        // Only a two-item array with type 0 (key) or 1 (script) and exactly 28 hash bytes is
        // accepted. Anything else fails with the item's start offset.
        byte[] hash = type == 0 || type == 1 ? a.get(1).bytes() : null;
        if (hash == null || hash.length != 28) {
            throw new CborException("malformed credential at offset " + item.start());
        }
        return new Credential(type == 1, Keys.hex(hash));
    }

    public byte[] hashBytes() {
        return Keys.hex(hash);
    }
}
