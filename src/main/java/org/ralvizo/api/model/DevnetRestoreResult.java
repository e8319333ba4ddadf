package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The snapshot that was restored and the tip the chain is back at.
 */
public record DevnetRestoreResult(@JsonProperty("name") String name,
                                  @JsonProperty("slot") long slot,
                                  @JsonProperty("blockNumber") long blockNumber) {}
