/*
 * Exercises the project's CBOR reader and writer. CborReader.decode turns a byte array into a
 * CborItem tree whose nodes expose typed accessors: integers, bignums, text, bytes, tags, arrays,
 * maps, simple values and floats. Each node also carries the exact source bytes and offsets of its
 * item. Writer output is fed back into the reader to check that both directions agree. Malformed
 * inputs must fail with a CborException whose message names the reason, which assertMessage
 * matches by substring.
 */
package org.ralvizo.runtime.cbor;

import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.util.List;

import static org.ralvizo.runtime.db.Keys.hex;
import static org.junit.jupiter.api.Assertions.*;

class CborTest {

    @Test
    void everyItemKeepsItsSourceBytes() {
        // {1: [h'01', 5 written non-canonically as 18 05], 2: 24(h'a0')}
        byte[] src = hex("a2018241011805" + "02d81841a0");
        // The decoded item keeps both the parsed values and the slice of src each came from, so
        // the assertions below can compare raw bytes and offsets.
        CborItem m = CborReader.decode(src);
        CborItem arr = m.get(1);
        assertArrayEquals(hex("8241011805"), arr.raw());
        // The non-canonical 5 keeps its two source bytes in raw() while longValue() still reads 5,
        // so the input is reproduced without re-encoding.
        assertArrayEquals(hex("1805"), arr.items().get(1).raw());
        assertEquals(5, arr.items().get(1).longValue());
        assertEquals(24, m.get(2).tag());
        assertArrayEquals(hex("a0"), m.get(2).content().bytes());
        // Offsets index into src: the array begins at 2, after the map header and key 1, and end
        // is exclusive, since 7 - 2 equals the 5 raw bytes checked above.
        assertEquals(2, arr.start());
        assertEquals(7, arr.end());
        assertArrayEquals(src, m.raw());
    }

    @Test
    void indefiniteStringsArraysAndMaps() {
        // Chunks of an indefinite-length byte string are concatenated into one value, and the text
        // case below does the same for text chunks.
        CborItem b = CborReader.decode(hex("5f42010243030405ff"));
        assertArrayEquals(hex("0102030405"), b.bytes());
        assertEquals("abc", CborReader.decode(hex("7f6161626263ff")).text());
        CborItem a = CborReader.decode(hex("9f01820203ff"));
        assertEquals(2, a.items().size());
        // Inside an indefinite array each element still reports its own raw slice, here the nested
        // definite array.
        assertArrayEquals(hex("820203"), a.items().get(1).raw());
        // Nested indefinite maps resolve keys through get() the same way definite maps do.
        CborItem m = CborReader.decode(hex("bf010202bf03f6ffff"));
        assertEquals(2, m.get(1).longValue());
        assertTrue(m.get(2).get(3).isNull());
        // Tag numbers above one byte are read from the longer argument form.
        assertEquals(258, CborReader.decode(hex("d9010280")).tag());
    }

    @Test
    void integersBignumsSimpleAndFloats() {
        BigInteger max64 = BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE);
        // The full unsigned 64-bit range and its negative mirror go through bigInteger(), since
        // neither fits a signed long.
        assertEquals(max64, CborReader.decode(hex("1bffffffffffffffff")).bigInteger());
        assertEquals(max64.negate().subtract(BigInteger.ONE), CborReader.decode(hex("3bffffffffffffffff")).bigInteger());
        // Bignum tags yield values one step beyond the plain integer range on each side.
        assertEquals(BigInteger.ONE.shiftLeft(64), CborReader.decode(hex("c249010000000000000000")).bigInteger());
        assertEquals(BigInteger.ONE.shiftLeft(64).negate().subtract(BigInteger.ONE),
                CborReader.decode(hex("c349010000000000000000")).bigInteger());
        // longValue() must refuse rather than wrap when the value lies outside the long range.
        assertThrows(CborException.class, () -> CborReader.decode(hex("1bffffffffffffffff")).longValue());
        assertTrue(CborReader.decode(hex("f5")).bool());
        assertEquals(1.0, CborReader.decode(hex("f93c00")).doubleValue());
        assertEquals(1.5, CborReader.decode(hex("fa3fc00000")).doubleValue());
        assertEquals(255, CborReader.decode(hex("f8ff")).simple());
    }

    @Test
    void writerRoundTrips() {
        List<BigInteger> values = List.of(BigInteger.ZERO, BigInteger.valueOf(23), BigInteger.valueOf(24),
                BigInteger.valueOf(-25), BigInteger.valueOf(65536), BigInteger.valueOf(Long.MIN_VALUE),
                BigInteger.ONE.shiftLeft(64).subtract(BigInteger.ONE), BigInteger.ONE.shiftLeft(70).negate());
        // The header declares values.size() + 4 items: the eight integers, then text, bool and
        // nil, with tag 24 and its raw content counting as one item.
        CborWriter w = new CborWriter().array(values.size() + 4);
        values.forEach(w::integer);
        w.text("ü").bool(false).nil().tag(24).raw(hex("4101"));
        CborItem a = CborReader.decode(w.toBytes());
        for (int i = 0; i < values.size(); i++) {
            assertEquals(values.get(i), a.items().get(i).bigInteger());
        }
        assertEquals("ü", a.items().get(values.size()).text());
        assertArrayEquals(hex("d8184101"), a.items().get(values.size() + 3).raw());
        // 24 no longer fits the initial byte, so the writer must use the one-byte argument form;
        // negatives encode -1 - n, so -1000 carries 999 in two bytes.
        assertArrayEquals(hex("1818"), new CborWriter().integer(24).toBytes());
        assertArrayEquals(hex("3903e7"), new CborWriter().integer(-1000).toBytes());
    }

    @Test
    void malformedInputIsRefusedWithTheReason() {
        // Each input must fail with its fragment: trailing bytes, items or declared lengths
        // running past the end, a stray break, a reserved argument, an indefinite length where
        // none is allowed, a bad chunk and a map missing its last value.
        assertMessage("01ff", "trailing");
        assertMessage("8301", "truncated");
        assertMessage("5a00000010", "truncated");
        assertMessage("9affffffff", "truncated");
        assertMessage("5bffffffffffffffff", "truncated");
        assertMessage("ff", "unexpected break");
        assertMessage("1c", "reserved");
        assertMessage("1f", "indefinite");
        assertMessage("5f01ff", "bad chunk");
        assertMessage("bf01ff", "map without value");
        // Empty input counts as truncated rather than as some other error.
        assertMessage("", "truncated");
        // A null fragment marks input that decodes fine but must fail when read as the wrong type.
        assertMessage("4101", null);
    }

    /**
     * With a null fragment the decode must succeed and text() must throw, reporting the offset and
     * the kind actually found.
     */
    private static void assertMessage(String hexInput, String fragment) {
        if (fragment == null) {
            CborException e = assertThrows(CborException.class, () -> CborReader.decode(hex(hexInput)).text());
            assertTrue(e.getMessage().contains("expected text at offset 0, got bytes"), e.getMessage());
            return;
        }
        CborException e = assertThrows(CborException.class, () -> CborReader.decode(hex(hexInput)));
        assertTrue(e.getMessage().contains(fragment), e.getMessage());
    }
}
