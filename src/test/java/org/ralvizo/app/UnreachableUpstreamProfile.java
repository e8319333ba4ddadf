package org.ralvizo.app;

import io.quarkus.test.junit.QuarkusTestProfile;

import java.util.Map;

/**
 * The default (preprod) start, with the upstream pointed at a closed port of this machine, and no
 * wallet scan allowed to run.
 */
public class UnreachableUpstreamProfile implements QuarkusTestProfile {
    @Override
    public String getConfigProfile() {
        return "prod";
    }

    @Override
    public Map<String, String> getConfigOverrides() {
        // A yano.scan.max-concurrent of 0 leaves no room for any scan, which DefaultStartTest
        // relies on to expect 429.
        return Map.of("yano.storage.rocksdb", "false", "yano.server.enabled", "false",
                "yano.remote.host", "127.0.0.1", "yano.remote.port", "9", "yano.plugins.enabled", "false",
                "yano.history.dir", "target/history-test", "yano.scan.max-concurrent", "0");
    }
}
