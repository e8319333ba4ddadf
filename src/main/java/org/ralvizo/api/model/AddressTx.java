package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A transaction that touched an address.
 */
public record AddressTx(@JsonProperty("tx_hash") String txHash,
                        @JsonProperty("block_height") long blockHeight,
                        @JsonProperty("block_time") long blockTime,
                        @JsonProperty("slot") long slot,
                        @JsonProperty("tx_index") int txIndex) {}
