package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A stake account: whether it is registered, what it controls (its UTXOs' lovelace plus rewards),
 * its withdrawable rewards, and where it delegates (pool1… id, DRep id); lovelace as strings.
 */
public record AccountInfo(@JsonProperty("stake_address") String stakeAddress,
                          @JsonProperty("active") boolean registered,
                          @JsonProperty("controlled_amount") String controlledAmount,
                          @JsonProperty("withdrawable_amount") String withdrawable,
                          @JsonProperty("deposit") String deposit,
                          @JsonProperty("pool_id") String poolId,
                          @JsonProperty("drep_id") String drepId) {}
