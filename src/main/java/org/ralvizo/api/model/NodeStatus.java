package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The node's run state, network and tip (tip is null before the first block).
 */
public record NodeStatus(@JsonProperty("state") String state,
                         @JsonProperty("running") boolean running,
                         @JsonProperty("syncing") boolean syncing,
                         @JsonProperty("server_running") boolean serverRunning,
                         @JsonProperty("network") String network,
                         @JsonProperty("protocol_magic") long protocolMagic,
                         @JsonProperty("tip") ChainTip tip,
                         @JsonProperty("upstream") UpstreamStatus upstream) {}
