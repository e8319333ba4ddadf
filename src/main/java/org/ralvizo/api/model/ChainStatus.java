package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Where the node serving the chain stands: its kernel state, network and upstream connection
 * (upstream is null when the node follows no upstream).
 */
public record ChainStatus(@JsonProperty("state") String state,
                          @JsonProperty("network") String network,
                          @JsonProperty("protocol_magic") long protocolMagic,
                          @JsonProperty("syncing") boolean syncing,
                          @JsonProperty("upstream") UpstreamStatus upstream) {}
