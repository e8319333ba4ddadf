package org.ralvizo.api;

import java.util.Optional;

import org.ralvizo.api.model.ChainStatus;
import org.ralvizo.api.model.ChainTip;

/**
 * Read side of the local chain.
 */
public interface ChainQuery extends ChainBlockReader {
    /** Empty until the first block. */
    Optional<ChainTip> getTip();

    ChainStatus getChainStatus();
}
