package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A governance action: where it was proposed, its type (parameter_change, hard_fork,
 * treasury_withdrawals, no_confidence, update_committee, new_constitution, info), deposit, return
 * address, anchor, lifetime and status (active or expired).
 */
public record GovProposal(@JsonProperty("tx_hash") String txHash,
                          @JsonProperty("cert_index") int certIndex,
                          @JsonProperty("type") String type,
                          @JsonProperty("deposit") String deposit,
                          @JsonProperty("return_address") String returnAddress,
                          @JsonProperty("anchor_url") String anchorUrl,
                          @JsonProperty("anchor_hash") String anchorHash,
                          @JsonProperty("proposed_epoch") int proposedEpoch,
                          @JsonProperty("expires_after_epoch") int expiresAfterEpoch,
                          @JsonProperty("status") String status) {}
