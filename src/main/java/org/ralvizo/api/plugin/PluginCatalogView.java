package org.ralvizo.api.plugin;

import java.util.List;

/**
 * The plugin bundles the node found, in the order it selected them.
 */
public interface PluginCatalogView {
    List<?> bundles();

    int pluginApiLevel();

    int pluginApiMajor();

    /** Identifies the set of selected bundles and their versions; null without plugins. */
    String fingerprint();

    List<String> selectedBundleOrder();
}
