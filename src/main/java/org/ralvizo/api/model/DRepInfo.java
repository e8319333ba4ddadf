package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A registered DRep; status is active, inactive (no activity for drepActivity epochs) or retired.
 */
public record DRepInfo(@JsonProperty("drep_id") String drepId,
                       @JsonProperty("hex") String hex,
                       @JsonProperty("deposit") String deposit,
                       @JsonProperty("anchor_url") String anchorUrl,
                       @JsonProperty("anchor_hash") String anchorHash,
                       @JsonProperty("registered_epoch") int registeredEpoch,
                       @JsonProperty("last_active_epoch") int lastActiveEpoch,
                       @JsonProperty("status") String status) {}
