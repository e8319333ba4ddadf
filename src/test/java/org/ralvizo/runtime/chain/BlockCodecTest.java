/*
 * Checks BlockCodec.encode by decoding its output with the co.nstant.in.cbor library as well as
 * the project's own reader, so the layout is not only checked by the code that wrote it. It also
 * checks the derived block metadata, size and hash. Finally it checks that each transaction is
 * rebuilt from its pieces with the body bytes untouched.
 */
package org.ralvizo.runtime.chain;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.model.Array;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.Map;
import co.nstant.in.cbor.model.UnsignedInteger;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.ralvizo.runtime.db.Keys;

class BlockCodecTest {

    @Test
    void blockFieldsAndTransactionPiecesSurviveEncoding() throws Exception {
        // Small hand-encoded pieces whose lengths fix the byte positions checked at the end.
        byte[] body = {(byte) 0xa1, 0x02, 0x18, 0x2a};
        byte[] witnesses = {(byte) 0xa0};
        byte[] aux = {(byte) 0xa1, 0x00, 0x01};
        Block block = BlockCodec.encode(7, 70, "ab".repeat(32),
                List.of(new BlockCodec.TxPieces(body, witnesses, false, aux)), new byte[32], List.of("cd".repeat(32)));

        // CborDecoder returns a list of top-level items, and the block is the first.
        Array decoded = (Array) CborDecoder.decode(block.raw()).get(0);
        Array header = (Array) decoded.getDataItems().get(0);
        List<DataItem> headerBody = ((Array) header.getDataItems().get(0)).getDataItems();
        assertEquals(7, ((UnsignedInteger) headerBody.get(0)).getValue().longValue());
        assertEquals(70, ((UnsignedInteger) headerBody.get(1)).getValue().longValue());
        assertArrayEquals(Keys.hex("ab".repeat(32)), ((ByteString) headerBody.get(2)).getBytes());
        // Element 3 maps transaction index to auxiliary data, and element 4 lists transactions
        // marked invalid, here the single one built with its flag false.
        assertEquals(1, ((Map) decoded.getDataItems().get(3)).getKeys().size(), "auxiliary data keyed by index");
        assertEquals(1, ((Array) decoded.getDataItems().get(4)).getDataItems().size(), "the invalid tx listed");
        assertEquals(block.raw().length, block.meta().size());
        // The block hash must be the Blake2b-256 of the header's exact encoded bytes, element 0,
        // taken from the project reader's raw slice.
        assertEquals(Keys.hex(org.ralvizo.runtime.crypto.Blake2b.hash256(
                org.ralvizo.runtime.cbor.CborReader.decode(block.raw()).items().get(0).raw())), block.meta().hash());

        byte[] tx = block.txs().get(0);
        // The rebuilt transaction is a four-element array, so 0x84 is its header byte and the body
        // starts at offset 1.
        assertEquals((byte) 0x84, tx[0]);
        assertArrayEquals(body, java.util.Arrays.copyOfRange(tx, 1, 1 + body.length), "body bytes kept as they came");
        // After body and witnesses comes the validity flag, encoded as false (0xf4) for this
        // transaction.
        assertEquals((byte) 0xf4, tx[1 + body.length + witnesses.length], "validity flag");
        // With a null previous hash the metadata reports null rather than an empty hash.
        assertNull(BlockCodec.encode(0, 0, null, List.of(), new byte[32], List.of()).meta().prevHash());
    }
}
