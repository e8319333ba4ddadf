package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A vote on a governance action: the voter's role (constitutional_committee, drep, spo) and id,
 * the vote (no, yes, abstain), and the transaction that cast it.
 */
public record GovVote(@JsonProperty("voter_role") String voterRole,
                      @JsonProperty("voter") String voter,
                      @JsonProperty("vote") String vote,
                      @JsonProperty("tx_hash") String txHash,
                      @JsonProperty("epoch") int epoch) {}
