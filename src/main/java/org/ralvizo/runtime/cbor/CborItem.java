/*
 * Wraps one decoded CBOR item with its kind, its decoded value and its byte span in the source
 * array, so callers can read typed values or take the exact original bytes, for instance to hash
 * them. Typed accessors check the kind through one private helper and build errors through
 * expected, which names the wanted kind, the offset and the actual kind. Integers are held as
 * BigInteger and narrowed on demand with range checks. Maps are held as one flat list of
 * alternating keys and values, turned into entries or searched by integer key.
 */
package org.ralvizo.runtime.cbor;

import java.math.BigInteger;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * One decoded CBOR data item. Every item keeps its span in the source, so {@link #raw()} returns its
 * bytes exactly as received. Accessors throw {@link CborException} when the item has another kind.
 */
public final class CborItem {
    public enum Kind { INT, BYTES, TEXT, ARRAY, MAP, TAG, SIMPLE, FLOAT }

    /**
     * Bounds for the range check in longValue.
     */
    private static final BigInteger LONG_MIN = BigInteger.valueOf(Long.MIN_VALUE);
    private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);

    private final Kind kind;
    /**
     * The buffer the item was decoded from; raw() copies the bytes from start to end out of it.
     */
    private final byte[] source;
    private final int start;
    private final int end;
    /** BigInteger (INT), byte[] (BYTES), String (TEXT), List of items (ARRAY; MAP as key, value, ...),
     *  CborItem (TAG content), Integer (SIMPLE), Double (FLOAT). */
    private final Object value;
    /**
     * Tag number, meaningful only for TAG items.
     */
    private final long tag;

    /**
     * Package-private, so only code in this package can construct items.
     */
    CborItem(Kind kind, byte[] source, int start, int end, Object value, long tag) {
        this.kind = kind;
        this.source = source;
        this.start = start;
        this.end = end;
        this.value = value;
        this.tag = tag;
    }

    public Kind kind() {
        return kind;
    }

    /** Offset of the item's first byte in the decoded source. */
    public int start() {
        return start;
    }

    /** Offset just past the item's last byte. */
    public int end() {
        return end;
    }

    /** The item's bytes as they appear in the source. */
    public byte[] raw() {
        // Returns a copy, so changes to it do not touch the source buffer.
        return Arrays.copyOfRange(source, start, end);
    }

    /** An integer, also a bignum (tags 2 and 3). */
    public BigInteger bigInteger() {
        if (kind == Kind.INT) {
            return (BigInteger) value;
        }
        if (kind == Kind.TAG && (tag == 2 || tag == 3)) {
            // Tag 2 holds an unsigned big-endian magnitude n, tag 3 the value -1 - n; e.g. content
            // 0x05 reads as 5 under tag 2 and -6 under tag 3.
            BigInteger n = new BigInteger(1, content().bytes());
            return tag == 2 ? n : n.negate().subtract(BigInteger.ONE);
        }
        throw expected("integer");
    }

    /** An integer that must fit a signed 64-bit long. */
    public long longValue() {
        BigInteger n = bigInteger();
        // Checked before narrowing, so a value outside the long range throws instead of wrapping.
        if (n.compareTo(LONG_MIN) < 0 || n.compareTo(LONG_MAX) > 0) {
            throw new CborException("integer out of range at offset " + start);
        }
        return n.longValue();
    }

    /** An integer that must fit a signed 32-bit int. */
    public int intValue() {
        long n = longValue();
        // The cast round-trips only inside the int range; e.g. 2147483648 fails the check.
        if (n != (int) n) {
            throw new CborException("integer out of range at offset " + start);
        }
        return (int) n;
    }

    /** A byte string (indefinite chunks joined). */
    public byte[] bytes() {
        // Cloned so callers cannot change the held bytes.
        return ((byte[]) as(Kind.BYTES)).clone();
    }

    public String text() {
        return (String) as(Kind.TEXT);
    }

    @SuppressWarnings("unchecked")
    public List<CborItem> items() {
        // Returns the held list itself, not a copy.
        return (List<CborItem>) as(Kind.ARRAY);
    }

    /** Map entries in source order. */
    @SuppressWarnings("unchecked")
    public List<Map.Entry<CborItem, CborItem>> entries() {
        // The flat list alternates key and value, so entry i pairs positions 2i and 2i+1; each
        // call builds a new list.
        List<CborItem> flat = (List<CborItem>) as(Kind.MAP);
        List<Map.Entry<CborItem, CborItem>> out = new ArrayList<>(flat.size() / 2);
        for (int i = 0; i < flat.size(); i += 2) {
            out.add(new AbstractMap.SimpleImmutableEntry<>(flat.get(i), flat.get(i + 1)));
        }
        return out;
    }

    /** The value under an integer key of a map, or null when absent. */
    @SuppressWarnings("unchecked")
    public CborItem get(long key) {
        // Linear scan where only INT keys match, so a bignum-tagged key never does, and with
        // duplicate keys the first one wins.
        List<CborItem> flat = (List<CborItem>) as(Kind.MAP);
        for (int i = 0; i < flat.size(); i += 2) {
            CborItem k = flat.get(i);
            if (k.kind == Kind.INT && k.bigInteger().equals(BigInteger.valueOf(key))) {
                return flat.get(i + 1);
            }
        }
        return null;
    }

    /** The tag number of a tagged item. */
    public long tag() {
        // Called only for its kind check, so an untagged item throws.
        as(Kind.TAG);
        return tag;
    }

    /** The content of a tagged item. */
    public CborItem content() {
        return (CborItem) as(Kind.TAG);
    }

    /** The content when this item carries the given tag, else this item (e.g. 258 for sets). */
    public CborItem untag(long expectedTag) {
        // Returns this when untagged or tagged differently, so a set read with untag(258) works
        // with or without the tag.
        return kind == Kind.TAG && tag == expectedTag ? content() : this;
    }

    /** The simple value number (20 false, 21 true, 22 null, 23 undefined). */
    public int simple() {
        return (Integer) as(Kind.SIMPLE);
    }

    public boolean isNull() {
        // The kind is checked first, so the cast never meets a value of another kind.
        return kind == Kind.SIMPLE && (Integer) value == 22;
    }

    public boolean bool() {
        int s = simple();
        // Any other simple value, e.g. null (22), throws rather than reading as false.
        if (s != 20 && s != 21) {
            throw expected("bool");
        }
        return s == 21;
    }

    public double doubleValue() {
        return (Double) as(Kind.FLOAT);
    }

    private Object as(Kind expectedKind) {
        if (kind != expectedKind) {
            throw expected(expectedKind.name().toLowerCase());
        }
        return value;
    }

    /** An error saying that this item is not what was expected. */
    public CborException expected(String what) {
        // Returned rather than thrown, so callers write throw item.expected(...); e.g. a text item
        // at offset 4 read as bytes gives "expected bytes at offset 4, got text".
        return new CborException("expected " + what + " at offset " + start + ", got " + kind.name().toLowerCase());
    }
}
