package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The upstream peer the node follows and whether it is connected; error holds the last failure.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public record UpstreamStatus(@JsonProperty("host") String host,
                             @JsonProperty("port") int port,
                             @JsonProperty("connected") boolean connected,
                             @JsonProperty("error") String error) {}
