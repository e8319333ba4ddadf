package org.ralvizo.app.api.devnet.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.math.BigDecimal;

/**
 * Request body for funding {@code address} with an {@code ada} amount.
 */
public record FundRequest(
        @JsonProperty("address") String address,
        @JsonProperty("ada") BigDecimal ada
) {
}
