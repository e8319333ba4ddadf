package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A named devnet snapshot and the tip it holds (blockNumber -1 for an empty chain).
 */
public record SnapshotInfo(@JsonProperty("name") String name,
                           @JsonProperty("slot") long slot,
                           @JsonProperty("blockNumber") long blockNumber,
                           @JsonProperty("createdAtEpochMillis") long createdAtEpochMillis) {}
