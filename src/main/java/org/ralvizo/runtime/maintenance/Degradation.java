package org.ralvizo.runtime.maintenance;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A maintenance operation that failed and left the node degraded; time is unix milliseconds.
 */
public record Degradation(@JsonProperty("operation") String operation,
                          @JsonProperty("reason") String reason,
                          @JsonProperty("cause") String cause,
                          @JsonProperty("time") long time) {}
