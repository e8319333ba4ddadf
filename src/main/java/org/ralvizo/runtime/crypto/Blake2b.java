/*
 * Computes Blake2b digests with Bouncy Castle, feeding one or more byte arrays in order as if they
 * were concatenated.
 */
package org.ralvizo.runtime.crypto;

import org.bouncycastle.crypto.digests.Blake2bDigest;

/**
 * Blake2b digests: 224 bits for key and script hashes, 256 bits for transaction and data hashes.
 */
public final class Blake2b {
    private Blake2b() {}

    /** blake2b-224 of the concatenated parts. */
    public static byte[] hash224(byte[]... parts) {
        return hash(224, parts);
    }

    /** blake2b-256 of the concatenated parts. */
    public static byte[] hash256(byte[]... parts) {
        return hash(256, parts);
    }

    private static byte[] hash(int bits, byte[]... parts) {
        Blake2bDigest digest = new Blake2bDigest(bits);
        for (byte[] p : parts) {
            digest.update(p, 0, p.length);
        }
        // The output length is bits / 8: 28 bytes for hash224 and 32 for hash256.
        byte[] out = new byte[bits / 8];
        digest.doFinal(out, 0);
        return out;
    }
}
