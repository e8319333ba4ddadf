package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A DRep's voting power in an epoch's snapshot, in lovelace.
 */
public record DRepDistribution(@JsonProperty("drep_id") String drepId,
                               @JsonProperty("epoch") int epoch,
                               @JsonProperty("amount") String amount) {}
