/*
 * Derives public keys, signs and verifies with Bouncy Castle, building key parameters from the raw
 * bytes on each call; nothing is cached.
 */
package org.ralvizo.runtime.crypto;

import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.params.Ed25519PublicKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;

/**
 * Ed25519 (RFC 8032) with 32-byte private seeds, 32-byte public keys and 64-byte signatures.
 */
public final class Ed25519 {
    private Ed25519() {}

    public static byte[] publicKey(byte[] seed) {
        // The seed is read from offset 0, so it must hold at least 32 bytes.
        return new Ed25519PrivateKeyParameters(seed, 0).generatePublicKey().getEncoded();
    }

    public static byte[] sign(byte[] seed, byte[] message) {
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, new Ed25519PrivateKeyParameters(seed, 0));
        signer.update(message, 0, message.length);
        return signer.generateSignature();
    }

    /** False also for a key or signature of the wrong length. */
    public static boolean verify(byte[] publicKey, byte[] message, byte[] signature) {
        // Checked first, so a key or signature of the wrong size returns false before any key
        // parameters are built from it.
        if (publicKey.length != 32 || signature.length != 64) {
            return false;
        }
        Ed25519Signer verifier = new Ed25519Signer();
        verifier.init(false, new Ed25519PublicKeyParameters(publicKey, 0));
        verifier.update(message, 0, message.length);
        return verifier.verifySignature(signature);
    }
}
