/*
 * Builds Flat-encoded UPLC programs by hand from readable bit strings and checks what FlatDecoder
 * makes of them. Cases cover terms, every constant type, version-gated constr and case, unwrapping
 * of script bytes, and rejection of malformed input. The flat helper adds the version header and
 * the final filler, so each test spells out only the term bits.
 */
package com.zenmeren.cardano.julc.core.flat;

import com.zenmeren.cardano.julc.core.Constant.*;
import com.zenmeren.cardano.julc.core.DefaultFun;
import com.zenmeren.cardano.julc.core.DefaultUni;
import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.core.Program;
import com.zenmeren.cardano.julc.core.Term;
import com.zenmeren.cardano.julc.core.Term.*;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.util.HexFormat;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class FlatDecoderTest {
    /** Flat bytes from a bit string (spaces ignored): version 1.minor.0, the term bits, then the final filler. */
    static byte[] flat(int minor, String termBits) {
        // The header is major 1, the given minor, then patch 0, one byte each; minor must fit in
        // eight bits.
        String s = "00000001" + String.format("%8s", Integer.toBinaryString(minor)).replace(' ', '0') + "00000000"
                + termBits.replace(" ", "");
        // The filler is zeros and a final 1 up to the next byte boundary, always at least one bit.
        // With 8 term bits the string is 32 bits, so 7 zeros and a 1 make 40 bits, or five bytes.
        // With 10 term bits it is 34, so 5 zeros and a 1 also reach 40.
        s += "0".repeat(7 - s.length() % 8) + "1";
        byte[] b = new byte[s.length() / 8];
        // Bits are packed most significant first: bit i sets mask 0x80 shifted right by i mod 8 in
        // byte i/8.
        for (int i = 0; i < s.length(); i++) if (s.charAt(i) == '1') b[i / 8] |= (byte) (0x80 >>> (i % 8));
        return b;
    }

    static Term term(String bits) {
        return FlatDecoder.decode(flat(0, bits)).term();
    }

    static Const integer(long v) {
        return new Const(new IntegerConst(BigInteger.valueOf(v)));
    }

    @Test
    void decodesTermsAndVersion() {
        // [(lam x x) (con integer -3)]: apply, lam, var 1, const [integer] zigzag(-3) = 5
        Program p = FlatDecoder.decode(flat(0, "0011 0010 0000 00000001 0100 1 0000 0 00000101"));
        assertEquals(new Program(1, 0, 0, new Apply(new LamAbs(new Var(1)), integer(-3))), p);
        // [(force (builtin ifThenElse)) (con bool True)] (delay (error))
        assertEquals(new Apply(new Force(new Builtin(DefaultFun.IfThenElse)), new Const(new BoolConst(true))),
                term("0011 0101 0111 0011010 0100 1 0100 0 1"));
        assertEquals(new Delay(new Term.Error()), term("0001 0110"));
        assertEquals(new Builtin(DefaultFun.Bls12_381_G2_multiScalarMul), term("0111 1011101"));
        // a natural over two 7-bit groups: 300 = 0b10_0101100, low group first
        assertEquals(integer(150), term("0100 1 0000 0 10101100 00000010"));
    }

    @Test
    void decodesConstantsOfEveryType() {
        assertEquals(new Const(new UnitConst()), term("0100 1 0011 0"));
        // bytestring #abcd: filler to the byte boundary, chunk of 2, end chunk
        assertEquals(new Const(new ByteStringConst(new byte[]{(byte) 0xab, (byte) 0xcd})),
                term("0100 1 0001 0 000001 00000010 10101011 11001101 00000000"));
        assertEquals(new Const(new StringConst("hi")), term("0100 1 0010 0 000001 00000010 01101000 01101001 00000000"));
        // data Constr 0 [] = CBOR d87980 inside a bytestring
        assertEquals(new Const(new DataConst(new PlutusData.ConstrData(0, List.of()))),
                term("0100 1 1000 0 000001 00000011 11011000 01111001 10000000 00000000"));
        // The type is an application of the list tag to integer. Each element follows a 1 bit and
        // a 0 bit ends the list, with zigzag 2 and 4 giving 1 and 2.
        assertEquals(new Const(new ListConst(DefaultUni.INTEGER, List.of(new IntegerConst(BigInteger.ONE),
                new IntegerConst(BigInteger.TWO)))), term("0100 1 0111 1 0101 1 0000 0 1 00000010 1 00000100 0"));
        // The pair type is two applications over the pair tag, then integer and bool. The values
        // follow as zigzag 2, which is 1, and a single 0 bit for False.
        assertEquals(new Const(new PairConst(new IntegerConst(BigInteger.ONE), new BoolConst(false))),
                term("0100 1 0111 1 0111 1 0110 1 0000 1 0100 0 00000010 0"));
    }

    @Test
    void decodesConstrAndCaseOnlyIn110() {
        // (case (constr 1 [(con integer 5)]) [(lam x x), (lam x x)])
        String bits = "1001 1000 00000001 1 0100 1 0000 0 00001010 0 1 0010 0000 00000001 1 0010 0000 00000001 0";
        Term id = new LamAbs(new Var(1));
        assertEquals(new Case(new Constr(1, List.of(integer(5))), List.of(id, id)),
                FlatDecoder.decode(flat(1, bits)).term());
        // The same bits under version 1.0.0 must be refused, since constr and case are decoded
        // only from 1.1.0.
        assertThrows(IllegalArgumentException.class, () -> FlatDecoder.decode(flat(0, bits)));
    }

    @Test
    void unwrapsOnChainScriptBytesOnceOrTwice() {
        // The well-known always-succeeding script as a tool "cborHex" (double-wrapped)
        byte[] doubleWrapped = HexFormat.of().parseHex("4e4d01000033222220051200120011");
        Program p = FlatDecoder.decodeScript(doubleWrapped);
        // Dropping the first byte removes one wrapping layer, so the 14 once-wrapped bytes must
        // decode to the same program.
        assertEquals(FlatDecoder.decodeScript(java.util.Arrays.copyOfRange(doubleWrapped, 1, 15)), p);
        assertInstanceOf(Apply.class, p.term());
    }

    @Test
    void rejectsMalformedInput() {
        byte[] ok = flat(0, "0100 1 0011 0");
        // Only the three header bytes remain, so the term is cut off.
        assertThrows(IllegalArgumentException.class, () -> FlatDecoder.decode(java.util.Arrays.copyOf(ok, 3)));
        // An all-ones term tag and an all-ones builtin index must both be refused.
        assertThrows(IllegalArgumentException.class, () -> FlatDecoder.decode(flat(0, "1111")));
        assertThrows(IllegalArgumentException.class, () -> FlatDecoder.decode(flat(0, "0111 1111111")));
        // An extra zero byte after the filler must be refused rather than ignored.
        byte[] trailing = java.util.Arrays.copyOf(ok, ok.length + 1);
        assertThrows(IllegalArgumentException.class, () -> FlatDecoder.decode(trailing));
    }
}
