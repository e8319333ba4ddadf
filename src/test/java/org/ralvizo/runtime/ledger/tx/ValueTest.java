/*
 * Checks Value arithmetic and its two CBOR forms. Subtraction and addition drop zero quantities
 * but keep negative ones. The decoders read output values and mint maps, which differ in accepting
 * negatives and empty names but both refuse zero quantities.
 */
package org.ralvizo.runtime.ledger.tx;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.utxo.model.AssetAmount;
import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborReader;
import org.ralvizo.runtime.cbor.CborWriter;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;
import static org.ralvizo.runtime.db.Keys.hex;

class ValueTest {
    /**
     * A policy id of 28 bytes written as 56 hex characters, shared by every asset these tests
     * build.
     */
    private static final String POLICY = "aa".repeat(28);

    private static Value of(long lovelace, Map<String, BigInteger> names) {
        return new Value(BigInteger.valueOf(lovelace), Map.of(POLICY, names));
    }

    @Test
    void arithmeticDropsZerosAndDetectsNegatives() {
        Value a = of(10, Map.of("01", BigInteger.valueOf(5)));
        Value b = of(3, Map.of("01", BigInteger.valueOf(5), "02", BigInteger.ONE));
        // Lovelace 10 - 3 = 7; asset "01" gives 5 - 5 = 0 and vanishes; asset "02" gives 0 - 1 =
        // -1 and stays, so hasNegative holds and assetAmounts lists only that entry.
        Value d = a.subtract(b);
        assertEquals(BigInteger.valueOf(7), d.lovelace());
        assertTrue(d.hasNegative());
        assertEquals(List.of(new AssetAmount(POLICY + "02", BigInteger.valueOf(-1))), d.assetAmounts());
        // Adding b back turns the -1 into zero, which is dropped again, so the sum equals a with
        // no leftover entry.
        assertEquals(a, d.add(b));
        assertTrue(a.subtract(a).isZero());
        assertEquals(Value.ZERO, a.negate().add(a));
        assertTrue(Value.lovelace(-1).hasNegative());
        assertFalse(a.hasNegative());
    }

    @Test
    void outputAndMintForms() {
        // Output form is a two-element array of lovelace and a policy map of name-to-quantity
        // maps; rewriting the decoded value must give the same bytes.
        byte[] out = new CborWriter().array(2).integer(5).map(1).bytes(hex(POLICY)).map(1).bytes(hex("01")).integer(2).toBytes();
        Value v = Value.fromCbor(CborReader.decode(out));
        assertEquals(of(5, Map.of("01", BigInteger.TWO)), v);
        CborWriter w = new CborWriter();
        v.write(w);
        assertArrayEquals(out, w.toBytes());
        // A bare integer is also read as an output value that carries lovelace only.
        assertEquals(Value.lovelace(7), Value.fromCbor(CborReader.decode(hex("07"))));

        // Mint form is the policy map alone, with no lovelace, and it accepts both an empty asset
        // name and a negative quantity (a burn).
        byte[] burn = new CborWriter().map(1).bytes(hex(POLICY)).map(1).bytes(new byte[0]).integer(-3).toBytes();
        assertEquals(of(0, Map.of("", BigInteger.valueOf(-3))), Value.fromMint(CborReader.decode(burn)));

        byte[] zeroOut = new CborWriter().array(2).integer(5).map(1).bytes(hex(POLICY)).map(1).bytes(hex("01")).integer(0).toBytes();
        byte[] negOut = new CborWriter().array(2).integer(5).map(1).bytes(hex(POLICY)).map(1).bytes(hex("01")).integer(-1).toBytes();
        byte[] zeroMint = new CborWriter().map(1).bytes(hex(POLICY)).map(1).bytes(hex("01")).integer(0).toBytes();
        // Zero quantities are refused in both forms, negative ones in the output form only.
        assertThrows(CborException.class, () -> Value.fromCbor(CborReader.decode(zeroOut)));
        assertThrows(CborException.class, () -> Value.fromCbor(CborReader.decode(negOut)));
        assertThrows(CborException.class, () -> Value.fromMint(CborReader.decode(zeroMint)));
    }
}
