package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A devnet funding transaction that was submitted.
 */
public record FundResult(@JsonProperty("address") String address,
                         @JsonProperty("amountLovelace") long amountLovelace,
                         @JsonProperty("txHash") String txHash) {}
