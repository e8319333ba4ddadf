package org.ralvizo.runtime.chain;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.crypto.digests.Blake2bDigest;
import org.bouncycastle.crypto.params.Ed25519PrivateKeyParameters;
import org.bouncycastle.crypto.signers.Ed25519Signer;
import org.ralvizo.runtime.db.Keys;

/**
 * Writes Conway-shaped blocks: {@code [header, tx bodies, witness sets, auxiliary data, invalid
 * txs]} with {@code header = [header body, signature]}. Without VRF and KES keys (devnet), the VRF
 * fields are zero bytes and the issuer's Ed25519 cold key signs the header body and the
 * operational certificate. The block hash is blake2b-256 of the header bytes.
 */
public final class BlockCodec {
    private static final int PROTOCOL_MAJOR = 10;

    private BlockCodec() {}

    /** One transaction's pieces as they appear in a block. */
    public record TxPieces(byte[] body, byte[] witnessSet, boolean valid, byte[] auxiliaryData) {}

    /**
     * Encodes block number at slot after prevHash (hex, null for the first block) holding txs,
     * signed by the issuer's 32-byte Ed25519 seed.
     */
    public static Block encode(long number, long slot, String prevHash, List<TxPieces> txs, byte[] issuerSeed,
                               List<String> txHashes) {
        Ed25519PrivateKeyParameters key = new Ed25519PrivateKeyParameters(issuerSeed, 0);
        byte[] issuer = key.generatePublicKey().getEncoded();
        List<byte[]> bodies = new ArrayList<>();
        List<byte[]> witnesses = new ArrayList<>();
        ByteArrayOutputStream aux = new ByteArrayOutputStream();
        List<byte[]> invalid = new ArrayList<>();
        int auxCount = 0;
        for (int i = 0; i < txs.size(); i++) {
            TxPieces tx = txs.get(i);
            bodies.add(tx.body());
            witnesses.add(tx.witnessSet());
            if (tx.auxiliaryData() != null) {
                aux.writeBytes(head(0, i));
                aux.writeBytes(tx.auxiliaryData());
                auxCount++;
            }
            if (!tx.valid()) {
                invalid.add(head(0, i));
            }
        }
        byte[] bodiesCbor = array(bodies);
        byte[] witnessCbor = array(witnesses);
        byte[] auxCbor = concat(head(5, auxCount), aux.toByteArray());
        byte[] invalidCbor = array(invalid);
        byte[] bodyHash = blake2b256(concat(blake2b256(bodiesCbor), blake2b256(witnessCbor),
                blake2b256(auxCbor), blake2b256(invalidCbor)));
        int bodySize = bodiesCbor.length + witnessCbor.length + auxCbor.length + invalidCbor.length;
        byte[] zero32 = new byte[32];
        byte[] opcertSigma = sign(key, concat(issuer, Keys.u64(0), Keys.u64(0)));
        byte[] headerBody = array(List.of(
                head(0, number), head(0, slot),
                prevHash == null ? new byte[] {(byte) 0xf6} : bytes(Keys.hex(prevHash)),
                bytes(issuer), bytes(zero32),
                array(List.of(bytes(zero32), bytes(new byte[80]))),
                head(0, bodySize), bytes(bodyHash),
                array(List.of(bytes(issuer), head(0, 0), head(0, 0), bytes(opcertSigma))),
                array(List.of(head(0, PROTOCOL_MAJOR), head(0, 0)))));
        byte[] header = array(List.of(headerBody, bytes(sign(key, headerBody))));
        byte[] raw = array(List.of(header, bodiesCbor, witnessCbor, auxCbor, invalidCbor));
        String hash = Keys.hex(blake2b256(header));
        List<byte[]> fullTxs = new ArrayList<>();
        for (TxPieces tx : txs) {
            fullTxs.add(concat(head(4, 4), tx.body(), tx.witnessSet(), new byte[] {(byte) (tx.valid() ? 0xf5 : 0xf4)},
                    tx.auxiliaryData() == null ? new byte[] {(byte) 0xf6} : tx.auxiliaryData()));
        }
        return new Block(new StoredBlock(number, slot, hash, prevHash, raw.length, List.copyOf(txHashes)), raw, fullTxs);
    }

    private static byte[] sign(Ed25519PrivateKeyParameters key, byte[] message) {
        Ed25519Signer signer = new Ed25519Signer();
        signer.init(true, key);
        signer.update(message, 0, message.length);
        return signer.generateSignature();
    }

    /** The CBOR head of major type major with argument value. */
    static byte[] head(int major, long value) {
        int mt = major << 5;
        if (value < 24) {
            return new byte[] {(byte) (mt | value)};
        } else if (value < 0x100) {
            return new byte[] {(byte) (mt | 24), (byte) value};
        } else if (value < 0x10000) {
            return new byte[] {(byte) (mt | 25), (byte) (value >> 8), (byte) value};
        } else if (value < 0x100000000L) {
            return new byte[] {(byte) (mt | 26), (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
        }
        return concat(new byte[] {(byte) (mt | 27)}, Keys.u64(value));
    }

    private static byte[] bytes(byte[] value) {
        return concat(head(2, value.length), value);
    }

    private static byte[] array(List<byte[]> items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(head(4, items.size()));
        items.forEach(out::writeBytes);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        return Keys.concat(parts);
    }

    static byte[] blake2b256(byte[] data) {
        Blake2bDigest digest = new Blake2bDigest(256);
        digest.update(data, 0, data.length);
        byte[] out = new byte[32];
        digest.doFinal(out, 0);
        return out;
    }
}
