/*
 * Sets the Quarkus config profile to devnet and turns off RocksDB storage and the node server. It
 * keeps history under target/history-test and gives the block producer 100 ms slots.
 */
package org.ralvizo.app;

import io.quarkus.test.junit.QuarkusTestProfile;

import java.util.Map;

/**
 * Runs the tests against a devnet node whose store lives in a temporary directory, with 100 ms
 * slots so that a 120-slot epoch passes in 12 s.
 */
public class DevnetProfile implements QuarkusTestProfile {
    @Override
    public String getConfigProfile() {
        return "devnet";
    }

    @Override
    public Map<String, String> getConfigOverrides() {
        return Map.of("yano.storage.rocksdb", "false", "yano.server.enabled", "false",
                "yano.history.dir", "target/history-test", "yano.block-producer.slot-length-millis", "100");
    }
}
