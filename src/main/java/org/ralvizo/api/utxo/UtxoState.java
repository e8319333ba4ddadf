package org.ralvizo.api.utxo;

import java.util.List;
import java.util.Optional;

import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;

/**
 * Read access to the ledger's UTXO set.
 */
public interface UtxoState {
    /** The output if it is unspent, or spent but still within the rollback window. */
    Optional<Utxo> getUtxo(Outpoint outpoint);

    /** Unspent outputs at a bech32 address; page counts from 1. */
    List<Utxo> getUtxosByAddress(String address, int page, int count, boolean desc);
}
