/*
 * Runs the devnet with plugins enabled, loaded from target/plugins, with the example plugin's
 * max-tx-bytes limit set to 300.
 */
package org.ralvizo.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The devnet with plugins on, loading the example bundle the build puts in target/plugins; the
 * bundle refuses transactions over 300 bytes.
 */
public class PluginsProfile extends DevnetProfile {
    @Override
    public Map<String, String> getConfigOverrides() {
        Map<String, String> overrides = new HashMap<>(super.getConfigOverrides());
        overrides.put("yano.plugins.enabled", "true");
        overrides.put("yano.plugins.directory", "target/plugins");
        overrides.put("plugin-example.max-tx-bytes", "300");
        return overrides;
    }
}
