/*
 * Converts Data trees to and from CBOR bytes. The encoder recurses over the tree and writes
 * through head(), which chooses the shortest argument width. The decoder drives a cursor-based
 * Reader whose arg() call records the major type and additional info of the last item head. Later
 * reads such as bytes() depend on that state, so each must directly follow the head it belongs to.
 * Every decoding error is an IllegalArgumentException.
 */
package com.zenmeren.cardano.julc.core;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * CBOR codec of {@link PlutusData} as the Plutus ledger writes it: constructors under tags 121-127
 * (0-6), 1280-1400 (7-127) or 102 [tag, fields]; non-empty lists indefinite, maps definite;
 * integers beyond 64 bits as bignums (tags 2/3); bytestrings over 64 bytes in 64-byte chunks.
 * The decoder also accepts the definite/indefinite variants other writers use.
 */
public final class PlutusDataCbor {
    /**
     * 2^64 is the cut-off for fitting an integer in a CBOR head argument. It is also added to
     * negative longs to read them back as unsigned 64-bit values.
     */
    private static final BigInteger WORD64 = BigInteger.ONE.shiftLeft(64);

    private PlutusDataCbor() {}

    public static byte[] encode(PlutusData data) {
        var out = new ByteArrayOutputStream();
        write(out, data);
        return out.toByteArray();
    }

    /** Decodes exactly one data item; trailing bytes are an error. */
    public static PlutusData decode(byte[] cbor) {
        // The Reader starts at position 0. Once data() has consumed one item, end() rejects
        // anything left over.
        var r = new Reader(cbor);
        PlutusData d = r.data();
        r.end();
        return d;
    }

    /** The content of a CBOR bytestring that spans the whole input (definite or chunked). */
    public static byte[] unwrapBytes(byte[] cbor) {
        var r = new Reader(cbor);
        // head(2) requires major type 2 (bytestring) and records its info, which bytes() then uses
        // to choose between definite and chunked reading.
        byte[] b = r.bytes(r.head(2));
        r.end();
        return b;
    }

    private static void write(ByteArrayOutputStream out, PlutusData data) {
        switch (data) {
            case PlutusData.ConstrData c -> {
                long t = c.tag();
                // Tags 0-6 map to 121-127 and tags 7-127 map to 1280-1400. For example, tag 3
                // becomes CBOR tag 124 and tag 100 becomes 1373.
                if (t >= 0 && t < 7) {
                    head(out, 6, 121 + t);
                } else if (t >= 7 && t < 128) {
                    head(out, 6, 1280 + t - 7);
                } else {
                    // Any other tag, including negative ones, uses tag 102 around a definite
                    // two-element array holding [tag, fields]. For example, tag 128 is written as
                    // 102([128, fields]).
                    head(out, 6, 102);
                    head(out, 4, 2);
                    writeInt(out, BigInteger.valueOf(t));
                }
                writeList(out, c.fields());
            }
            case PlutusData.MapData m -> {
                // Maps are always definite, with each key written immediately before its value.
                head(out, 5, m.entries().size());
                for (var e : m.entries()) {
                    write(out, e.key());
                    write(out, e.value());
                }
            }
            case PlutusData.ListData l -> writeList(out, l.items());
            case PlutusData.IntData i -> writeInt(out, i.value());
            case PlutusData.BytesData b -> writeBytes(out, b.value());
        }
    }

    private static void writeList(ByteArrayOutputStream out, List<PlutusData> items) {
        if (items.isEmpty()) {
            // An empty list is the definite zero-length array 0x80. Non-empty lists open with 0x9f
            // and close with the break byte 0xff.
            out.write(0x80);
            return;
        }
        out.write(0x9f);
        items.forEach(d -> write(out, d));
        out.write(0xff);
    }

    private static void writeInt(ByteArrayOutputStream out, BigInteger v) {
        boolean neg = v.signum() < 0;
        // CBOR stores a negative v as -1-v. For example, -5 becomes n=4 and is written under major
        // type 1 as the single byte 0x24.
        BigInteger n = neg ? v.negate().subtract(BigInteger.ONE) : v;
        if (n.compareTo(WORD64) < 0) {
            // For n between 2^63 and 2^64-1, longValue() is negative. head() still writes the
            // right 8 bytes because it treats arg >= 0 as false and shifts with >>>.
            head(out, neg ? 1 : 0, n.longValue());
        } else {
            head(out, 6, neg ? 3 : 2);
            // toByteArray() is two's complement and may add a leading zero sign byte, which is
            // stripped because a bignum holds only the magnitude. For example, 2^72-1 gives ten
            // bytes starting with 0x00, and nine are kept.
            byte[] mag = n.toByteArray();
            writeBytes(out, mag[0] == 0 ? Arrays.copyOfRange(mag, 1, mag.length) : mag);
        }
    }

    private static void writeBytes(ByteArrayOutputStream out, byte[] b) {
        // Bytestrings of up to 64 bytes are written definite. Longer ones are written as an
        // indefinite bytestring (0x5f ... 0xff) of chunks, so 130 bytes become chunks of 64, 64
        // and 2.
        if (b.length <= 64) {
            head(out, 2, b.length);
            out.writeBytes(b);
            return;
        }
        out.write(0x5f);
        for (int i = 0; i < b.length; i += 64) {
            int n = Math.min(64, b.length - i);
            head(out, 2, n);
            out.write(b, i, n);
        }
        out.write(0xff);
    }

    /** Writes a major type with an unsigned 64-bit argument. */
    private static void head(ByteArrayOutputStream out, int major, long arg) {
        int m = major << 5;
        // Arguments below 24 fit in the initial byte itself. Otherwise additional info 24, 25, 26
        // or 27 announces 1, 2, 4 or 8 big-endian bytes.
        if (arg >= 0 && arg < 24) {
            out.write(m | (int) arg);
        } else {
            // A negative arg, meaning an unsigned value of 2^63 or more, fails every range test
            // and takes 8 bytes.
            int len = arg >= 0 && arg < 0x100 ? 1 : arg >= 0 && arg < 0x10000 ? 2
                    : arg >= 0 && arg < 0x1_0000_0000L ? 4 : 8;
            out.write(m | (len == 1 ? 24 : len == 2 ? 25 : len == 4 ? 26 : 27));
            for (int i = len - 1; i >= 0; i--) {
                out.write((int) (arg >>> (8 * i)));
            }
        }
    }

    private static final class Reader {
        private final byte[] in;
        private int pos;
        /**
         * major and info describe the last head read by arg(). bytes() depends on info, so nothing
         * may read another head in between.
         */
        private int major;
        private int info;

        Reader(byte[] in) {
            this.in = in;
        }

        void end() {
            if (pos != in.length) throw new IllegalArgumentException("trailing bytes after CBOR item");
        }

        int u8() {
            if (pos >= in.length) throw new IllegalArgumentException("truncated CBOR");
            return in[pos++] & 0xff;
        }

        /** Reads an initial byte; returns its argument (unsigned 64-bit) or -1 for indefinite length. */
        long arg() {
            // The top three bits are the major type and the low five are the additional info.
            int b = u8();
            major = b >>> 5;
            info = b & 31;
            if (info < 24) return info;
            // Info 31 means indefinite length and is reported as -1. Info 28-30 is reserved and
            // rejected.
            if (info == 31) return -1;
            if (info > 27) throw new IllegalArgumentException("bad CBOR additional info " + info);
            long v = 0;
            // This reads 1 << (info - 24) bytes, so info 24 reads 1 byte and info 27 reads 8.
            // Eight bytes can overflow into a negative long, which unsigned() maps back.
            for (int i = 0; i < 1 << (info - 24); i++) {
                v = v << 8 | u8();
            }
            return v;
        }

        long head(int expectedMajor) {
            long a = arg();
            if (major != expectedMajor) {
                throw new IllegalArgumentException("expected CBOR major type " + expectedMajor + ", got " + major);
            }
            return a;
        }

        boolean atBreak() {
            // The break byte is consumed only when it is there; any other byte is left for the
            // next item.
            if (pos < in.length && (in[pos] & 0xff) == 0xff) {
                pos++;
                return true;
            }
            return false;
        }

        byte[] bytes(long len) {
            // A definite length is checked against the bytes remaining before pos moves. The check
            // is written as a subtraction, so it cannot overflow.
            if (info != 31) {
                if (len < 0 || len > in.length - pos) throw new IllegalArgumentException("truncated CBOR bytes");
                pos += (int) len;
                return Arrays.copyOfRange(in, pos - (int) len, pos);
            }
            var out = new ByteArrayOutputStream();
            // Chunks are read until the break byte. Each must be a definite bytestring, and their
            // contents are joined in order.
            while (!atBreak()) {
                long n = head(2);
                if (info == 31) throw new IllegalArgumentException("nested indefinite bytes");
                // The nested bytes(n) call sees the chunk's own definite info, so it takes the
                // definite branch.
                out.writeBytes(bytes(n));
            }
            return out.toByteArray();
        }

        List<PlutusData> items(long len) {
            var items = new ArrayList<PlutusData>();
            // A negative length means the list is indefinite and reads up to the break byte.
            // Otherwise exactly len items are read.
            if (len < 0) {
                while (!atBreak()) items.add(data());
            } else {
                for (long i = 0; i < len; i++) items.add(data());
            }
            return items;
        }

        List<PlutusData> list() {
            return items(head(4));
        }

        PlutusData data() {
            long a = arg();
            return switch (major) {
                case 0 -> new PlutusData.IntData(unsigned(a));
                // This applies CBOR's -1-n rule, so 0x20 decodes to -1.
                case 1 -> new PlutusData.IntData(unsigned(a).negate().subtract(BigInteger.ONE));
                case 2 -> new PlutusData.BytesData(bytes(a));
                case 4 -> new PlutusData.ListData(items(a));
                case 5 -> {
                    var entries = new ArrayList<PlutusData.Entry>();
                    // The same loop handles both map forms: indefinite maps stop at the break
                    // byte, and definite maps stop after a pairs.
                    for (long i = 0; a < 0 ? !atBreak() : i < a; i++) {
                        // Java evaluates arguments from left to right, so the key is read before
                        // the value, matching the encoder.
                        entries.add(new PlutusData.Entry(data(), data()));
                    }
                    yield new PlutusData.MapData(entries);
                }
                case 6 -> tagged(a);
                // Text strings (major 3) and simple values or floats (major 7) are not valid Data
                // and are rejected.
                default -> throw new IllegalArgumentException("unexpected CBOR major type " + major + " in data");
            };
        }

        PlutusData tagged(long tag) {
            // Both compact ranges reverse the encoder's mapping, so 124 gives tag 3 and 1373 gives
            // tag 100.
            if (tag >= 121 && tag <= 127) return new PlutusData.ConstrData(tag - 121, list());
            if (tag >= 1280 && tag <= 1400) return new PlutusData.ConstrData(tag - 1280 + 7, list());
            if (tag == 2 || tag == 3) {
                // The bignum content is an unsigned big-endian magnitude. Tag 2 keeps it as is,
                // and tag 3 gives -1-n.
                BigInteger n = new BigInteger(1, bytes(head(2)));
                return new PlutusData.IntData(tag == 2 ? n : n.negate().subtract(BigInteger.ONE));
            }
            if (tag == 102) {
                // The general form must be a definite array of exactly two elements. An indefinite
                // array reports -1 here and fails too.
                if (head(4) != 2) throw new IllegalArgumentException("constructor 102 needs [tag, fields]");
                // The tag must be an integer of at most 63 bits, so any value in long range is
                // accepted, including negative ones written by the encoder.
                if (!(data() instanceof PlutusData.IntData t) || t.value().bitLength() > 63) {
                    throw new IllegalArgumentException("bad constructor tag");
                }
                return new PlutusData.ConstrData(t.value().longValue(), list());
            }
            throw new IllegalArgumentException("unexpected CBOR tag " + tag + " in data");
        }

        static BigInteger unsigned(long v) {
            // A negative long here stands for an unsigned value of at least 2^63, which adding
            // 2^64 restores.
            return v >= 0 ? BigInteger.valueOf(v) : BigInteger.valueOf(v).add(WORD64);
        }
    }
}
