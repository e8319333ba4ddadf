/*
 * Holds one amount as a unit and a quantity, both JSON string properties.
 */
package org.ralvizo.app.api.utxos.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

public record AmountDto(@JsonProperty("unit") String unit, @JsonProperty("quantity") String quantity) {}
