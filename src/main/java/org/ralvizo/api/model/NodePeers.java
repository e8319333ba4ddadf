package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The upstream peer (null when none is followed) and the inbound peers, as host:port.
 */
public record NodePeers(@JsonProperty("upstream") UpstreamStatus upstream,
                        @JsonProperty("inbound") List<String> inbound) {}
