/*
 * Exposes the results of plugin discovery: each bundle found, the node's own API major and level
 * to compare them with, and an order-sensitive fingerprint of the started set.
 */
package org.ralvizo.api.plugin;

import java.util.List;

/**
 * The bundles the node found, in bundle-id order, and the plugin API it runs.
 */
public interface PluginCatalogView {
    List<PluginBundle> bundles();

    int pluginApiLevel();

    int pluginApiMajor();

    /** SHA-256 (hex) over the started bundles' "id@version" lines, in order. */
    String fingerprint();

    /** The ids of the started bundles, in the order they were started. */
    List<String> selectedBundleOrder();
}
