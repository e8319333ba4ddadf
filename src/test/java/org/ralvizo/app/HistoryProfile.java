/*
 * Extends the devnet overrides with a history directory of its own and explicit archive finality
 * and rollback retention block counts.
 */
package org.ralvizo.app;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * The devnet profile with a fresh history directory, a 10-block finality window and 5 blocks of
 * rollback retention (so spent outputs leave the node before their blocks are archived).
 */
public class HistoryProfile extends DevnetProfile {
    @Override
    public Map<String, String> getConfigOverrides() {
        Map<String, String> map = new HashMap<>(super.getConfigOverrides());
        try {
            // Each call makes a new directory under target, so every test run starts with an empty
            // history. The checked IOException is rethrown unchecked because the overriding method
            // cannot declare it.
            map.put("yano.history.dir", Files.createTempDirectory(Path.of("target"), "history-").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        map.put("yano.history.archive.finality-blocks", "10");
        map.put("yano.history.rollback.retention-blocks", "5");
        return map;
    }
}
