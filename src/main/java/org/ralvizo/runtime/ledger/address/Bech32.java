/*
 * Encodes bytes as Bech32 text and decodes it again, checking case, separator, characters and the
 * six-character checksum. Encoding regroups data from 8-bit into 5-bit values, then runs polymod
 * over the prefix, the data and six zeros to form the checksum. Decoding reruns polymod over the
 * received checksum and expects 1.
 */
package org.ralvizo.runtime.ledger.address;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Locale;

/**
 * Bech32 (BIP-173) without the 90-character limit, as Cardano uses it (up to 1023 characters).
 */
public final class Bech32 {
    private static final String CHARSET = "qpzry9x8gf2tvdw0s3jn54khce6mua7l";
    private static final int[] GENERATOR = {0x3b6a57b2, 0x26508e6d, 0x1ea119fa, 0x3d4233dd, 0x2a1462b3};
    private static final int MAX_LENGTH = 1023;

    /**
     * The lower-case prefix and the payload bytes regrouped back to 8 bits, with the checksum
     * removed.
     */
    public record Decoded(String hrp, byte[] data) {}

    private Bech32() {}

    public static String encode(String hrp, byte[] data) {
        // Padding is on, so a single byte (8 bits) becomes one 5-bit value plus a second value
        // that holds the padded last 3 bits.
        byte[] values = convertBits(data, 8, 5, true);
        int[] checksum = checksum(hrp, values);
        StringBuilder sb = new StringBuilder(hrp).append('1');
        for (byte v : values) {
            sb.append(CHARSET.charAt(v));
        }
        for (int c : checksum) {
            sb.append(CHARSET.charAt(c));
        }
        return sb.toString();
    }

    /** Decodes and checks the checksum; throws IllegalArgumentException on any defect. */
    public static Decoded decode(String text) {
        if (text.length() > MAX_LENGTH) {
            throw new IllegalArgumentException("bech32 string longer than " + MAX_LENGTH);
        }
        String lower = text.toLowerCase(Locale.ROOT);
        // Text must be all lower or all upper case; the rest of decoding uses the lower-case form.
        if (!lower.equals(text) && !text.toUpperCase(Locale.ROOT).equals(text)) {
            throw new IllegalArgumentException("bech32 string mixes upper and lower case");
        }
        // The last '1' is taken as the separator because the prefix may contain '1' itself. At
        // least one prefix character must come before it and six checksum characters after it.
        int sep = lower.lastIndexOf('1');
        if (sep < 1 || sep + 7 > lower.length()) {
            throw new IllegalArgumentException("bech32 string has no valid separator");
        }
        String hrp = lower.substring(0, sep);
        for (char c : hrp.toCharArray()) {
            if (c < 33 || c > 126) {
                throw new IllegalArgumentException("bech32 prefix has an invalid character");
            }
        }
        byte[] values = new byte[lower.length() - sep - 1];
        for (int i = 0; i < values.length; i++) {
            int v = CHARSET.indexOf(lower.charAt(sep + 1 + i));
            if (v < 0) {
                throw new IllegalArgumentException("bech32 string has an invalid character '" + lower.charAt(sep + 1 + i) + "'");
            }
            values[i] = (byte) v;
        }
        // A valid string leaves the running checksum at exactly 1.
        if (polymod(hrp, values, new int[0]) != 1) {
            throw new IllegalArgumentException("bech32 checksum mismatch");
        }
        byte[] payload = Arrays.copyOf(values, values.length - 6);
        // Padding is off here, so leftover bits must be fewer than 5 and all zero. For example,
        // two data values carry 10 bits: one byte plus 2 zero bits.
        return new Decoded(hrp, convertBits(payload, 5, 8, false));
    }

    private static int[] checksum(String hrp, byte[] values) {
        // XOR with 1 makes polymod over the prefix, the data and these six values come out as 1,
        // which decode checks. The 30-bit result is split into six 5-bit values, most significant
        // first.
        int mod = polymod(hrp, values, new int[6]) ^ 1;
        int[] out = new int[6];
        for (int i = 0; i < 6; i++) {
            out[i] = (mod >>> (5 * (5 - i))) & 31;
        }
        return out;
    }

    private static int polymod(String hrp, byte[] values, int[] tail) {
        int chk = 1;
        // The prefix is expanded as the high bits of each character, a zero, then the low five
        // bits of each character, so the whole prefix takes part in the checksum.
        for (char c : hrp.toCharArray()) {
            chk = step(chk, c >>> 5);
        }
        chk = step(chk, 0);
        for (char c : hrp.toCharArray()) {
            chk = step(chk, c & 31);
        }
        for (byte v : values) {
            chk = step(chk, v);
        }
        for (int v : tail) {
            chk = step(chk, v);
        }
        return chk;
    }

    private static int step(int chk, int value) {
        // The top 5 bits of the 30-bit state are taken before the new value is shifted in; each
        // set bit XORs in its generator constant.
        int top = chk >>> 25;
        chk = ((chk & 0x1ffffff) << 5) ^ value;
        for (int i = 0; i < 5; i++) {
            if (((top >>> i) & 1) != 0) {
                chk ^= GENERATOR[i];
            }
        }
        return chk;
    }

    private static byte[] convertBits(byte[] data, int from, int to, boolean pad) {
        int acc = 0;
        int bits = 0;
        // acc holds the pending bits at its low end, and each output takes the highest to bits
        // still pending.
        int maxv = (1 << to) - 1;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte b : data) {
            acc = (acc << from) | (b & 0xff);
            bits += from;
            while (bits >= to) {
                bits -= to;
                out.write((acc >>> bits) & maxv);
            }
        }
        if (pad && bits > 0) {
            out.write((acc << (to - bits)) & maxv);
        } else if (!pad && (bits >= from || ((acc << (to - bits)) & maxv) != 0)) {
            throw new IllegalArgumentException("bech32 data has invalid padding");
        }
        return out.toByteArray();
    }
}
