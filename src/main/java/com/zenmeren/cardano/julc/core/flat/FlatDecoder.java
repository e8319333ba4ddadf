/*
 * Parses a flat-encoded program bit by bit into Term trees. A single bit cursor moves through the
 * input from the most significant bit of the first byte onward. decode() reads the version, which
 * sets the v110 flag that gates constr and case, then the term, then the closing filler, and it
 * requires the whole input to be used. decodeScript() first strips one or two CBOR bytestring
 * layers with PlutusDataCbor. Data constants are themselves CBOR and are handed to
 * PlutusDataCbor.decode.
 */
package com.zenmeren.cardano.julc.core.flat;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.DefaultFun;
import com.zenmeren.cardano.julc.core.DefaultUni;
import com.zenmeren.cardano.julc.core.PlutusDataCbor;
import com.zenmeren.cardano.julc.core.Program;
import com.zenmeren.cardano.julc.core.Term;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Decodes UPLC programs in the flat encoding of the Plutus Core specification (de Bruijn indices,
 * no lambda binders). Malformed input throws {@link IllegalArgumentException}.
 */
public final class FlatDecoder {
    /**
     * The builtin tag is an index into this cached values() array, so tag 0 is AddInteger.
     */
    private static final DefaultFun[] FUNS = DefaultFun.values();

    private final byte[] in;
    /**
     * Bit offset from the start of the input, with the most significant bit of each byte read
     * first.
     */
    private int bit;
    /**
     * This is set only after the version has been read. term() checks it before accepting tags 8
     * and 9.
     */
    private boolean v110;

    private FlatDecoder(byte[] in) {
        this.in = in;
    }

    public static Program decode(byte[] flat) {
        var d = new FlatDecoder(flat);
        int major = d.smallNatural();
        int minor = d.smallNatural();
        int patch = d.smallNatural();
        // Only versions 1.0.x and 1.1.x are accepted, and the patch number is not checked.
        if (major != 1 || minor > 1) {
            throw new IllegalArgumentException("unsupported program version " + major + "." + minor + "." + patch);
        }
        d.v110 = minor == 1;
        Term term = d.term();
        // The filler must finish exactly at the end of the input; any whole byte after it is
        // rejected as trailing.
        d.filler();
        if (d.bit != d.in.length * 8) throw new IllegalArgumentException("trailing bytes after program");
        return new Program(major, minor, patch, term);
    }

    /**
     * Decodes on-chain script bytes: a CBOR bytestring wrapping the flat program, or such a
     * bytestring wrapped once more (the form of tool "cborHex" fields).
     */
    public static Program decodeScript(byte[] scriptBytes) {
        byte[] inner = PlutusDataCbor.unwrapBytes(scriptBytes);
        // A first byte from 0x40 to 0x5f is another CBOR bytestring head, so a second layer is
        // removed. A version-1 flat program starts with 0x01, outside that range.
        if (inner.length > 0 && (inner[0] & 0xe0) == 0x40) {
            inner = PlutusDataCbor.unwrapBytes(inner);
        }
        return decode(inner);
    }

    private int bits(int n) {
        // n is at most 8 at every call site, so the result fits comfortably in an int.
        if (bit + n > in.length * 8) throw new IllegalArgumentException("truncated flat input");
        int v = 0;
        for (int i = 0; i < n; i++, bit++) {
            v = v << 1 | (in[bit >>> 3] >>> (7 - (bit & 7))) & 1;
        }
        return v;
    }

    private boolean bool() {
        return bits(1) == 1;
    }

    /** 7-bit groups, least significant first, each preceded by a continuation bit. */
    private BigInteger natural() {
        BigInteger v = BigInteger.ZERO;
        for (int shift = 0; ; shift += 7) {
            boolean more = bool();
            // For example, the bits 1 0000101 0 0000010 give 5 + (2 << 7) = 261.
            v = v.or(BigInteger.valueOf(bits(7)).shiftLeft(shift));
            if (!more) return v;
        }
    }

    private int smallNatural() {
        BigInteger v = natural();
        // A value over 31 bits is rejected before intValue() could truncate it.
        if (v.bitLength() > 31) throw new IllegalArgumentException("flat number too large: " + v);
        return v.intValue();
    }

    /** Zero bits then a one bit, ending on a byte boundary. */
    private void filler() {
        // At a byte boundary the filler is a whole 0x01 byte. Mid-byte it pads the current byte
        // with zeros and ends in 1.
        while (!bool()) {
            // skip padding
        }
        // A 1 bit that leaves the cursor mid-byte means the padding was malformed.
        if ((bit & 7) != 0) throw new IllegalArgumentException("misaligned flat filler");
    }

    private byte[] byteString() {
        filler();
        var out = new ByteArrayOutputStream();
        // After the filler, the bytes come in chunks, each prefixed by an 8-bit length, and a zero
        // length ends the string. So 0x02 aa bb 0x00 gives two bytes, and a lone 0x00 gives an
        // empty string.
        for (int len = bits(8); len > 0; len = bits(8)) {
            // bit / 8 is exact here because the filler left the cursor on a byte boundary.
            if (bit / 8 + len > in.length) throw new IllegalArgumentException("truncated flat bytestring");
            out.write(in, bit / 8, len);
            bit += 8 * len;
        }
        return out.toByteArray();
    }

    private List<Term> terms() {
        var list = new ArrayList<Term>();
        while (bool()) list.add(term());
        return list;
    }

    private Term term() {
        int tag = bits(4);
        return switch (tag) {
            case 0 -> new Term.Var(smallNatural());
            case 1 -> new Term.Delay(term());
            case 2 -> new Term.LamAbs(term());
            // Java evaluates constructor arguments from left to right, so the function is read
            // before the argument.
            case 3 -> new Term.Apply(term(), term());
            case 4 -> {
                var types = new ArrayList<Integer>();
                while (bool()) types.add(bits(4));
                var it = types.iterator();
                DefaultUni type = type(it);
                // Tags left over after one complete type are rejected.
                if (it.hasNext()) throw new IllegalArgumentException("malformed constant type");
                yield new Term.Const(constant(type));
            }
            case 5 -> new Term.Force(term());
            case 6 -> new Term.Error();
            case 7 -> {
                int fun = bits(7);
                if (fun >= FUNS.length) throw new IllegalArgumentException("unknown builtin tag " + fun);
                yield new Term.Builtin(FUNS[fun]);
            }
            case 8, 9 -> {
                // When tag 8 or 9 appears in a 1.0.x program, decoding fails here.
                if (!v110) throw new IllegalArgumentException("constr/case need program version 1.1.0");
                // For Case, the scrutinee is read before its branch list.
                if (tag == 9) yield new Term.Case(term(), terms());
                BigInteger t = natural();
                if (t.bitLength() > 64) throw new IllegalArgumentException("constructor tag too large");
                yield new Term.Constr(t.longValue(), terms());
            }
            default -> throw new IllegalArgumentException("unknown term tag " + tag);
        };
    }

    /**
     * Parses the tag list in prefix form, where 7 applies a type operator. [7, 5, 0] is a list of
     * integers, and [7, 7, 6, 0, 1] is a pair of integer and bytestring.
     */
    private static DefaultUni type(Iterator<Integer> it) {
        if (!it.hasNext()) throw new IllegalArgumentException("malformed constant type");
        return switch (it.next()) {
            case 0 -> DefaultUni.INTEGER;
            case 1 -> DefaultUni.BYTESTRING;
            case 2 -> DefaultUni.STRING;
            case 3 -> DefaultUni.UNIT;
            case 4 -> DefaultUni.BOOL;
            case 8 -> DefaultUni.DATA;
            case 7 -> {
                int op = it.hasNext() ? it.next() : -1;
                if (op == 5) yield new DefaultUni.ListOf(type(it));
                // The pair form needs 7, 7, 6 followed by two types. it.next() consumes the 6 as
                // part of the check.
                if (op == 7 && it.hasNext() && it.next() == 6) yield new DefaultUni.PairOf(type(it), type(it));
                throw new IllegalArgumentException("malformed type application");
            }
            default -> throw new IllegalArgumentException("unknown constant type");
        };
    }

    private Constant constant(DefaultUni type) {
        return switch (type) {
            case DefaultUni.IntegerType t -> {
                BigInteger n = natural();
                // This undoes zigzag encoding: an even n gives n/2 and an odd n gives -(n+1)/2. So
                // 6 decodes to 3 and 5 to -3.
                yield new Constant.IntegerConst(n.testBit(0) ? n.add(BigInteger.ONE).shiftRight(1).negate() : n.shiftRight(1));
            }
            case DefaultUni.ByteStringType t -> new Constant.ByteStringConst(byteString());
            case DefaultUni.StringType t -> {
                try {
                    // A strict decoder is used, so malformed UTF-8 throws instead of being
                    // replaced.
                    yield new Constant.StringConst(StandardCharsets.UTF_8.newDecoder()
                            .decode(ByteBuffer.wrap(byteString())).toString());
                } catch (CharacterCodingException e) {
                    throw new IllegalArgumentException("invalid UTF-8 string constant");
                }
            }
            case DefaultUni.UnitType t -> new Constant.UnitConst();
            case DefaultUni.BoolType t -> new Constant.BoolConst(bool());
            // A Data constant is CBOR carried inside a flat bytestring, and it must be one
            // complete item.
            case DefaultUni.DataType t -> new Constant.DataConst(PlutusDataCbor.decode(byteString()));
            case DefaultUni.ListOf l -> {
                var values = new ArrayList<Constant>();
                while (bool()) values.add(constant(l.elem()));
                yield new Constant.ListConst(l.elem(), values);
            }
            case DefaultUni.PairOf p -> new Constant.PairConst(constant(p.first()), constant(p.second()));
        };
    }
}
