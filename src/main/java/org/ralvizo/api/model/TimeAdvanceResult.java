package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The producer's slot before and after a time advance, and the blocks made on the way.
 */
public record TimeAdvanceResult(@JsonProperty("fromSlot") long fromSlot,
                                @JsonProperty("toSlot") long toSlot,
                                @JsonProperty("blocksProduced") int blocksProduced) {}
