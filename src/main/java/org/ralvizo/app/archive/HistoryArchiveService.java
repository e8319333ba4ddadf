package org.ralvizo.app.archive;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.microprofile.config.Config;

/**
 * The history archive: keeps chain data that falls out of the node's rollback window, under
 * {@code yano.history.dir}.
 */
@ApplicationScoped
public class HistoryArchiveService implements AutoCloseable {
    private final String directory;
    private final String engine;

    @Inject
    public HistoryArchiveService(Config config) {
        this.directory = config.getOptionalValue("yano.history.dir", String.class).orElse("./history");
        this.engine = config.getOptionalValue("yano.history.archive.engine", String.class).orElse("ducklake");
    }

    public boolean isEnabled() {
        return false;
    }

    /** Height up to which blocks are archived; -1 when nothing is. */
    public long archivedThroughBlock() {
        return -1;
    }

    public Map<String, Object> status() {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("enabled", isEnabled());
        status.put("engine", engine);
        status.put("dir", directory);
        status.put("archived_through_block", archivedThroughBlock());
        return status;
    }

    @Override
    public void close() {
    }
}
