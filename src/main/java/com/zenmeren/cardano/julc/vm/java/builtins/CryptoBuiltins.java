/*
 * Implements the hashing and Ed25519 signature builtins of the evaluator. Each public method takes
 * the builtin's argument list, reads byte strings out of it with BuiltinHelper and returns a new
 * constant value. The five hash builtins differ only in the BouncyCastle digest they hand to hash,
 * which runs the first argument through it. Signature checking validates the key and signature
 * lengths before passing all three byte strings to Ed25519.verify.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.vm.java.CekValue;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.bouncycastle.crypto.digests.KeccakDigest;
import org.bouncycastle.crypto.digests.SHA256Digest;
import org.bouncycastle.crypto.digests.SHA3Digest;
import org.bouncycastle.math.ec.rfc8032.Ed25519;

import java.util.List;

import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asByteString;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBool;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBytes;

/**
 * Hashing and signature builtin implementations (BouncyCastle).
 */
public final class CryptoBuiltins {
    private CryptoBuiltins() {}

    public static CekValue sha2_256(List<CekValue> args) {
        // A fresh digest is built on every call because a digest carries state while it runs, so
        // concurrent evaluations never share one.
        return hash(new SHA256Digest(), args, "Sha2_256");
    }

    public static CekValue sha3_256(List<CekValue> args) {
        return hash(new SHA3Digest(256), args, "Sha3_256");
    }

    public static CekValue blake2b_256(List<CekValue> args) {
        // Blake2bDigest takes its size in bits, so 256 gives a 32-byte result and 224 below gives
        // a 28-byte one.
        return hash(new Blake2bDigest(256), args, "Blake2b_256");
    }

    public static CekValue blake2b_224(List<CekValue> args) {
        return hash(new Blake2bDigest(224), args, "Blake2b_224");
    }

    public static CekValue keccak_256(List<CekValue> args) {
        // KeccakDigest uses Keccak's own padding, unlike SHA3Digest above, so the two 256-bit
        // hashes of the same input differ.
        return hash(new KeccakDigest(256), args, "Keccak_256");
    }

    /** VerifyEd25519Signature(publicKey, message, signature): a key not of 32 bytes or a signature not of 64 fails. */
    public static CekValue verifyEd25519Signature(List<CekValue> args) {
        String fn = "VerifyEd25519Signature";
        byte[] pk = asByteString(args.get(0), fn);
        byte[] msg = asByteString(args.get(1), fn);
        byte[] sig = asByteString(args.get(2), fn);
        // A wrong length is an error of the builtin, not a false result; only well-sized arrays
        // reach verify, which reads each from offset 0.
        if (pk.length != Ed25519.PUBLIC_KEY_SIZE) throw new BuiltinException(fn + ": public key must be 32 bytes");
        if (sig.length != Ed25519.SIGNATURE_SIZE) throw new BuiltinException(fn + ": signature must be 64 bytes");
        // An invalid signature of the right sizes yields false rather than throwing.
        return mkBool(Ed25519.verify(sig, 0, pk, 0, msg, 0, msg.length));
    }

    /**
     * Reads only args.get(0); getDigestSize fixes the output length, e.g. 32 bytes for SHA-256.
     */
    private static CekValue hash(Digest digest, List<CekValue> args, String fn) {
        byte[] in = asByteString(args.get(0), fn);
        digest.update(in, 0, in.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return mkBytes(out);
    }
}
