// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges;

import java.util.Arrays;

/**
 * A transaction id as exchanged by tx-submission; equal when the id bytes are equal.
 */
public final class TxId {
    private final byte[] txId;

    public TxId(byte[] txId) {
        this.txId = txId.clone();
    }

    public byte[] getTxId() {
        return txId.clone();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TxId other && Arrays.equals(txId, other.txId);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(txId);
    }

    @Override
    public String toString() {
        return java.util.HexFormat.of().formatHex(txId);
    }
}
