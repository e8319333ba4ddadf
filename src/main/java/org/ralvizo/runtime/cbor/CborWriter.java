/*
 * Accumulates CBOR in an in-memory buffer through chained calls and returns it with toBytes. Every
 * value goes through head, which picks the shortest argument width. Containers and tags emit only
 * a head, so the caller must follow with the matching number of items: for a map that is 2 × size,
 * in key-then-value order.
 */
package org.ralvizo.runtime.cbor;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * Builds definite-length CBOR with the shortest heads. Arrays, maps and tags write only their head:
 * the caller writes the announced number of items after it.
 */
public final class CborWriter {
    /**
     * 2^64, the first magnitude that no longer fits in a head argument.
     */
    private static final BigInteger TWO_64 = BigInteger.ONE.shiftLeft(64);

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public CborWriter integer(long v) {
        // A negative value stores -1 - v, so -1 becomes 0x20, and Long.MIN_VALUE becomes
        // Long.MAX_VALUE without overflow.
        return v >= 0 ? head(0, v) : head(1, -1 - v);
    }

    /** An integer; beyond 64 bits as a bignum (tag 2 or 3). */
    public CborWriter integer(BigInteger v) {
        boolean negative = v.signum() < 0;
        // n is the head argument: v itself, or -1 - v for negatives.
        BigInteger n = negative ? v.negate().subtract(BigInteger.ONE) : v;
        if (n.compareTo(TWO_64) < 0) {
            // n up to 2^64 - 1 may come back from longValue as a negative long; head then writes
            // all 64 bits in the 8-byte form.
            return head(negative ? 1 : 0, n.longValue());
        }
        byte[] magnitude = n.toByteArray();
        // toByteArray adds a leading zero byte when the top bit is set, so 2^72 - 1 gives ten
        // bytes. The bignum keeps only the nine magnitude bytes.
        int skip = magnitude[0] == 0 ? 1 : 0;
        tag(negative ? 3 : 2);
        head(2, magnitude.length - skip);
        out.write(magnitude, skip, magnitude.length - skip);
        return this;
    }

    public CborWriter bytes(byte[] b) {
        head(2, b.length);
        out.writeBytes(b);
        return this;
    }

    public CborWriter text(String s) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        head(3, b.length);
        out.writeBytes(b);
        return this;
    }

    public CborWriter array(int size) {
        return head(4, size);
    }

    public CborWriter map(int size) {
        return head(5, size);
    }

    public CborWriter tag(long tag) {
        return head(6, tag);
    }

    public CborWriter bool(boolean b) {
        out.write(b ? 0xf5 : 0xf4);
        return this;
    }

    public CborWriter nil() {
        out.write(0xf6);
        return this;
    }

    /** Writes an already encoded item verbatim. */
    public CborWriter raw(byte[] encoded) {
        out.writeBytes(encoded);
        return this;
    }

    public byte[] toBytes() {
        return out.toByteArray();
    }

    /** A head with an unsigned 64-bit argument. */
    private CborWriter head(int major, long v) {
        int m = major << 5;
        // The v >= 0 tests send any negative long, which stands for an argument of 2^63 or more,
        // to the 8-byte form. Example: 500 is at least 0x100 and below 0x10000, so it becomes info
        // 25 followed by 0x01 0xf4.
        if (v >= 0 && v < 24) {
            out.write(m | (int) v);
        } else if (v >= 0 && v < 0x100) {
            out.write(m | 24);
            out.write((int) v);
        } else if (v >= 0 && v < 0x10000) {
            out.write(m | 25);
            be(v, 2);
        } else if (v >= 0 && v < 0x100000000L) {
            out.write(m | 26);
            be(v, 4);
        } else {
            out.write(m | 27);
            be(v, 8);
        }
        return this;
    }

    private void be(long v, int size) {
        for (int i = size - 1; i >= 0; i--) {
            out.write((int) (v >>> (8 * i)));
        }
    }
}
