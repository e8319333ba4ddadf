/*
 * Calls builtin implementations directly as functions from an argument list to a CekValue, without
 * the machine, and checks their results and failures. Small helpers wrap integers, hex byte
 * strings, strings and data as constants. fails asserts that a BuiltinException is thrown whose
 * message starts with the builtin's name. The cases aim at edges: wrong argument types, empty
 * lists, out-of-range indices, signed division rounding and clamped slices.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.Constant.*;
import com.zenmeren.cardano.julc.core.DefaultUni;
import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.core.PlutusDataCbor;
import com.zenmeren.cardano.julc.vm.java.CekValue;
import com.zenmeren.cardano.julc.vm.java.CekValue.VCon;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.util.HexFormat;
import java.util.List;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.*;

class BuiltinsTest {
    static final HexFormat HEX = HexFormat.of();

    static CekValue i(long v) {
        return new VCon(new IntegerConst(BigInteger.valueOf(v)));
    }

    static CekValue b(String hex) {
        return new VCon(new ByteStringConst(HEX.parseHex(hex)));
    }

    static CekValue s(String v) {
        return new VCon(new StringConst(v));
    }

    static CekValue d(PlutusData v) {
        return new VCon(new DataConst(v));
    }

    static CekValue list(long... vs) {
        // Builds an integer-typed list constant with BuiltinHelper.mkList; list() with no values
        // gives the empty integer list.
        return BuiltinHelper.mkList(DefaultUni.INTEGER, java.util.Arrays.stream(vs)
                .<Constant>mapToObj(v -> new IntegerConst(BigInteger.valueOf(v))).toList());
    }

    static CekValue call(Function<List<CekValue>, CekValue> f, CekValue... args) {
        return f.apply(List.of(args));
    }

    static void fails(String fn, Function<List<CekValue>, CekValue> f, CekValue... args) {
        // Only the message prefix is checked, so the rest of each message can change without
        // breaking these tests.
        assertTrue(assertThrows(BuiltinException.class, () -> call(f, args)).getMessage().startsWith(fn));
    }

    static final CekValue UNIT = new VCon(new UnitConst());
    static final CekValue TRUE = new VCon(new BoolConst(true));

    @Test
    void controlBuiltinsCheckTheirFirstArgument() {
        // False selects the second branch, and a condition that is not a boolean fails.
        assertEquals(i(2), call(ControlBuiltins::ifThenElse, new VCon(new BoolConst(false)), i(1), i(2)));
        fails("IfThenElse", ControlBuiltins::ifThenElse, i(1), i(1), i(2));
        assertEquals(i(5), call(ControlBuiltins::chooseUnit, UNIT, i(5)));
        // ChooseUnit requires a unit as its first argument.
        fails("ChooseUnit", ControlBuiltins::chooseUnit, TRUE, i(5));
        // Trace returns its second argument unchanged.
        assertEquals(i(5), call(ControlBuiltins::trace, s("msg"), i(5)));
        var pair = new VCon(new PairConst(new IntegerConst(BigInteger.ONE), new BoolConst(true)));
        assertEquals(i(1), call(PairBuiltins::fstPair, pair));
        assertEquals(TRUE, call(PairBuiltins::sndPair, pair));
    }

    @Test
    void dropListHandlesEveryCount() {
        CekValue xs = list(1, 2, 3);
        // A count of zero or below returns the very same list instance. A count past the end, even
        // 2^40, which exceeds an int, gives the empty list.
        assertSame(xs, call(ListExtBuiltins::dropList, i(0), xs));
        assertSame(xs, call(ListExtBuiltins::dropList, i(-4), xs));
        assertEquals(list(2, 3), call(ListExtBuiltins::dropList, i(1), xs));
        assertEquals(list(), call(ListExtBuiltins::dropList, i(5), xs));
        assertEquals(list(), call(ListExtBuiltins::dropList, new VCon(new IntegerConst(BigInteger.TWO.pow(40))), xs));
    }

    @Test
    void integerDivisionRoundsLikeHaskell() {
        // Div and mod round toward negative infinity: -7 div 2 is -4, and -4 × 2 + 1 = -7, so mod
        // is 1 and takes the divisor's sign.
        assertEquals(i(-4), call(IntegerBuiltins::divideInteger, i(-7), i(2)));
        assertEquals(i(1), call(IntegerBuiltins::modInteger, i(-7), i(2)));
        // 7 div -2 is -4, and 7 - (-4 × -2) = -1.
        assertEquals(i(-1), call(IntegerBuiltins::modInteger, i(7), i(-2)));
        // Quot and rem truncate toward zero: -7 quot 2 is -3, and -3 × 2 - 1 = -7, so rem is -1
        // and takes the dividend's sign.
        assertEquals(i(-3), call(IntegerBuiltins::quotientInteger, i(-7), i(2)));
        assertEquals(i(-1), call(IntegerBuiltins::remainderInteger, i(-7), i(2)));
        // Mod by zero fails rather than returning a value.
        fails("ModInteger", IntegerBuiltins::modInteger, i(1), i(0));
        assertEquals(TRUE, call(IntegerBuiltins::lessThanEqualsInteger, i(2), i(2)));
    }

    @Test
    void byteStringsClampSlicesAndCheckIndices() {
        // Slicing drops start bytes, then takes length bytes, with both clamped. Start -1 acts as
        // 0 and keeps the first two bytes, start 2 with length 10 keeps the last two of four, and
        // a negative length gives nothing.
        assertEquals(b("6162"), call(ByteStringBuiltins::sliceByteString, i(-1), i(2), b("61626364")));
        assertEquals(b("6364"), call(ByteStringBuiltins::sliceByteString, i(2), i(10), b("61626364")));
        assertEquals(b(""), call(ByteStringBuiltins::sliceByteString, i(1), i(-1), b("61626364")));
        // Index 1 of a two-byte string returns 255 as an unsigned value, while index 2 is past the
        // end and fails.
        assertEquals(i(0xff), call(ByteStringBuiltins::indexByteString, b("00ff"), i(1)));
        fails("IndexByteString", ByteStringBuiltins::indexByteString, b("00ff"), i(2));
        // The strict cons fails on 256, which is outside 0..255, while the wrapping cons reduces
        // -1 modulo 256 to 0xff.
        fails("ConsByteString", ByteStringBuiltins::consByteString, i(256), b(""));
        assertEquals(b("ff01"), call(ByteStringBuiltins::consByteStringWrapping, i(-1), b("01")));
        // Comparison is unsigned: 0x7f sorts before 0x80, an order that a signed Java byte
        // comparison would reverse.
        assertEquals(TRUE, call(ByteStringBuiltins::lessThanByteString, b("7f"), b("80")));
        assertEquals(b("0102"), call(ByteStringBuiltins::appendByteString, b("01"), b("02")));
    }

    @Test
    void stringsRejectInvalidUtf8() {
        // é is two UTF-8 bytes, and the first of them alone is an incomplete sequence, so decoding
        // it fails.
        assertEquals(b("c3a9"), call(StringBuiltins::encodeUtf8, s("é")));
        assertEquals(s("é"), call(StringBuiltins::decodeUtf8, b("c3a9")));
        fails("DecodeUtf8", StringBuiltins::decodeUtf8, b("c3"));
        assertEquals(TRUE, call(StringBuiltins::equalsString, call(StringBuiltins::appendString, s("a"), s("b")), s("ab")));
    }

    @Test
    void hashesAndSignaturesMatchKnownVectors() {
        // Each digest is taken of the empty byte string and compared with a fixed expected value.
        assertEquals(b("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855"), call(CryptoBuiltins::sha2_256, b("")));
        assertEquals(b("a7ffc6f8bf1ed76651c14756a061d662f580ff4de43b49fa82d80a4b80f8434a"), call(CryptoBuiltins::sha3_256, b("")));
        assertEquals(b("0e5751c026e543b2e8ab2eb06099daa1d1e5df47778f7787faab45cdf12fe3a8"), call(CryptoBuiltins::blake2b_256, b("")));
        assertEquals(b("836cc68931c2e4e3e838602eca1902591d216837bafddfe6f0c8cb07"), call(CryptoBuiltins::blake2b_224, b("")));
        assertEquals(b("c5d2460186f7233c927e7db2dcc703c0e500b653ca82273b7bfad8045d85a470"), call(CryptoBuiltins::keccak_256, b("")));
        // RFC 8032 test 1
        CekValue pk = b("d75a980182b10ab7d54bfed3c964073a0ee172f3daa62325af021a68f707511a");
        String sig = "e5564300c360ac729086e2cc806e828a84877f1eb8e5d974d873e065224901555fb8821590a33bacc61e39701cf9b46bd25bf5f0595bbe24655141438e7a100b";
        assertEquals(TRUE, call(CryptoBuiltins::verifyEd25519Signature, pk, b(""), b(sig)));
        // A different message returns False instead of failing, but a one-byte public key, short
        // of the 32 bytes Ed25519 needs, fails.
        assertEquals(new VCon(new BoolConst(false)), call(CryptoBuiltins::verifyEd25519Signature, pk, b("00"), b(sig)));
        fails("VerifyEd25519Signature", CryptoBuiltins::verifyEd25519Signature, b("00"), b(""), b(sig));
    }

    @Test
    void listsCheckEmptinessAndElementTypes() {
        assertEquals(i(1), call(ListBuiltins::headList, list(1, 2)));
        assertEquals(list(2), call(ListBuiltins::tailList, list(1, 2)));
        // Head and tail of an empty list fail. Cons checks the element's type against the list's,
        // so putting a string onto an integer list fails.
        fails("HeadList", ListBuiltins::headList, list());
        fails("TailList", ListBuiltins::tailList, list());
        assertEquals(list(0, 1), call(ListBuiltins::mkCons, i(0), list(1)));
        fails("MkCons", ListBuiltins::mkCons, s("x"), list(1));
        // chooseList on an empty list returns its first alternative.
        assertEquals(i(7), call(ListBuiltins::chooseList, list(), i(7), i(8)));
        assertEquals(TRUE, call(ListBuiltins::nullList, list()));
    }

    @Test
    void dataBuiltinsBuildAndTakeApart() {
        // mkNilData takes unit and gives an empty data list, which constrData pairs with index 3.
        var constr = call(DataBuiltins::constrData, i(3), call(DataBuiltins::mkNilData, UNIT));
        assertEquals(d(new PlutusData.ConstrData(3, List.of())), constr);
        assertEquals(new VCon(new PairConst(new IntegerConst(BigInteger.valueOf(3)), new ListConst(DefaultUni.DATA, List.of()))),
                call(DataBuiltins::unConstrData, constr));
        // A constructor selects the first of the five alternatives of chooseData.
        assertEquals(i(3), call(DataBuiltins::chooseData, constr, i(3), i(4), i(5), i(6), i(7)));
        var pairs = call(ListBuiltins::mkCons, call(DataBuiltins::mkPairData, d(new PlutusData.IntData(BigInteger.ONE)), constr),
                call(DataBuiltins::mkNilPairData, UNIT));
        var map = call(DataBuiltins::mapData, pairs);
        // unMapData returns a value equal to the pair list that mapData was given.
        assertEquals(pairs, call(DataBuiltins::unMapData, map));
        // UnIData rejects a constructor, and ListData rejects a list whose elements are integers
        // rather than data.
        fails("UnIData", DataBuiltins::unIData, constr);
        fails("ListData", DataBuiltins::listData, list(1));
        assertEquals(b("c3"), call(DataBuiltins::unBData, call(DataBuiltins::bData, b("c3"))));
        // serialiseData yields the same bytes as PlutusDataCbor.encode of the value.
        assertEquals(new VCon(new ByteStringConst(PlutusDataCbor.encode(new PlutusData.ConstrData(3, List.of())))),
                call(DataBuiltins::serialiseData, constr));
        // Two maps built separately from the same pairs compare equal.
        assertEquals(TRUE, call(DataBuiltins::equalsData, map, call(DataBuiltins::mapData, pairs)));
    }
}
