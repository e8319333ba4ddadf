/*
 * Describes one discovered plugin bundle for JSON output: its identity, the plugin API it targets,
 * and how its admission ended.
 */
package org.ralvizo.api.plugin;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A bundle the node found: jar is the file it came from; error says why it is not started.
 */
public record PluginBundle(@JsonProperty("bundle_id") String bundleId,
                           @JsonProperty("version") String version,
                           @JsonProperty("jar") String jar,
                           @JsonProperty("api_major") int apiMajor,
                           @JsonProperty("api_level") int apiLevel,
                           @JsonProperty("state") State state,
                           @JsonProperty("error") String error) {
    /**
     * Only STARTED bundles run; FAILED and DENIED are the not-started outcomes that error
     * explains.
     */
    public enum State { STARTED, FAILED, DENIED }
}
