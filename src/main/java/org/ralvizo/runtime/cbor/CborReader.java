/*
 * Parses one CBOR item from a byte array by walking it with a single cursor, pos, which every
 * helper advances. decode starts the walk and requires the item to end exactly at the array end.
 * item and itemOrBreak read a head, split it into major type and additional info, and dispatch
 * integers, strings, containers and tags here, and major type 7 to simpleOrFloat. argument turns
 * the additional info into the head's number, chunks joins indefinite strings, and done wraps the
 * value with the start offset and the current pos as the item's extent. uint and take are the only
 * readers of bytes, and both fail on truncation.
 */
package org.ralvizo.runtime.cbor;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes one CBOR data item (RFC 8949) into a {@link CborItem} tree that keeps source offsets.
 * Truncated input, reserved encodings, stray breaks and trailing bytes are errors.
 */
public final class CborReader {

    /**
     * The whole input. It is never modified and is handed to every CborItem together with the
     * item's start and end offsets.
     */
    private final byte[] data;
    /**
     * Next unread byte; once done is called, each item covers data[start, pos).
     */
    private int pos;

    private CborReader(byte[] data) {
        this.data = data;
    }

    /** Decodes exactly one item covering all of data. */
    public static CborItem decode(byte[] data) {
        CborReader r = new CborReader(data);
        CborItem item = r.item();
        // An item that decodes but stops early, such as 0x01 0x02, leaves pos at 1 of 2. That is
        // reported as 1 trailing byte at offset 1.
        if (r.pos != data.length) {
            throw new CborException((data.length - r.pos) + " trailing bytes after CBOR item at offset " + r.pos);
        }
        return item;
    }

    private CborItem item() {
        CborItem item = itemOrBreak();
        // Null means a 0xff was found where an item is required. u8 has already consumed it, hence
        // pos - 1.
        if (item == null) {
            throw new CborException("unexpected break at offset " + (pos - 1));
        }
        return item;
    }

    /** Returns null when the next byte is a break (0xff). */
    private CborItem itemOrBreak() {
        int start = pos;
        int initial = u8();
        int major = initial >>> 5;
        int info = initial & 31;
        // Checked before the major-7 branch because 0xff is major 7 with info 31. Inside
        // indefinite containers this null is the end marker.
        if (initial == 0xff) {
            return null;
        }
        if (major == 7) {
            return simpleOrFloat(start, info);
        }
        // For info 31 this yields 0, and it has already rejected indefinite lengths on integers,
        // tags and major 7.
        long arg = argument(info, major, start);
        boolean indefinite = info == 31;
        switch (major) {
            case 0, 1 -> {
                // The argument is an unsigned 64-bit value that may read as a negative long, so it
                // goes through its unsigned decimal form. Major 1 encodes -1 - n: 0x20 gives -1,
                // and 0x38 0x63 (n = 99) gives -100.
                BigInteger n = new BigInteger(Long.toUnsignedString(arg));
                return done(CborItem.Kind.INT, start, major == 0 ? n : n.negate().subtract(BigInteger.ONE), 0);
            }
            case 2, 3 -> {
                // new String replaces malformed UTF-8 sequences rather than throwing, so bad text
                // still decodes.
                byte[] bytes = indefinite ? chunks(major) : take(arg);
                Object v = major == 2 ? bytes : new String(bytes, StandardCharsets.UTF_8);
                return done(major == 2 ? CborItem.Kind.BYTES : CborItem.Kind.TEXT, start, v, 0);
            }
            case 4, 5 -> {
                // each item takes at least one byte
                if (arg < 0 || arg > data.length - pos) {
                    throw truncated(start);
                }
                List<CborItem> items = new ArrayList<>();
                // A map of n pairs holds 2n items, with keys and values alternating; both are kept
                // flat in one list.
                long n = major == 5 ? 2 * arg : arg;
                for (long i = 0; indefinite || i < n; i++) {
                    // A definite container treats a break as an error through item. An indefinite
                    // one runs until itemOrBreak returns null.
                    CborItem child = indefinite ? itemOrBreak() : item();
                    if (child == null) {
                        // An odd count at the break means a key with no value, as in 0xbf 0x01
                        // 0xff.
                        if (major == 5 && (items.size() & 1) == 1) {
                            throw new CborException("map without value for last key at offset " + start);
                        }
                        break;
                    }
                    items.add(child);
                }
                return done(major == 4 ? CborItem.Kind.ARRAY : CborItem.Kind.MAP, start, List.copyOf(items), 0);
            }
            default -> {
                // Major 6: the argument is the tag number, and exactly one content item must
                // follow it.
                CborItem content = item();
                return done(CborItem.Kind.TAG, start, content, arg);
            }
        }
    }

    private CborItem simpleOrFloat(int start, int info) {
        return switch (info) {
            case 24 -> done(CborItem.Kind.SIMPLE, start, u8(), 0);
            // Half, single and double precision floats are all widened to double. uint reads their
            // bits big-endian.
            case 25 -> done(CborItem.Kind.FLOAT, start, (double) Float.float16ToFloat((short) uint(2)), 0);
            case 26 -> done(CborItem.Kind.FLOAT, start, (double) Float.intBitsToFloat((int) uint(4)), 0);
            case 27 -> done(CborItem.Kind.FLOAT, start, Double.longBitsToDouble(uint(8)), 0);
            default -> {
                // Info 28 to 30 are reserved. Info 31 never arrives here because 0xff was already
                // handled as a break. Values 0 to 23, including 20 to 23 for false, true, null and
                // undefined, are kept as the bare number.
                if (info > 24) {
                    throw new CborException("reserved simple value encoding at offset " + start);
                }
                yield done(CborItem.Kind.SIMPLE, start, info, 0);
            }
        };
    }

    /** The head argument; 0 for an indefinite length. */
    private long argument(int info, int major, int start) {
        // A value below 24 is the argument itself, so 0x17 means 23 with no extra bytes.
        if (info < 24) {
            return info;
        }
        return switch (info) {
            case 24 -> uint(1);
            case 25 -> uint(2);
            case 26 -> uint(4);
            case 27 -> uint(8);
            case 31 -> {
                // Only byte strings, text strings, arrays and maps may be indefinite.
                if (major < 2 || major > 5) {
                    throw new CborException("indefinite length not allowed for major type " + major + " at offset " + start);
                }
                yield 0;
            }
            default -> throw new CborException("reserved additional info " + info + " at offset " + start);
        };
    }

    private byte[] chunks(int major) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        while (true) {
            int chunkStart = pos;
            int initial = u8();
            if (initial == 0xff) {
                return out.toByteArray();
            }
            // Each chunk must be a definite string of the same major type. A nested indefinite
            // chunk, or a text chunk inside a byte string, fails here.
            if (initial >>> 5 != major || (initial & 31) == 31) {
                throw new CborException("bad chunk in indefinite string at offset " + chunkStart);
            }
            out.writeBytes(take(argument(initial & 31, major, chunkStart)));
        }
    }

    private CborItem done(CborItem.Kind kind, int start, Object value, long tag) {
        return new CborItem(kind, data, start, pos, value, tag);
    }

    private byte[] take(long length) {
        // A length that fails this check, including one read as negative from an 8-byte argument,
        // is reported as truncation before any int cast, so the casts below cannot overflow.
        if (length < 0 || length > data.length - pos) {
            throw truncated(pos);
        }
        byte[] out = Arrays.copyOfRange(data, pos, pos + (int) length);
        pos += (int) length;
        return out;
    }

    private long uint(int size) {
        if (data.length - pos < size) {
            throw truncated(pos);
        }
        long v = 0;
        for (int i = 0; i < size; i++) {
            // Big-endian: the bytes 0x01 0x00 give 256. With size 8 the result can be negative as
            // a long; callers treat it as unsigned.
            v = (v << 8) | (data[pos++] & 0xff);
        }
        return v;
    }

    private int u8() {
        return (int) uint(1);
    }

    private CborException truncated(int at) {
        return new CborException("truncated CBOR: data ends before the item at offset " + at + " is complete");
    }
}
