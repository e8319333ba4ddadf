/*
 * Runs the devnet with the mempool admin API enabled under API key "k" and address first-seen
 * tracking switched on.
 */
package org.ralvizo.app;

import java.util.HashMap;
import java.util.Map;

/**
 * The devnet profile with the mempool admin API on (key "k") and first-seen tracking.
 */
public class TxProfile extends DevnetProfile {
    @Override
    public Map<String, String> getConfigOverrides() {
        Map<String, String> map = new HashMap<>(super.getConfigOverrides());
        map.put("yano.mempool.admin.enabled", "true");
        map.put("yano.mempool.admin.api-key", "k");
        map.put("yano.address-first-seen.enabled", "true");
        return map;
    }
}
