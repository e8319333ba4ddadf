/*
 * Assembles and parses blocks. encode serialises each block-body part once, hashes those exact
 * bytes for the header, signs the header body with the issuer seed, and places the same bytes in
 * the block, so the hashes match what is stored. decode walks the same layout back out, reusing
 * the raw spans of bodies, witness sets and auxiliary data. Both directions rebuild each
 * transaction from its pieces. Both also produce a StoredBlock whose hash is blake2b-256 of the
 * header and whose issuer is blake2b-224 of the issuer key.
 */
package org.ralvizo.runtime.chain;

import java.util.ArrayList;
import java.util.List;

import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.cbor.CborReader;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.db.Keys;

/**
 * Writes Conway-shaped blocks: {@code [header, tx bodies, witness sets, auxiliary data, invalid
 * txs]} with {@code header = [header body, signature]}. Without VRF and KES keys (devnet), the VRF
 * fields are zero bytes and the issuer's Ed25519 cold key signs the header body and the
 * operational certificate. The block hash is blake2b-256 of the header bytes.
 */
public final class BlockCodec {
    /**
     * Major protocol version written into the header; the minor is always 0.
     */
    private static final int PROTOCOL_MAJOR = 10;

    private BlockCodec() {}

    /** One transaction's pieces as they appear in a block. */
    public record TxPieces(byte[] body, byte[] witnessSet, boolean valid, byte[] auxiliaryData) {}

    /**
     * Encodes block number at slot after prevHash (hex, null for the first block) holding txs
     * (whose hashes are txHashes), signed by the issuer's 32-byte Ed25519 seed.
     */
    public static Block encode(long number, long slot, String prevHash, List<TxPieces> txs, byte[] issuerSeed,
                               List<String> txHashes) {
        // The cold verification key. It also serves as the hot key of the operational certificate,
        // and its hash becomes the issuer id.
        byte[] issuer = Ed25519.publicKey(issuerSeed);
        CborWriter bodies = new CborWriter().array(txs.size());
        CborWriter witnesses = new CborWriter().array(txs.size());
        List<Integer> withAux = new ArrayList<>();
        List<Integer> invalid = new ArrayList<>();
        // Pieces must already be CBOR encodings because they are copied in unchanged. Witness sets
        // line up with bodies by index.
        for (int i = 0; i < txs.size(); i++) {
            bodies.raw(txs.get(i).body());
            witnesses.raw(txs.get(i).witnessSet());
            if (txs.get(i).auxiliaryData() != null) {
                withAux.add(i);
            }
            if (!txs.get(i).valid()) {
                invalid.add(i);
            }
        }
        // Auxiliary data is a map from transaction index to its data, holding only the
        // transactions that have some. Invalid transactions are listed by index.
        CborWriter aux = new CborWriter().map(withAux.size());
        withAux.forEach(i -> aux.integer(i).raw(txs.get(i).auxiliaryData()));
        CborWriter invalidTxs = new CborWriter().array(invalid.size());
        invalid.forEach(invalidTxs::integer);
        byte[][] parts = {bodies.toBytes(), witnesses.toBytes(), aux.toBytes(), invalidTxs.toBytes()};
        int bodySize = 0;
        byte[][] partHashes = new byte[4][];
        // The body hash is blake2b-256 over the four part hashes concatenated in block order.
        // bodySize is the sum of the four parts' lengths.
        for (int i = 0; i < 4; i++) {
            bodySize += parts[i].length;
            partHashes[i] = Blake2b.hash256(parts[i]);
        }
        // Header body fields, in order: block number, slot, previous hash or null, issuer key, a
        // zero VRF key, a zero VRF result pair (32 and 80 bytes), body size and body hash. Then
        // come the operational certificate [hot key, counter 0, period 0, cold signature over key,
        // counter and period] and the protocol version.
        CborWriter headerBody = new CborWriter().array(10).integer(number).integer(slot);
        if (prevHash == null) {
            headerBody.nil();
        } else {
            headerBody.bytes(Keys.hex(prevHash));
        }
        headerBody.bytes(issuer).bytes(new byte[32])
                .array(2).bytes(new byte[32]).bytes(new byte[80])
                .integer(bodySize).bytes(Blake2b.hash256(partHashes))
                .array(4).bytes(issuer).integer(0).integer(0)
                .bytes(Ed25519.sign(issuerSeed, Keys.concat(issuer, Keys.u64(0), Keys.u64(0))))
                .array(2).integer(PROTOCOL_MAJOR).integer(0);
        byte[] headerBodyBytes = headerBody.toBytes();
        // The header signature covers the header body bytes exactly as they sit inside the header.
        byte[] header = new CborWriter().array(2).raw(headerBodyBytes)
                .bytes(Ed25519.sign(issuerSeed, headerBodyBytes)).toBytes();
        CborWriter block = new CborWriter().array(5).raw(header);
        for (byte[] part : parts) {
            block.raw(part);
        }
        byte[] raw = block.toBytes();
        List<byte[]> fullTxs = new ArrayList<>();
        for (TxPieces tx : txs) {
            CborWriter whole = new CborWriter().array(4).raw(tx.body()).raw(tx.witnessSet()).bool(tx.valid());
            // A transaction without auxiliary data gets null in its fourth slot.
            fullTxs.add((tx.auxiliaryData() == null ? whole.nil() : whole.raw(tx.auxiliaryData())).toBytes());
        }
        // txHashes is copied as given; encode does not compare it with the bodies.
        return new Block(new StoredBlock(number, slot, Keys.hex(Blake2b.hash256(header)), prevHash, raw.length,
                List.copyOf(txHashes), Keys.hex(Blake2b.hash224(issuer))), raw, fullTxs);
    }

    /**
     * Reads a block as produced or received: its header fields and its transactions rebuilt from
     * the raw pieces.
     *
     * @throws org.ralvizo.runtime.cbor.CborException when the bytes are not a block
     */
    public static Block decode(byte[] raw) {
        List<CborItem> block = CborReader.decode(raw).items();
        // Element 0 of the header is its body. Its fields are read at positions 0 to 3, as encode
        // writes them.
        CborItem header = block.get(0).items().get(0);
        List<CborItem> fields = header.items();
        List<CborItem> bodies = block.get(1).items();
        List<CborItem> witnesses = block.get(2).items();
        CborItem aux = block.get(3);
        List<Long> invalid = block.get(4).items().stream().map(CborItem::longValue).toList();
        List<byte[]> txs = new ArrayList<>();
        List<String> hashes = new ArrayList<>();
        for (int i = 0; i < bodies.size(); i++) {
            // When index i has no entry, the result is null and the transaction is rebuilt with a
            // null auxiliary slot.
            CborItem auxData = aux.get(i);
            CborWriter whole = new CborWriter().array(4).raw(bodies.get(i).raw()).raw(witnesses.get(i).raw())
                    .bool(!invalid.contains((long) i));
            txs.add((auxData == null ? whole.nil() : whole.raw(auxData.raw())).toBytes());
            // Hashes come from the body's own source bytes, not from a re-encoding.
            hashes.add(Keys.hex(Blake2b.hash256(bodies.get(i).raw())));
        }
        String prev = fields.get(2).isNull() ? null : Keys.hex(fields.get(2).bytes());
        return new Block(new StoredBlock(fields.get(0).longValue(), fields.get(1).longValue(),
                Keys.hex(Blake2b.hash256(block.get(0).raw())), prev, raw.length, hashes,
                Keys.hex(Blake2b.hash224(fields.get(3).bytes()))), raw, txs);
    }
}
