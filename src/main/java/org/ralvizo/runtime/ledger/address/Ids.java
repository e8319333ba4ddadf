/*
 * Formats pool and DRep hashes as Bech32 ids. A DRep's prefix follows its script flag, so the id
 * records which kind of credential it is.
 */
package org.ralvizo.runtime.ledger.address;

import org.ralvizo.runtime.db.Keys;

/**
 * Bech32 ids of pools ({@code pool}, CIP-5) and DReps ({@code drep} / {@code drep_script}, CIP-105).
 */
public final class Ids {
    private Ids() {}

    public static String poolId(String poolKeyHashHex) {
        return Bech32.encode("pool", Keys.hex(poolKeyHashHex));
    }

    public static String drepId(Credential drep) {
        return Bech32.encode(drep.script() ? "drep_script" : "drep", drep.hashBytes());
    }
}
