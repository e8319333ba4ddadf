/*
 * Identifies one output by its transaction hash and index.
 */
package org.ralvizo.api.utxo.model;

/**
 * A transaction output reference: the producing transaction's hash (hex) and the output index.
 */
public record Outpoint(String txHash, int index) {
    @Override
    public String toString() {
        // Renders as hash, then '#', then index, for example "ab12#0".
        return txHash + "#" + index;
    }
}
