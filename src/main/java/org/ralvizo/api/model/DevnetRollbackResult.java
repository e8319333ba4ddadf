package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The tip after a rollback (blockNumber -1 when no block is left) and how many blocks went.
 */
public record DevnetRollbackResult(@JsonProperty("slot") long slot,
                                   @JsonProperty("blockNumber") long blockNumber,
                                   @JsonProperty("blocksRolledBack") int blocksRolledBack) {}
