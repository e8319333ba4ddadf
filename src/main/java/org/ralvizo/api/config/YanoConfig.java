/*
 * Keeps every setting in one concurrent map copied from the caller's values. The typed readers
 * convert the stored object's string form and fall back to the default only when the key is
 * absent. Each NodeConfig getter is a fixed key with a default, built on these readers. Because
 * globals() hands out the live map, a write through it changes what every later getter returns.
 */
package org.ralvizo.api.config;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The node's whole configuration: every setting under its key (for example
 * {@code yano.server.port}) in one globals map, with typed readers. Subsystems read their own keys
 * from the map, so new settings need no new fields here.
 */
public final class YanoConfig implements NodeConfig {
    private final Map<String, Object> globals;

    public YanoConfig(Map<String, Object> values) {
        // Copying into a ConcurrentHashMap lets threads share reads and writes. Later changes to
        // the caller's map are not seen here. A null key or value in values makes the constructor
        // throw.
        this.globals = new ConcurrentHashMap<>(values);
    }

    /** The live map; writes are seen by every later read. */
    public Map<String, Object> globals() {
        return globals;
    }

    public String getString(String key, String defaultValue) {
        Object value = globals.get(key);
        return value == null ? defaultValue : value.toString();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = globals.get(key);
        // Any text other than "true", ignoring case, reads as false. A misspelt value therefore
        // turns the setting off instead of falling back to the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value.toString());
    }

    public int getInt(String key, int defaultValue) {
        Object value = globals.get(key);
        // A value that is present but not numeric throws NumberFormatException instead of
        // returning the default: "8080" gives 8080, while "8080x" throws.
        return value == null ? defaultValue : Integer.parseInt(value.toString());
    }

    public long getLong(String key, long defaultValue) {
        Object value = globals.get(key);
        return value == null ? defaultValue : Long.parseLong(value.toString());
    }

    @Override
    public String getNetwork() {
        return getString("yano.network", "preprod");
    }

    @Override
    public long getProtocolMagic() {
        return getLong("yano.remote.protocol-magic", 1);
    }

    @Override
    public boolean isClientEnabled() {
        return getBoolean("yano.client.enabled", false);
    }

    @Override
    public String getRemoteHost() {
        return getString("yano.remote.host", null);
    }

    @Override
    public int getRemotePort() {
        return getInt("yano.remote.port", 0);
    }

    @Override
    public boolean isServerEnabled() {
        return getBoolean("yano.server.enabled", false);
    }

    @Override
    public int getServerPort() {
        return getInt("yano.server.port", 13337);
    }

    @Override
    public boolean isDevMode() {
        return getBoolean("yano.dev-mode", false);
    }

    @Override
    public String getStoragePath() {
        return getString("yano.storage.path", "./chainstate");
    }

    @Override
    public String getByronGenesisFile() {
        return getString("yano.genesis.byron-genesis-file", null);
    }

    @Override
    public String getShelleyGenesisFile() {
        return getString("yano.genesis.shelley-genesis-file", null);
    }

    @Override
    public String getAlonzoGenesisFile() {
        return getString("yano.genesis.alonzo-genesis-file", null);
    }

    @Override
    public String getConwayGenesisFile() {
        return getString("yano.genesis.conway-genesis-file", null);
    }

    @Override
    public String getProtocolParametersFile() {
        return getString("yano.genesis.protocol-parameters-file", null);
    }
}
