/*
 * Models a Cardano address as its raw bytes plus the network, credentials and stake pointer parsed
 * from those bytes once, at construction. Every way in ends in fromBytes: text parsing and the
 * reward and enterprise builders alike. fromBytes reads the header's high nibble as the address
 * type and its low nibble as the network, checks the length or structure that type requires, and
 * splits out the 28-byte credential hashes. Text passes through Bech32 or Base58, and the internal
 * array is never handed out.
 */
package org.ralvizo.runtime.ledger.address;

import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.bouncycastle.crypto.digests.SHA3Digest;
import org.ralvizo.runtime.cbor.CborReader;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;

import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

/**
 * A Cardano address (CIP-19): Shelley base (header types 0-3), pointer (4-5), enterprise (6-7),
 * reward (14-15) and Byron (8). Equality is by bytes. Parse errors throw IllegalArgumentException.
 */
public final class Address {
    /**
     * Header type of Byron addresses. Their network and root come from a CBOR structure rather
     * than from fixed offsets.
     */
    public static final int BYRON = 8;

    /** A stake pointer: the certificate that registered the stake credential. */
    public record Pointer(long slot, long txIndex, long certIndex) {}

    /**
     * The only field that equals and hashCode look at; every other field is derived from it in
     * fromBytes.
     */
    private final byte[] bytes;
    private final int networkId;
    private final Credential payment;
    private final Credential stake;
    private final Pointer pointer;

    private Address(byte[] bytes, int networkId, Credential payment, Credential stake, Pointer pointer) {
        this.bytes = bytes;
        this.networkId = networkId;
        this.payment = payment;
        this.stake = stake;
        this.pointer = pointer;
    }

    /** From bech32 ({@code addr}, {@code addr_test}, {@code stake}, {@code stake_test}) or Base58 (Byron). */
    public static Address parse(String text) {
        // Text without a Shelley prefix is taken as Base58 and must then decode to a Byron header,
        // so a Shelley address written in Base58 is refused.
        if (!text.startsWith("addr") && !text.startsWith("stake")) {
            Address a = fromBytes(Base58.decode(text));
            if (a.headerType() != BYRON) {
                throw new IllegalArgumentException("Base58 text is not a Byron address");
            }
            return a;
        }
        Bech32.Decoded d = Bech32.decode(text);
        Address a = fromBytes(d.data());
        // The prefix must be exactly the one hrp() derives from the header. For example, addr_test
        // text whose header carries network 1 is refused, because hrp() gives addr for it.
        if (a.headerType() == BYRON || !d.hrp().equals(a.hrp())) {
            throw new IllegalArgumentException("address prefix '" + d.hrp() + "' does not match its header");
        }
        return a;
    }

    public static Address fromBytes(byte[] raw) {
        if (raw.length == 0) {
            throw new IllegalArgumentException("empty address");
        }
        // Copied so that later writes to the caller's array cannot change this value.
        byte[] b = raw.clone();
        // Example: header 0x61 gives type 6 and network 1.
        int type = (b[0] & 0xff) >>> 4;
        int net = b[0] & 0x0f;
        switch (type) {
            case 0, 1, 2, 3 -> {
                // Layout is 1 header byte, a 28-byte payment hash at offset 1 and a 28-byte stake
                // hash at offset 29. Type bit 0 marks the payment part as a script and bit 1 the
                // stake part, so type 3 has two script credentials.
                length(b, 57);
                return new Address(b, net, cred(b, 1, (type & 1) != 0), cred(b, 29, (type & 2) != 0), null);
            }
            case 4, 5 -> {
                // The minimum is 29 bytes of header and payment hash plus at least one byte for
                // each of the three pointer numbers.
                if (b.length < 32) {
                    throw new IllegalArgumentException("pointer address too short");
                }
                // A one-element array lets varNat advance a shared read position across three
                // calls. They read the slot, transaction index and certificate index in that
                // order.
                int[] pos = {29};
                Pointer p = new Pointer(varNat(b, pos), varNat(b, pos), varNat(b, pos));
                if (pos[0] != b.length) {
                    throw new IllegalArgumentException("trailing bytes after stake pointer");
                }
                return new Address(b, net, cred(b, 1, type == 5), null, p);
            }
            case 6, 7 -> {
                // Header and payment hash only; type 7 marks a script payment credential.
                length(b, 29);
                return new Address(b, net, cred(b, 1, type == 7), null, null);
            }
            case 14, 15 -> {
                length(b, 29);
                // The hash at offset 1 is the stake credential here, so payment stays null.
                return new Address(b, net, null, cred(b, 1, type == 15), null);
            }
            case BYRON -> {
                // byronNetwork both checks the CRC-wrapped structure and derives the network.
                return new Address(b, byronNetwork(b), null, null, null);
            }
            default -> throw new IllegalArgumentException("unknown address header type " + type);
        }
    }

    /** A reward (stake) address, header type 14 or 15. */
    public static Address reward(Credential stake, int networkId) {
        // The type nibble is ORed with networkId, so networkId must fit in four bits or it would
        // alter the type. Example: a key credential on network 0 gives header 0xe0. Going through
        // fromBytes rechecks the result.
        return fromBytes(Keys.concat(new byte[]{(byte) ((stake.script() ? 0xf0 : 0xe0) | networkId)}, stake.hashBytes()));
    }

    /** An enterprise address (no stake part), header type 6 or 7. */
    public static Address enterprise(Credential payment, int networkId) {
        return fromBytes(Keys.concat(new byte[]{(byte) ((payment.script() ? 0x70 : 0x60) | networkId)}, payment.hashBytes()));
    }

    public byte[] bytes() {
        // A copy, so callers cannot change the bytes that equals and hashCode rely on.
        return bytes.clone();
    }

    /** CIP-19 header type: 0-7 Shelley, 8 Byron, 14-15 reward. */
    public int headerType() {
        return (bytes[0] & 0xff) >>> 4;
    }

    /** 1 mainnet, 0 testnets; a Byron address is mainnet unless its attributes carry a network magic. */
    public int networkId() {
        return networkId;
    }

    /** Payment credential; null for reward and Byron addresses. */
    public Credential payment() {
        return payment;
    }

    /** A Byron address's root, the hash of the key (and attributes) that may spend from it; else null. */
    public Credential byronRoot() {
        // Unwraps the tag-24 payload of the outer array and takes the first payload field, the
        // 28-byte root that byronNetwork checked at construction.
        return headerType() != BYRON ? null : Credential.key(
                CborReader.decode(CborReader.decode(bytes).items().get(0).untag(24).bytes()).items().get(0).bytes());
    }

    /** The root a bootstrap witness's key spends for: blake2b-224 of sha3-256 of [0, [0, key ‖ chain code], attributes]. */
    public static Credential byronRoot(byte[] vkey, byte[] chainCode, byte[] attributes) {
        // The hand-written prefix bytes frame the key and chain code as the encoding above
        // describes. The attributes are appended as given, so the caller must pass them already
        // CBOR-encoded.
        byte[] root = Keys.concat(new byte[] {(byte) 0x83, 0, (byte) 0x82, 0, 0x58, 0x40}, vkey, chainCode, attributes);
        byte[] digest = new byte[32];
        // The root is SHA3-256 first and then Blake2b-224 of that 32-byte digest, which gives the
        // 28-byte value compared with byronRoot().
        SHA3Digest sha3 = new SHA3Digest(256);
        sha3.update(root, 0, root.length);
        sha3.doFinal(digest, 0);
        return Credential.key(Blake2b.hash224(digest));
    }

    /** Stake credential of a base or reward address, else null. */
    public Credential stake() {
        return stake;
    }

    /** Stake pointer of a pointer address, else null. */
    public Pointer pointer() {
        return pointer;
    }

    /** Bech32 text; Byron addresses have none. */
    public String toBech32() {
        if (headerType() == BYRON) {
            throw new IllegalStateException("a Byron address has no bech32 form");
        }
        return Bech32.encode(hrp(), bytes);
    }

    /** The usual text form: bech32, or Base58 for Byron. */
    @Override
    public String toString() {
        return headerType() == BYRON ? Base58.encode(bytes) : toBech32();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Address a && Arrays.equals(bytes, a.bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    private String hrp() {
        // Reward types 14 and 15 use stake and all others addr. Only network 1 gets the bare
        // prefix; any other network gets the _test form.
        String base = headerType() >= 14 ? "stake" : "addr";
        return networkId == 1 ? base : base + "_test";
    }

    private static void length(byte[] b, int expected) {
        // Fixed-length types must match exactly, so trailing bytes are refused too.
        if (b.length != expected) {
            throw new IllegalArgumentException("address of header type " + ((b[0] & 0xff) >>> 4) + " must be "
                    + expected + " bytes, is " + b.length);
        }
    }

    private static Credential cred(byte[] b, int offset, boolean script) {
        // Callers check the length first, so this copy always reads real bytes and never pads with
        // zeros.
        byte[] hash = Arrays.copyOfRange(b, offset, offset + 28);
        return script ? Credential.script(hash) : Credential.key(hash);
    }

    /** A CIP-19 variable-length natural: base 128, high bit set on all but the last byte. */
    private static long varNat(byte[] b, int[] pos) {
        // Example: bytes 0x81 0x00 read 1, then shift left seven and add 0, giving 128. At most
        // nine bytes (63 bits) are read, so the value fits a long without reaching the sign bit.
        long v = 0;
        for (int i = 0; i < 9; i++) {
            if (pos[0] >= b.length) {
                throw new IllegalArgumentException("truncated stake pointer");
            }
            int x = b[pos[0]++] & 0xff;
            v = (v << 7) | (x & 0x7f);
            if ((x & 0x80) == 0) {
                return v;
            }
        }
        throw new IllegalArgumentException("stake pointer number too large");
    }

    /** Checks the Byron {@code [#6.24(payload), crc32]} form; network 0 when attribute 2 (magic) is present. */
    private static int byronNetwork(byte[] b) {
        try {
            List<CborItem> outer = CborReader.decode(b).items();
            byte[] payload = outer.get(0).untag(24).bytes();
            CRC32 crc = new CRC32();
            crc.update(payload);
            // The outer form must be a two-item array: a tag-24 payload, then the CRC32 of that
            // payload.
            if (outer.size() != 2 || outer.get(0).tag() != 24 || outer.get(1).longValue() != crc.getValue()) {
                throw new IllegalArgumentException("Byron address checksum mismatch");
            }
            List<CborItem> fields = CborReader.decode(payload).items();
            // The payload is a three-field array that starts with the 28-byte root; field 1 holds
            // the attributes.
            if (fields.size() != 3 || fields.get(0).bytes().length != 28) {
                throw new IllegalArgumentException("malformed Byron address payload");
            }
            // Attribute key 2 present gives network 0; without it the network is 1.
            return fields.get(1).get(2) == null ? 1 : 0;
        } catch (CborException | IndexOutOfBoundsException e) {
            throw new IllegalArgumentException("malformed Byron address: " + e.getMessage());
        }
    }
}
