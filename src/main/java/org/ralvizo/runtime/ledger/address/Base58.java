/*
 * Converts bytes to and from Base58 text by treating the bytes as one unsigned big integer.
 * Leading zero bytes become leading '1' characters, which the integer alone would lose.
 */
package org.ralvizo.runtime.ledger.address;

import java.math.BigInteger;

/** Base58 (Bitcoin alphabet), the text form of Byron addresses. */
final class Base58 {
    private static final String ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
    private static final BigInteger BASE = BigInteger.valueOf(58);

    private Base58() {}

    static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        // Example: bytes 00 00 01 give n = 1, which emits '2'. The two leading zero bytes then add
        // two '1's, and reversal yields "112". Empty input gives an empty string.
        BigInteger n = new BigInteger(1, data);
        while (n.signum() > 0) {
            BigInteger[] qr = n.divideAndRemainder(BASE);
            sb.append(ALPHABET.charAt(qr[1].intValue()));
            n = qr[0];
        }
        for (int i = 0; i < data.length && data[i] == 0; i++) {
            sb.append('1');
        }
        return sb.reverse().toString();
    }

    static byte[] decode(String text) {
        BigInteger n = BigInteger.ZERO;
        int zeros = 0;
        // Leading '1's stand for zero bytes. They still go through the loop below but add nothing
        // to n, since their digit is 0.
        while (zeros < text.length() && text.charAt(zeros) == '1') {
            zeros++;
        }
        for (char c : text.toCharArray()) {
            int d = ALPHABET.indexOf(c);
            if (d < 0) {
                throw new IllegalArgumentException("invalid base58 character '" + c + "'");
            }
            n = n.multiply(BASE).add(BigInteger.valueOf(d));
        }
        // toByteArray may prepend a zero sign byte, which is dropped. For example, "112" gives
        // zeros = 2 and body [1], so the output is 00 00 01.
        byte[] body = n.signum() == 0 ? new byte[0] : n.toByteArray();
        int skip = body.length > 0 && body[0] == 0 ? 1 : 0;
        byte[] out = new byte[zeros + body.length - skip];
        System.arraycopy(body, skip, out, zeros, body.length - skip);
        return out;
    }
}
