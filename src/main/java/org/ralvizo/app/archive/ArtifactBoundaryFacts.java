package org.ralvizo.app.archive;

import java.util.Optional;

public interface ArtifactBoundaryFacts {
    /**
     * Empty when no hash is known for that block number.
     */
    Optional<byte[]> blockHash(long blockNumber);

    long blockTimeSeconds(long blockNumber);
}
