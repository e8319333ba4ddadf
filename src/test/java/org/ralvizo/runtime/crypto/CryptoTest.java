/*
 * Checks the key and hash primitives against fixed data. A devnet key envelope pair must yield the
 * public key and the address the genesis funds. Ed25519 signing and Blake2b hashing must match
 * known vectors.
 */
package org.ralvizo.runtime.crypto;

import org.junit.jupiter.api.Test;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;
import static org.ralvizo.runtime.db.Keys.hex;

class CryptoTest {

    @Test
    void devnetFaucetKeyFileGivesTheGenesisFundedAddress() throws Exception {
        // The paths are relative, so the test must run with the project root as its working
        // directory.
        KeyEnvelope skey = KeyEnvelope.read(Path.of("config/network/devnet/faucet.skey"));
        KeyEnvelope vkey = KeyEnvelope.read(Path.of("config/network/devnet/faucet.vkey"));
        assertEquals("PaymentSigningKeyShelley_ed25519", skey.type());
        assertArrayEquals(vkey.key(), Ed25519.publicKey(skey.key()));
        // The enterprise address is built from the Blake2b-224 hash of the verification key on
        // network 0.
        Address faucet = Address.enterprise(Credential.key(Blake2b.hash224(vkey.key())), 0);
        // the address shelley-genesis.json funds
        assertEquals("609a31e004c90f805757abc5a4d6437b76edc1933b28e4b828490f490c", hex(faucet.bytes()));
    }

    @Test
    void signaturesVerifyOnlyForTheirKeyAndMessage() {
        // RFC 8032 test 1 and blake2b-256 of the empty string
        byte[] seed = hex("9d61b19deffd5a60ba844af492ec2cc44449c5697b326919703bac031cae7f60");
        byte[] pub = Ed25519.publicKey(seed);
        assertEquals("d75a980182b10ab7d54bfed3c964073a0ee172f3daa62325af021a68f707511a", hex(pub));
        byte[] sig = Ed25519.sign(seed, new byte[0]);
        assertTrue(Ed25519.verify(pub, new byte[0], sig));
        // Changing the message, or passing a key of the wrong length, must make verify return
        // false rather than throw.
        assertFalse(Ed25519.verify(pub, new byte[1], sig));
        assertFalse(Ed25519.verify(new byte[31], new byte[0], sig));
        // hash256() with no arguments hashes empty input.
        assertEquals("0e5751c026e543b2e8ab2eb06099daa1d1e5df47778f7787faab45cdf12fe3a8", hex(Blake2b.hash256()));
    }
}
