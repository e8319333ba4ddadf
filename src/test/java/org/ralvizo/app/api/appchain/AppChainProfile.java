/*
 * Extends the devnet profile by turning app chains on and declaring chain "demo" at index 0. It
 * sets a 200 ms block interval and the keys the tests send: "k" for user calls and "a" for admin
 * calls.
 */
package org.ralvizo.app.api.appchain;

import java.util.HashMap;
import java.util.Map;

import org.ralvizo.app.DevnetProfile;

/**
 * The devnet test node with one app chain "demo" sequencing every 200 ms; its store is temporary
 * like the node's (yano.storage.rocksdb=false).
 */
public class AppChainProfile extends DevnetProfile {
    @Override
    public Map<String, String> getConfigOverrides() {
        // Copied into a HashMap so entries can be added without writing to the map the parent
        // returns.
        Map<String, String> overrides = new HashMap<>(super.getConfigOverrides());
        overrides.put("yano.app-chain.enabled", "true");
        overrides.put("yano.app-chain.chains[0].chain-id", "demo");
        overrides.put("yano.app-chain.chains[0].block-interval-millis", "200");
        overrides.put("yano.app-chain.chains[0].api-key", "k");
        overrides.put("yano.app-chain.chains[0].admin-api-key", "a");
        return overrides;
    }
}
