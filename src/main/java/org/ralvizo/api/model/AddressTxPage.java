package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * A page of an address's transactions; nextCursor continues after the last one (null at the end).
 */
public record AddressTxPage(@JsonProperty("transactions") List<AddressTx> transactions,
                            @JsonProperty("next_cursor") String nextCursor) {}
