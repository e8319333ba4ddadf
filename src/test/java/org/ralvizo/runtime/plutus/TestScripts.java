/*
 * Encodes hand-built Plutus terms in the flat binary format and wraps them as scripts. Bits are
 * collected as '0' and '1' characters in a StringBuilder, then packed into bytes most significant
 * bit first. script writes the program version, the term tree through term and constant, and final
 * padding from filler. The packed bytes become one CBOR byte string inside a Script of the given
 * version.
 */
package org.ralvizo.runtime.plutus;

import static com.zenmeren.cardano.julc.core.DefaultFun.*;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.DefaultFun;
import com.zenmeren.cardano.julc.core.Term;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.ledger.tx.Script;

/**
 * Hand-assembled Plutus scripts for the tests, encoded flat (Plutus Core specification) and
 * wrapped as ledger script bytes.
 */
public final class TestScripts {
    /** V3: unit when the redeemer is the integer 42, else traces "redeemer is not 42" and fails. */
    public static final Script CHECK_42 = script(3, lam(force(app(force(fun(IfThenElse)),
            app(fun(EqualsInteger), integer(42), app(fun(UnIData), app(force(fun(HeadList)),
                    app(force(fun(TailList)), app(force(force(fun(SndPair))), app(fun(UnConstrData), new Term.Var(1))))))),
            new Term.Delay(new Term.Const(new Constant.UnitConst())),
            new Term.Delay(force(app(force(fun(Trace)), new Term.Const(new Constant.StringConst("redeemer is not 42")),
                    new Term.Delay(new Term.Error()))))))));
    /** V3: (\x -> x x) (\x -> x x), never ends. */
    public static final Script LOOP = script(3, lam(app(lam(app(new Term.Var(1), new Term.Var(1))),
            lam(app(new Term.Var(1), new Term.Var(1))))));
    /** V3: calls ripemd_160, which the builtin table lacks. */
    public static final Script RIPEMD = script(3, lam(app(fun(Ripemd_160), new Term.Const(new Constant.ByteStringConst(new byte[0])))));
    /** V2 minting policy: succeeds when the legacy context's purpose is Minting (constructor 0). */
    public static final Script V2_MINT = script(2, lam(lam(force(app(force(fun(IfThenElse)),
            app(fun(EqualsInteger), integer(0), app(force(force(fun(FstPair))), app(fun(UnConstrData), app(force(fun(HeadList)),
                    app(force(fun(TailList)), app(force(force(fun(SndPair))), app(fun(UnConstrData), new Term.Var(1)))))))),
            new Term.Delay(new Term.Const(new Constant.UnitConst())), new Term.Delay(new Term.Error()))))));

    private TestScripts() {}

    /**
     * The three naturals 1, 0, 0 are the program version 1.0.0; the term follows, then padding to
     * a whole number of bytes.
     */
    static Script script(int version, Term body) {
        StringBuilder bits = new StringBuilder();
        natural(bits, 1);
        natural(bits, 0);
        natural(bits, 0);
        term(bits, body);
        filler(bits);
        // filler always ends the bits on a byte boundary, so this division loses nothing.
        byte[] flat = new byte[bits.length() / 8];
        for (int i = 0; i < bits.length(); i++) {
            // Bit i lands in byte i / 8 under mask 0x80 >>> i % 8; for example, bit 9 sets 0x40 of
            // byte 1.
            flat[i / 8] |= (byte) (bits.charAt(i) == '1' ? 0x80 >>> (i % 8) : 0);
        }
        return new Script(version, new CborWriter().bytes(flat).toBytes());
    }

    private static void term(StringBuilder b, Term t) {
        // Each term starts with a 4-bit tag followed by its parts. Lambdas write no variable name,
        // because variables are de Bruijn indexes and 1 means the nearest enclosing lambda.
        switch (t) {
            case Term.Var v -> natural(bits(b, 0, 4), v.index());
            case Term.Delay d -> term(bits(b, 1, 4), d.term());
            case Term.LamAbs l -> term(bits(b, 2, 4), l.body());
            case Term.Apply a -> {
                term(bits(b, 3, 4), a.function());
                // Apply writes the function and then the argument back to back, with no separator.
                term(b, a.argument());
            }
            case Term.Const c -> constant(bits(b, 4, 4), c.value());
            case Term.Force f -> term(bits(b, 5, 4), f.term());
            case Term.Error e -> bits(b, 6, 4);
            // A builtin is written as its enum ordinal in 7 bits, so the encoding depends on
            // DefaultFun's order matching the format's builtin numbering.
            case Term.Builtin f -> bits(bits(b, 7, 4), f.fun().ordinal(), 7);
            default -> throw new IllegalArgumentException("not used by the test scripts: " + t);
        }
    }

    private static void constant(StringBuilder b, Constant c) {
        int type = switch (c) {
            case Constant.IntegerConst i -> 0;
            case Constant.ByteStringConst s -> 1;
            case Constant.StringConst s -> 2;
            default -> 3;
        };
        // The type is a one-element list: a 1 bit before the 4-bit type tag and a 0 bit that ends
        // the list.
        bits(bits(b, 1, 1), type, 4).append('0');
        switch (c) {
            // Zigzag mapping puts signed values in a natural: 42 becomes 84 and -1 becomes 1.
            case Constant.IntegerConst i -> natural(b, i.value().signum() < 0 ? -2 * i.value().longValue() - 1 : 2 * i.value().longValue());
            case Constant.ByteStringConst s -> bytes(b, s.value());
            // Strings are written as their UTF-8 bytes.
            case Constant.StringConst s -> bytes(b, s.value().getBytes(StandardCharsets.UTF_8));
            default -> { }
        }
    }

    private static void bytes(StringBuilder b, byte[] data) {
        // Byte strings start on a byte boundary, followed by chunks of at most 255 bytes, each led
        // by its length, and a zero length ends them. An empty array, like RIPEMD's argument,
        // gives only the end mark.
        filler(b);
        for (int i = 0; i < data.length; i += 255) {
            int n = Math.min(255, data.length - i);
            bits(b, n, 8);
            for (int j = 0; j < n; j++) {
                bits(b, data[i + j] & 0xff, 8);
            }
        }
        bits(b, 0, 8);
    }

    private static void natural(StringBuilder b, long n) {
        do {
            // Seven bits per group, lowest group first, each led by 1 when more groups follow. For
            // 300 this writes 1 then 44 in 7 bits, then 0 then 2.
            bits(b.append(n >= 128 ? '1' : '0'), (int) (n & 127), 7);
            n >>>= 7;
        } while (n > 0);
    }

    private static void filler(StringBuilder b) {
        // Pads with 0 bits and a closing 1, always adding at least one bit, even when the bits are
        // already aligned.
        while (b.length() % 8 != 7) {
            b.append('0');
        }
        b.append('1');
    }

    private static StringBuilder bits(StringBuilder b, int value, int count) {
        // Writes the low count bits of value, highest first; any higher bits are ignored.
        for (int i = count - 1; i >= 0; i--) {
            b.append((value >>> i & 1) == 1 ? '1' : '0');
        }
        return b;
    }

    private static Term lam(Term body) {
        return new Term.LamAbs(body);
    }

    private static Term force(Term t) {
        return new Term.Force(t);
    }

    private static Term fun(DefaultFun f) {
        return new Term.Builtin(f);
    }

    private static Term integer(long v) {
        return new Term.Const(new Constant.IntegerConst(BigInteger.valueOf(v)));
    }

    private static Term app(Term f, Term... args) {
        // Applies the arguments left to right, so app(f, a, b) is ((f a) b), which matches how
        // builtins take their arguments.
        for (Term a : args) {
            f = new Term.Apply(f, a);
        }
        return f;
    }
}
