/*
 * Checks the CBOR codec for PlutusData against fixed byte strings. roundTrip asserts both that
 * encoding yields the expected hex and that decoding that hex yields an equal value. The second
 * test feeds forms the encoder never emits but must still read, plus inputs that must fail.
 */
package com.zenmeren.cardano.julc.core;

import com.zenmeren.cardano.julc.core.PlutusData.*;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.util.HexFormat;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class PlutusDataCborTest {
    static final HexFormat HEX = HexFormat.of();

    static IntData i(BigInteger v) {
        return new IntData(v);
    }

    static void roundTrip(String hex, PlutusData d) {
        // Compared as lowercase hex, the HexFormat default, so expected strings must be written in
        // lowercase.
        assertEquals(hex, HEX.formatHex(PlutusDataCbor.encode(d)));
        assertEquals(d, PlutusDataCbor.decode(HEX.parseHex(hex)));
    }

    @Test
    void encodesAsTheLedgerDoes() {
        roundTrip("d87980", new ConstrData(0, List.of()));
        roundTrip("d87a9f014261 62ff".replace(" ", ""), new ConstrData(1, List.of(i(BigInteger.ONE), new BytesData("ab".getBytes()))));
        // Constructor indices 0 and 1, then 7 and 127, then 200 exercise the three tag forms, the
        // last carrying the index inside a pair.
        roundTrip("d9050080", new ConstrData(7, List.of()));
        roundTrip("d9057880", new ConstrData(127, List.of()));
        roundTrip("d8668218c880", new ConstrData(200, List.of()));
        roundTrip("a10102", new MapData(List.of(new Entry(i(BigInteger.ONE), i(BigInteger.TWO)))));
        roundTrip("80", new ListData(List.of()));
        roundTrip("20", i(BigInteger.ONE.negate()));
        // 2^64-1 still fits a plain CBOR integer, while 2^64 and -2^64-1 need the positive and
        // negative bignum tags.
        roundTrip("1bffffffffffffffff", i(BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE)));
        roundTrip("c249010000000000000000", i(BigInteger.ONE.shiftLeft(64)));
        roundTrip("c349010000000000000000", i(BigInteger.ONE.shiftLeft(64).negate().subtract(BigInteger.ONE)));
        // 65 bytes exceed the 64-byte chunk limit, so they are written as an indefinite string
        // holding a 64-byte chunk and a 1-byte chunk.
        byte[] b65 = new byte[65];
        roundTrip("5f5840" + "00".repeat(64) + "4100ff", new BytesData(b65));
    }

    @Test
    void decodesOtherWritersForms() {
        // definite-length constructor fields, indefinite map, chunked bignum
        assertEquals(new ConstrData(0, List.of(i(BigInteger.ONE))), PlutusDataCbor.decode(HEX.parseHex("d8798101")));
        assertEquals(new MapData(List.of(new Entry(i(BigInteger.ONE), i(BigInteger.TWO)))),
                PlutusDataCbor.decode(HEX.parseHex("bf0102ff")));
        assertEquals(i(BigInteger.ONE.shiftLeft(64)), PlutusDataCbor.decode(HEX.parseHex("c25f4101480000000000000000ff")));
        // Decoding throws IllegalArgumentException on trailing bytes after a complete value, on an
        // item that is not Plutus data, and on a constructor tag cut off before its fields.
        assertThrows(IllegalArgumentException.class, () -> PlutusDataCbor.decode(HEX.parseHex("d87980ff")));
        assertThrows(IllegalArgumentException.class, () -> PlutusDataCbor.decode(HEX.parseHex("f6")));
        assertThrows(IllegalArgumentException.class, () -> PlutusDataCbor.decode(HEX.parseHex("d87a")));
    }
}
