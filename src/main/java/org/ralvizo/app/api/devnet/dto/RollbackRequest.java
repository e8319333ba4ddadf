package org.ralvizo.app.api.devnet.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for a rollback to the last block at or before {@code slot}, or back {@code blocks}
 * blocks; exactly one is set.
 */
public record RollbackRequest(
        @JsonProperty("slot") Long slot,
        @JsonProperty("blocks") Integer blocks
) {
}
