package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where an address first appeared on the chain.
 */
public record AddressFirstSeen(@JsonProperty("address") String address,
                               @JsonProperty("slot") long slot,
                               @JsonProperty("block_height") long blockHeight,
                               @JsonProperty("block_hash") String blockHash,
                               @JsonProperty("tx_hash") String txHash,
                               @JsonProperty("block_time") long blockTime) {}
