/*
 * A read-only source of plugin call counters, taken as one snapshot.
 */
package org.ralvizo.api.plugin.operations;

/**
 * Counts of every call the node made into a bundle.
 */
public interface PluginOperationsView {
    PluginOperationsSnapshot snapshot();
}
