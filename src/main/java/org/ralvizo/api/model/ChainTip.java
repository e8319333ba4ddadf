package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The newest block of the local chain.
 */
public record ChainTip(@JsonProperty("slot") long slot,
                       @JsonProperty("block") long blockNumber,
                       @JsonProperty("hash") String hash,
                       @JsonProperty("epoch") int epoch) {}
