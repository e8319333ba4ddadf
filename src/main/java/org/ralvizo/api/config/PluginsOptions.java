package org.ralvizo.api.config;

import java.util.List;

/**
 * Where plugin bundles are loaded from and which of them may load; an empty allow list admits
 * every bundle that the deny list does not name.
 */
public record PluginsOptions(boolean enabled, String directory, List<String> allowList,
                             List<String> denyList, boolean loggingEnabled,
                             boolean autoRegisterAnnotated) {}
