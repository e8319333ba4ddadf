/*
 * Reads the app-chain section of the configuration into validated per-chain settings. parse
 * gathers every indexed chains[i] key into one map per index, then turns each map into a record,
 * filling in defaults and rejecting missing, malformed or repeated chain ids. The compact
 * constructor rejects non-positive intervals and limits however the record is built. Nothing is
 * read unless the enabled flag is true.
 */
package org.ralvizo.runtime.appchain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.ralvizo.api.config.YanoConfig;

/**
 * One chain's settings, from {@code yano.app-chain.chains[i].*}: chain-id (required; letters,
 * digits, '.', '_', '-', at most 64), block-interval-millis (1000), max-block-messages (500),
 * anchor-interval-blocks (100), l1-signing-key-file (a cardano-cli signing key; without it anchors
 * stay local), api-key and admin-api-key (checked by the API key filter, not here).
 */
public record AppChainSettings(String chainId, long blockIntervalMillis, int maxBlockMessages,
                               long anchorIntervalBlocks, String l1SigningKeyFile, String apiKey,
                               String adminApiKey) {
    public static final String ENABLED = "yano.app-chain.enabled";
    /**
     * Group 1 is the chain index and group 2 the setting name: yano.app-chain.chains[3].api-key
     * gives 3 and api-key, and the name may itself contain dots.
     */
    private static final Pattern KEY = Pattern.compile("yano\\.app-chain\\.chains\\[(\\d+)]\\.(.+)");
    private static final Pattern CHAIN_ID = Pattern.compile("[A-Za-z0-9._-]{1,64}");

    /**
     * Runs for every construction, so parsed and hand-built settings alike fail on a zero or
     * negative value, e.g. max-block-messages=0; chainId itself is only checked by parse.
     */
    public AppChainSettings {
        if (blockIntervalMillis <= 0 || maxBlockMessages <= 0 || anchorIntervalBlocks <= 0) {
            throw new IllegalArgumentException("app chain " + chainId + ": block-interval-millis, max-block-messages"
                    + " and anchor-interval-blocks must be positive");
        }
    }

    /** The configured chains in index order; none when app chains are disabled. */
    public static List<AppChainSettings> parse(YanoConfig config) {
        if (!config.getBoolean(ENABLED, false)) {
            return List.of();
        }
        // A TreeMap keeps chains in numeric index order, so chains[10] comes after chains[2]; gaps
        // between indices are simply skipped.
        Map<Integer, Map<String, String>> byIndex = new TreeMap<>();
        config.globals().forEach((key, value) -> {
            Matcher m = KEY.matcher(key);
            if (m.matches()) {
                // An index too large for an int makes parseInt throw NumberFormatException, which
                // stops the whole parse.
                byIndex.computeIfAbsent(Integer.parseInt(m.group(1)), i -> new HashMap<>())
                        .put(m.group(2), value.toString());
            }
        });
        List<AppChainSettings> chains = new ArrayList<>();
        HashSet<String> ids = new HashSet<>();
        byIndex.forEach((index, s) -> {
            String id = s.get("chain-id");
            if (id == null || !CHAIN_ID.matcher(id).matches()) {
                throw new IllegalArgumentException("yano.app-chain.chains[" + index + "].chain-id must be 1-64 of"
                        + " letters, digits, '.', '_', '-' (got " + id + ")");
            }
            // Ids must be unique across indices, since AppChains keys its runtimes and store
            // directories by id.
            if (!ids.add(id)) {
                throw new IllegalArgumentException("app chain " + id + " is configured twice");
            }
            // Missing numeric settings fall back to 1000 ms, 500 messages and 100 blocks, and
            // non-numeric text throws NumberFormatException. The optional strings stay null when
            // absent.
            chains.add(new AppChainSettings(id, Long.parseLong(s.getOrDefault("block-interval-millis", "1000")),
                    Integer.parseInt(s.getOrDefault("max-block-messages", "500")),
                    Long.parseLong(s.getOrDefault("anchor-interval-blocks", "100")),
                    s.get("l1-signing-key-file"), s.get("api-key"), s.get("admin-api-key")));
        });
        return chains;
    }
}
