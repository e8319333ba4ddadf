/*
 * Represents a vote delegation target decoded from its CBOR array and renders it as a textual id.
 * Key and script targets carry a 28-byte hash; the two fixed choices carry none.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.address.Ids;

import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;

import java.util.List;

/**
 * A delegation target for votes: type 0 key hash, 1 script hash (hash hex), 2 always abstain,
 * 3 always no confidence (hash null).
 */
public record DRep(int type, String hash) {
    public static final int KEY_HASH = 0;
    public static final int SCRIPT_HASH = 1;
    public static final int ALWAYS_ABSTAIN = 2;
    public static final int ALWAYS_NO_CONFIDENCE = 3;

    /** The DRep's id: drep1… / drep_script1…, or always_abstain / always_no_confidence. */
    public String id() {
        // Any type other than 0, 1 or 2 renders as always_no_confidence.
        return switch (type) {
            case KEY_HASH -> Ids.drepId(
                    Credential.key(Keys.hex(hash)));
            case SCRIPT_HASH -> Ids.drepId(
                    Credential.script(Keys.hex(hash)));
            case ALWAYS_ABSTAIN -> "always_abstain";
            default -> "always_no_confidence";
        };
    }

    static DRep fromCbor(CborItem item) {
        List<CborItem> a = item.items();
        // An empty array gets type -1 and falls to the malformed case.
        int type = a.isEmpty() ? -1 : a.get(0).intValue();
        return switch (type) {
            // Size is checked per type: [0, h] and [1, h] need exactly two items, [2] and [3]
            // exactly one, so [2, h] throws.
            case KEY_HASH, SCRIPT_HASH -> new DRep(type, Cddl.hash(Cddl.array(item, 2).get(1), 28));
            case ALWAYS_ABSTAIN, ALWAYS_NO_CONFIDENCE -> {
                Cddl.array(item, 1);
                yield new DRep(type, null);
            }
            default -> throw new CborException("malformed drep at offset " + item.start());
        };
    }
}
