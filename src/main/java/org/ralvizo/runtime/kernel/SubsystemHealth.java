package org.ralvizo.runtime.kernel;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Whether a subsystem works; detail says why not, or what it is doing.
 */
public record SubsystemHealth(@JsonProperty("name") String name,
                              @JsonProperty("healthy") boolean healthy,
                              @JsonProperty("detail") String detail) {}
