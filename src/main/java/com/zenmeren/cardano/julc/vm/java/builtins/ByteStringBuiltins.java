/*
 * Implements the bytestring builtins on byte arrays unwrapped through BuiltinHelper; each returns
 * a newly built array, a boolean, or an integer constant. Bytes are treated as unsigned 0..255 in
 * indexing and ordering. The two ConsByteString variants differ only in how they handle an integer
 * outside a byte.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asByteString;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asInteger;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBool;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBytes;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkInteger;

/**
 * Bytestring builtin implementations.
 */
public final class ByteStringBuiltins {
    private ByteStringBuiltins() {}

    public static CekValue appendByteString(List<CekValue> args) {
        byte[] a = asByteString(args.get(0), "AppendByteString");
        byte[] b = asByteString(args.get(1), "AppendByteString");
        // copyOf sizes the result to both lengths and fills in a; b is then copied after it.
        byte[] r = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, r, a.length, b.length);
        return mkBytes(r);
    }

    /** ConsByteString as PlutusV3 has it: the byte must lie in 0..255. */
    public static CekValue consByteString(List<CekValue> args) {
        BigInteger n = asInteger(args.get(0), "ConsByteString");
        // A bitLength above 8 means a value above 255: 255 has bitLength 8 and passes, while 256
        // has 9 and fails.
        if (n.signum() < 0 || n.bitLength() > 8) throw new BuiltinException("ConsByteString: byte out of range: " + n);
        return cons(n.intValue(), asByteString(args.get(1), "ConsByteString"));
    }

    /** ConsByteString as PlutusV1/V2 have it: the integer is taken modulo 256. */
    public static CekValue consByteStringWrapping(List<CekValue> args) {
        // intValue keeps the low 32 bits and the byte cast in cons keeps the low 8, so 257 gives 1
        // and -1 gives 255.
        return cons(asInteger(args.get(0), "ConsByteString").intValue(), asByteString(args.get(1), "ConsByteString"));
    }

    /** SliceByteString(start, length, bs): out-of-range bounds clamp; bounds beyond 64 bits fail. */
    public static CekValue sliceByteString(List<CekValue> args) {
        long start = asLong(args.get(0), "SliceByteString");
        long len = asLong(args.get(1), "SliceByteString");
        byte[] bs = asByteString(args.get(2), "SliceByteString");
        // start is clamped into 0..length, len into 0..length, and the end is capped at length:
        // for a 5-byte string, start -2 with len 3 gives bytes 0..2, and start 4 with len 10 gives
        // byte 4 only.
        int from = (int) Math.min(Math.max(start, 0), bs.length);
        int to = (int) Math.min(from + Math.min(Math.max(len, 0), bs.length), bs.length);
        return mkBytes(Arrays.copyOfRange(bs, from, to));
    }

    public static CekValue lengthOfByteString(List<CekValue> args) {
        return mkInteger(BigInteger.valueOf(asByteString(args.get(0), "LengthOfByteString").length));
    }

    public static CekValue indexByteString(List<CekValue> args) {
        byte[] bs = asByteString(args.get(0), "IndexByteString");
        BigInteger i = asInteger(args.get(1), "IndexByteString");
        // The index is checked as a BigInteger before intValue, so huge indices fail here instead
        // of wrapping.
        if (i.signum() < 0 || i.compareTo(BigInteger.valueOf(bs.length)) >= 0) {
            throw new BuiltinException("IndexByteString: index " + i + " out of bounds for length " + bs.length);
        }
        // The mask turns Java's signed byte into 0..255.
        return mkInteger(BigInteger.valueOf(bs[i.intValue()] & 0xff));
    }

    public static CekValue equalsByteString(List<CekValue> args) {
        return mkBool(compare(args, "EqualsByteString") == 0);
    }

    public static CekValue lessThanByteString(List<CekValue> args) {
        return mkBool(compare(args, "LessThanByteString") < 0);
    }

    public static CekValue lessThanEqualsByteString(List<CekValue> args) {
        return mkBool(compare(args, "LessThanEqualsByteString") <= 0);
    }

    private static CekValue cons(int b, byte[] bs) {
        byte[] r = new byte[bs.length + 1];
        r[0] = (byte) b;
        System.arraycopy(bs, 0, r, 1, bs.length);
        return mkBytes(r);
    }

    private static int compare(List<CekValue> args, String fn) {
        // compareUnsigned orders bytes as 0..255 lexicographically, and a proper prefix sorts
        // before the longer string.
        return Arrays.compareUnsigned(asByteString(args.get(0), fn), asByteString(args.get(1), fn));
    }

    private static long asLong(CekValue v, String fn) {
        BigInteger n = asInteger(v, fn);
        // A bitLength of at most 63 is exactly the range of long, so longValue below cannot
        // truncate.
        if (n.bitLength() > 63) throw new BuiltinException(fn + ": integer out of bounds: " + n);
        return n.longValue();
    }
}
