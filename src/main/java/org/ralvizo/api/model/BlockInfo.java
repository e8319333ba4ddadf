package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A block of the local chain; time is unix seconds, size the block's CBOR length in bytes.
 */
public record BlockInfo(@JsonProperty("hash") String hash,
                        @JsonProperty("height") long height,
                        @JsonProperty("slot") long slot,
                        @JsonProperty("epoch") int epoch,
                        @JsonProperty("epoch_slot") long epochSlot,
                        @JsonProperty("time") long time,
                        @JsonProperty("size") int size,
                        @JsonProperty("tx_count") int txCount,
                        @JsonProperty("previous_block") String previousBlock,
                        @JsonProperty("tx_hashes") List<String> txHashes) {}
