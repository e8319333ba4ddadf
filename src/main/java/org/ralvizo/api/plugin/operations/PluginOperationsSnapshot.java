/*
 * Holds a point-in-time view of plugin activity, one entry per bundle with its state, its error
 * and a counter row for each hook. The JsonProperty names fix the snake_case JSON field names, so
 * renaming a record component does not change the JSON output.
 */
package org.ralvizo.api.plugin.operations;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.ralvizo.api.plugin.PluginBundle;

/**
 * The calls into each bundle at one moment; enabled is false when yano.plugins.enabled is off.
 */
public record PluginOperationsSnapshot(@JsonProperty("enabled") boolean enabled,
                                       @JsonProperty("captured_at_millis") long capturedAtMillis,
                                       @JsonProperty("bundles") List<Bundle> bundles) {

    /**
     * One bundle's entry, which pairs its state and error with one Operation row for each of its
     * hooks.
     */
    public record Bundle(@JsonProperty("bundle_id") String bundleId,
                         @JsonProperty("state") PluginBundle.State state,
                         @JsonProperty("error") String error,
                         @JsonProperty("operations") List<Operation> operations) {}

    /**
     * One hook of a bundle: sourceId is the kind (lifecycle, domain-api, event-listener,
     * tx-validator), operationId the hook; rejections counts the transactions a validator refused.
     */
    public record Operation(@JsonProperty("source_id") String sourceId,
                            @JsonProperty("operation_id") String operationId,
                            @JsonProperty("invocations") long invocations,
                            @JsonProperty("failures") long failures,
                            @JsonProperty("rejections") long rejections,
                            @JsonProperty("last_error") String lastError,
                            @JsonProperty("last_at_millis") long lastAtMillis) {}
}
