/*
 * Checks address parsing, encoding and credential extraction against vector sets for mainnet and
 * testnet, plus a Byron address, malformed inputs and raw Bech32 strings. Each vector is parsed
 * and its header type, network and credentials are compared with what the type implies. It is then
 * re-encoded to Bech32 and rebuilt from bytes, so decode and encode must agree both ways. The
 * reward and enterprise factories must reproduce the same vectors from credentials alone.
 */
package org.ralvizo.runtime.ledger.address;

import org.junit.jupiter.api.Test;
import org.ralvizo.runtime.crypto.Blake2b;

import java.util.List;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.*;
import static org.ralvizo.runtime.db.Keys.hex;

class AddressTest {
    // CIP-19 test vectors: payment key, stake key, script and pointer (2498243, 27, 3)
    private static final String PAYMENT_VK = "addr_vk1w0l2sr2zgfm26ztc6nl9xy8ghsk5sh6ldwemlpmp9xylzy4dtf7st80zhd";
    private static final String STAKE_VK = "stake_vk1px4j0r2fk7ux5p23shz8f3y5y2qam7s954rgf3lg5merqcj6aetsft99wu";
    private static final String SCRIPT = "script1cda3khwqv60360rp5m7akt50m6ttapacs8rqhn5w342z7r35m37";
    /**
     * Both arrays list the same ten address kinds in the same order, matching TYPES index for
     * index, and differ only in network.
     */
    private static final String[] MAINNET = {
            "addr1qx2fxv2umyhttkxyxp8x0dlpdt3k6cwng5pxj3jhsydzer3n0d3vllmyqwsx5wktcd8cc3sq835lu7drv2xwl2wywfgse35a3x",
            "addr1z8phkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gten0d3vllmyqwsx5wktcd8cc3sq835lu7drv2xwl2wywfgs9yc0hh",
            "addr1yx2fxv2umyhttkxyxp8x0dlpdt3k6cwng5pxj3jhsydzerkr0vd4msrxnuwnccdxlhdjar77j6lg0wypcc9uar5d2shs2z78ve",
            "addr1x8phkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gt7r0vd4msrxnuwnccdxlhdjar77j6lg0wypcc9uar5d2shskhj42g",
            "addr1gx2fxv2umyhttkxyxp8x0dlpdt3k6cwng5pxj3jhsydzer5pnz75xxcrzqf96k",
            "addr128phkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gtupnz75xxcrtw79hu",
            "addr1vx2fxv2umyhttkxyxp8x0dlpdt3k6cwng5pxj3jhsydzers66hrl8",
            "addr1w8phkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gtcyjy7wx",
            "stake1uyehkck0lajq8gr28t9uxnuvgcqrc6070x3k9r8048z8y5gh6ffgw",
            "stake178phkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gtcccycj5"};
    private static final String[] TESTNET = {
            "addr_test1qz2fxv2umyhttkxyxp8x0dlpdt3k6cwng5pxj3jhsydzer3n0d3vllmyqwsx5wktcd8cc3sq835lu7drv2xwl2wywfgs68faae",
            "addr_test1zrphkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gten0d3vllmyqwsx5wktcd8cc3sq835lu7drv2xwl2wywfgsxj90mg",
            "addr_test1yz2fxv2umyhttkxyxp8x0dlpdt3k6cwng5pxj3jhsydzerkr0vd4msrxnuwnccdxlhdjar77j6lg0wypcc9uar5d2shsf5r8qx",
            "addr_test1xrphkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gt7r0vd4msrxnuwnccdxlhdjar77j6lg0wypcc9uar5d2shs4p04xh",
            "addr_test1gz2fxv2umyhttkxyxp8x0dlpdt3k6cwng5pxj3jhsydzer5pnz75xxcrdw5vky",
            "addr_test12rphkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gtupnz75xxcryqrvmw",
            "addr_test1vz2fxv2umyhttkxyxp8x0dlpdt3k6cwng5pxj3jhsydzerspjrlsz",
            "addr_test1wrphkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gtcl6szpr",
            "stake_test1uqehkck0lajq8gr28t9uxnuvgcqrc6070x3k9r8048z8y5gssrtvn",
            "stake_test17rphkx6acpnf78fuvxn0mkew3l0fd058hzquvz7w36x4gtcljw6kf"};
    /**
     * Header types in vector order; 0 to 7 carry a payment credential, 14 and 15 only a stake one,
     * as the loop's expectations spell out.
     */
    private static final int[] TYPES = {0, 1, 2, 3, 4, 5, 6, 7, 14, 15};

    @Test
    void cip19VectorsDecodeToTheirCredentialsAndEncodeBack() {
        Credential payKey = Credential.key(Blake2b.hash224(Bech32.decode(PAYMENT_VK).data()));
        Credential stakeKey = Credential.key(Blake2b.hash224(Bech32.decode(STAKE_VK).data()));
        Credential script = Credential.script(Bech32.decode(SCRIPT).data());
        // net 0 runs the testnet vectors and net 1 the mainnet ones, and every address must report
        // that network id.
        for (int net = 0; net <= 1; net++) {
            String[] vectors = net == 1 ? MAINNET : TESTNET;
            for (int i = 0; i < vectors.length; i++) {
                int type = TYPES[i];
                Address a = Address.parse(vectors[i]);
                assertEquals(type, a.headerType(), vectors[i]);
                assertEquals(net, a.networkId());
                assertEquals(vectors[i], a.toBech32());
                assertEquals(a, Address.fromBytes(a.bytes()));
                // Bit 0 of the type picks key or script for payment and bit 1 does so for stake;
                // for example type 2 expects a key payment with a script stake.
                Credential pay = (type & 1) == 0 ? payKey : script;
                Credential stake = (type & 2) == 0 ? stakeKey : script;
                // Only types below 8 have a payment part; types 0 to 3 carry a stake credential,
                // 14 and 15 carry a stake key and a script respectively, and the rest have none.
                assertEquals(type < 8 ? pay : null, a.payment());
                assertEquals(type < 4 ? stake : type >= 14 ? (type == 14 ? stakeKey : script) : null, a.stake());
                // Types 4 and 5 carry a pointer instead of a stake credential, and all their
                // vectors use the same pointer.
                assertEquals(type == 4 || type == 5 ? new Address.Pointer(2498243, 27, 3) : null, a.pointer());
            }
            // Building from credentials must give back the exact vector strings: reward addresses
            // for indices 8 and 9 and an enterprise address for index 6.
            assertEquals(vectors[8], Address.reward(stakeKey, net).toBech32());
            assertEquals(vectors[9], Address.reward(script, net).toBech32());
            assertEquals(vectors[6], Address.enterprise(payKey, net).toBech32());
        }
    }

    @Test
    void byronAddressIsRecognised() {
        String byron = "37btjrVyb4KDXBNC4haBVPCrro8AQPHwvCMp3RFhhSVWwfFmZ6wwzSK6JK1hY6wHNmtrpTf1kdbva8TCneM2YsiXT7mrzT21EacHnPpz5YyUdj64na";
        Address a = Address.parse(byron);
        assertEquals(Address.BYRON, a.headerType());
        assertEquals(0, a.networkId()); // its attributes carry a testnet magic
        assertNull(a.payment());
        assertEquals(byron, a.toString());
        byte[] bad = a.bytes();
        // Flipping one bit of the last byte must make fromBytes reject the address.
        bad[bad.length - 1] ^= 1;
        assertThrows(IllegalArgumentException.class, () -> Address.fromBytes(bad));
    }

    @Test
    void malformedAddressesAreRefused() {
        String v = MAINNET[6];
        // Each string differs from a valid address in one respect; the re-encoded ones have valid
        // Bech32 checksums, so their refusal must come from the address rules.
        List<String> bad = List.of(
                v.substring(0, v.length() - 1) + (v.endsWith("8") ? "9" : "8"), // checksum
                Bech32.encode("addr_test", Address.parse(v).bytes()),            // prefix vs network
                Bech32.encode("stake", Address.parse(v).bytes()),                // prefix vs type
                Bech32.encode("addr", hex("61" + "00".repeat(27))),               // length
                Bech32.encode("addr", hex("91" + "00".repeat(28))),               // unknown type
                "0OIl");                                                           // not base58
        for (String s : bad) {
            assertThrows(IllegalArgumentException.class, () -> Address.parse(s), s);
        }
    }

    @Test
    void bech32Bip173Vectors() {
        // Valid strings must decode and re-encode to their lower-case form, so upper-case input is
        // accepted but never produced.
        for (String s : List.of("A12UEL5L", "a12uel5l",
                "an83characterlonghumanreadablepartthatcontainsthenumber1andtheexcludedcharactersbio1tt5tgs",
                "abcdef1qpzry9x8gf2tvdw0s3jn54khce6mua7lmqqqxw",
                "11" + "q".repeat(82) + "c8247j",
                "split1checkupstagehandshakeupstreamerranterredcaperred2y9e3w")) {
            Bech32.Decoded d = Bech32.decode(s);
            assertEquals(s.toLowerCase(Locale.ROOT), Bech32.encode(d.hrp(), d.data()));
        }
        // Invalid strings must throw IllegalArgumentException, including the mixed-case a12UEL5L
        // and a string built by repeating an overlong vector.
        for (String s : List.of("x1b4n0q5v", "li1dgmt3", "A1G7SGD8", "10a06t8", "1qzzfhee", "a12UEL5L",
                "pzry9x0s0muk", "an84characterslonghumanreadablepartthatcontainsthenumber1andtheexcludedcharactersbio1569pvx".repeat(13))) {
            assertThrows(IllegalArgumentException.class, () -> Bech32.decode(s), s);
        }
    }
}
