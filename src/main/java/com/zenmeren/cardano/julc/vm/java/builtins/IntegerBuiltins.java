/*
 * Implements the integer arithmetic and comparison builtins on BigInteger, so no operation
 * overflows. Every method reads its two integer arguments through op, which applies a function to
 * them. The division-like builtins pass the divisor through nonZero first, so a zero divisor
 * becomes a BuiltinException naming the builtin.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.math.BigInteger;
import java.util.List;
import java.util.function.BiFunction;

import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asInteger;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBool;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkInteger;

/**
 * Integer builtin implementations. Division rounds like Haskell: divide/mod towards negative
 * infinity (mod takes the divisor's sign), quotient/remainder towards zero.
 */
public final class IntegerBuiltins {
    private IntegerBuiltins() {}

    public static CekValue addInteger(List<CekValue> args) {
        return mkInteger(op(args, "AddInteger", BigInteger::add));
    }

    public static CekValue subtractInteger(List<CekValue> args) {
        return mkInteger(op(args, "SubtractInteger", BigInteger::subtract));
    }

    public static CekValue multiplyInteger(List<CekValue> args) {
        return mkInteger(op(args, "MultiplyInteger", BigInteger::multiply));
    }

    public static CekValue divideInteger(List<CekValue> args) {
        return mkInteger(op(args, "DivideInteger", (a, b) -> {
            // divideAndRemainder truncates towards zero. When the remainder is nonzero and its
            // sign differs from the divisor's, the truncated quotient is one too high and is
            // stepped down. E.g. -7 / 2 truncates to q = -3, r = -1; r's sign differs from b's, so
            // the result is -4.
            BigInteger[] qr = a.divideAndRemainder(nonZero(b, "DivideInteger"));
            return qr[1].signum() != 0 && qr[1].signum() != b.signum() ? qr[0].subtract(BigInteger.ONE) : qr[0];
        }));
    }

    public static CekValue quotientInteger(List<CekValue> args) {
        return mkInteger(op(args, "QuotientInteger", (a, b) -> a.divide(nonZero(b, "QuotientInteger"))));
    }

    public static CekValue remainderInteger(List<CekValue> args) {
        return mkInteger(op(args, "RemainderInteger", (a, b) -> a.remainder(nonZero(b, "RemainderInteger"))));
    }

    public static CekValue modInteger(List<CekValue> args) {
        return mkInteger(op(args, "ModInteger", (a, b) -> {
            BigInteger r = a.remainder(nonZero(b, "ModInteger"));
            // The remainder is moved into the divisor's sign by adding b. E.g. -7 mod 2 gives
            // remainder -1, whose sign differs, so -1 + 2 = 1; 7 mod -2 gives 1 + (-2) = -1.
            return r.signum() != 0 && r.signum() != b.signum() ? r.add(b) : r;
        }));
    }

    public static CekValue equalsInteger(List<CekValue> args) {
        // The three comparison builtins each test the sign of one compareTo result.
        return mkBool(op(args, "EqualsInteger", BigInteger::compareTo) == 0);
    }

    public static CekValue lessThanInteger(List<CekValue> args) {
        return mkBool(op(args, "LessThanInteger", BigInteger::compareTo) < 0);
    }

    public static CekValue lessThanEqualsInteger(List<CekValue> args) {
        return mkBool(op(args, "LessThanEqualsInteger", BigInteger::compareTo) <= 0);
    }

    private static <R> R op(List<CekValue> args, String fn, BiFunction<BigInteger, BigInteger, R> f) {
        // Arguments are converted left to right, so a type error in the first is reported before
        // the second is looked at.
        return f.apply(asInteger(args.get(0), fn), asInteger(args.get(1), fn));
    }

    private static BigInteger nonZero(BigInteger b, String fn) {
        // Checked before dividing, so the builtin's own error replaces the ArithmeticException
        // that BigInteger would throw.
        if (b.signum() == 0) throw new BuiltinException(fn + ": division by zero");
        return b;
    }
}
