/*
 * Loads Ed25519 seeds from key files in the directory of the shelley genesis file, and issuerSeed
 * falls back to a random seed when the cold key file is absent so a producer can still sign
 * blocks.
 */
package org.ralvizo.runtime.assembly;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;

import org.jboss.logging.Logger;
import org.ralvizo.runtime.crypto.KeyEnvelope;
import org.ralvizo.runtime.genesis.GenesisConfig;

/**
 * The devnet's keys, shipped beside its shelley genesis as key files ({"cborHex": "5820" + seed}).
 */
public final class DevnetKeys {
    private static final Logger LOG = Logger.getLogger(DevnetKeys.class);

    private DevnetKeys() {}

    /** The 32-byte Ed25519 seed of a key file next to the shelley genesis, or null if absent. */
    public static byte[] seed(GenesisConfig genesis, String fileName) {
        // Resolved against the absolute parent directory of the shelley genesis file, so a
        // relative genesis path works.
        Path file = genesis.shelleyFile().toAbsolutePath().getParent().resolve(fileName);
        // An absent file or a directory yields null; a present file that cannot be read throws.
        if (!Files.isRegularFile(file)) {
            return null;
        }
        try {
            return KeyEnvelope.read(file).key();
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read key " + file, e);
        }
    }

    /** The block issuer's cold key (cold.skey), or a fresh one when none is shipped. */
    public static byte[] issuerSeed(GenesisConfig genesis) {
        byte[] seed = seed(genesis, "cold.skey");
        if (seed == null) {
            LOG.warn("No cold.skey beside the shelley genesis: blocks are signed with a throwaway key");
            // The random seed is not written anywhere here, so every call without cold.skey
            // returns a different key.
            seed = new byte[32];
            new SecureRandom().nextBytes(seed);
        }
        return seed;
    }
}
