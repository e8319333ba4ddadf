/*
 * Holds a carried script as its type plus bytes, decodes it from the [type, script] pair and
 * computes its hash. A native script is parsed only to reject bad CBOR and is stored as its raw
 * encoding, so its hash uses the bytes as received.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;

import java.util.List;

/**
 * A script a transaction carries. type 0 native (bytes = the native script's CBOR), 1/2/3 Plutus
 * V1/V2/V3 (bytes = the content of the script's byte string, itself CBOR-wrapped flat code).
 */
public record Script(int type, byte[] bytes) {
    public static final int NATIVE = 0;

    /** blake2b-224(type ‖ bytes), hex. */
    public String hash() {
        // The type byte prefixes the content, so identical bytes under types 1 and 2 hash
        // differently.
        return Keys.hex(Blake2b.hash224(new byte[]{(byte) type}, bytes));
    }

    /** From the CDDL {@code script = [0, native_script // 1, plutus_v1 // 2, plutus_v2 // 3, plutus_v3]}. */
    static Script fromCbor(CborItem item) {
        List<CborItem> a = Cddl.array(item, 2);
        int type = a.get(0).intValue();
        if (type < 0 || type > 3) {
            throw new CborException("unknown script type " + type + " at offset " + item.start());
        }
        return type == NATIVE ? nativeScript(a.get(1)) : new Script(type, a.get(1).bytes());
    }

    /** A native script item, checked to parse. */
    static Script nativeScript(CborItem item) {
        byte[] raw = item.raw();
        // The parse result is discarded; what matters is that it throws on a malformed script.
        NativeScript.parse(raw);
        return new Script(NATIVE, raw);
    }
}
