/*
 * Block lookups by height or by hex hash, each returning empty when no block matches.
 */
package org.ralvizo.api;

import java.util.Optional;

import org.ralvizo.api.model.BlockInfo;

/**
 * Reads blocks of the local chain by height or by hash (hex).
 */
public interface ChainBlockReader {
    Optional<BlockInfo> getBlockByNumber(long number);

    Optional<BlockInfo> getBlockByHash(String hash);
}
