package org.ralvizo.api;

import org.ralvizo.api.model.GenesisInfo;

/**
 * Read side of the ledger state.
 */
public interface LedgerQuery {
    /** The epoch of the tip, or of the wall clock before the first block. */
    int getCurrentEpoch();

    GenesisInfo getGenesis();
}
