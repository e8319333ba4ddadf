package org.ralvizo.app.api.devnet.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body carrying the snapshot {@code name}.
 */
public record SnapshotRequest(
        @JsonProperty("name") String name
) {
}
