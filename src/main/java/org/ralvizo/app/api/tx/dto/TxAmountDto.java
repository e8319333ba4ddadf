package org.ralvizo.app.api.tx.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Represents a token amount in a transaction.
 *
 * @param unit the token unit
 * @param quantity the amount of tokens as a string
 */
public record TxAmountDto(
        @JsonProperty("unit") String unit,
        @JsonProperty("quantity") String quantity
) {}
