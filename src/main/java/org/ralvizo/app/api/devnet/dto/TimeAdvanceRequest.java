package org.ralvizo.app.api.devnet.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body advancing the devnet's time by {@code slots} or by {@code seconds}; exactly one is
 * set.
 */
public record TimeAdvanceRequest(
        @JsonProperty("slots") Integer slots,
        @JsonProperty("seconds") Integer seconds
) {
}
