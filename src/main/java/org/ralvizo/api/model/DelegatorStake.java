package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A delegator's stake in an epoch's snapshot, lovelace as a string.
 */
public record DelegatorStake(@JsonProperty("stake_address") String stakeAddress,
                             @JsonProperty("amount") String amount) {}
