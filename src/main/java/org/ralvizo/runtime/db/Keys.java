/*
 * Builds and reads byte-array keys: fixed 8-byte big-endian longs, hex and UTF-8 conversions,
 * concatenation of key parts and a prefix test for scanning.
 */
package org.ralvizo.runtime.db;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;

/**
 * Key encodings shared by the stores: numbers big-endian so that byte order is numeric order.
 */
public final class Keys {
    private Keys() {}

    public static byte[] u64(long value) {
        // Always 8 bytes, most significant first; e.g. 258 becomes 00 00 00 00 00 00 01 02.
        // Negative values have the top bit set, so in unsigned byte order they sort after every
        // positive value.
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    public static long u64(byte[] bytes) {
        // Reads only the first 8 bytes; an array shorter than 8 makes ByteBuffer.wrap throw.
        return ByteBuffer.wrap(bytes, 0, 8).getLong();
    }

    public static long u64(byte[] bytes, int offset) {
        // offset must leave 8 bytes; e.g. offset 8 on a 16-byte key reads its second number.
        return ByteBuffer.wrap(bytes, offset, 8).getLong();
    }

    public static byte[] hex(String hex) {
        return HexFormat.of().parseHex(hex);
    }

    public static String hex(byte[] bytes) {
        return HexFormat.of().formatHex(bytes);
    }

    public static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] concat(byte[]... parts) {
        // The result is sized first, then each part is copied in argument order; with no parts the
        // result is an empty array.
        int length = 0;
        for (byte[] p : parts) {
            length += p.length;
        }
        byte[] out = new byte[length];
        int offset = 0;
        for (byte[] p : parts) {
            System.arraycopy(p, 0, out, offset, p.length);
            offset += p.length;
        }
        return out;
    }

    /** True when key begins with prefix. */
    public static boolean startsWith(byte[] key, byte[] prefix) {
        // A key shorter than the prefix cannot start with it, and an empty prefix matches every
        // key.
        if (key.length < prefix.length) {
            return false;
        }
        for (int i = 0; i < prefix.length; i++) {
            if (key[i] != prefix[i]) {
                return false;
            }
        }
        return true;
    }
}
