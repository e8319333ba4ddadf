package org.ralvizo.app.api.devnet.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body carrying the number of epochs to shift.
 */
public record EpochShiftRequest(
        @JsonProperty("epochs") int epochs
) {
}
