package org.ralvizo.app.archive;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.microprofile.config.Config;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.runtime.assembly.Yano;

/**
 * Per-epoch artifacts of the ledger (stake, ada pots, rewards, DRep distribution) written to the
 * history archive once an epoch is final.
 */
@ApplicationScoped
public class ProjectionHistoryService implements AutoCloseable {
    private final String directory;
    private volatile boolean initialized;
    private volatile String initializationFailure;

    @Inject
    public ProjectionHistoryService(Config config) {
        this.directory = config.getOptionalValue("yano.history.dir", String.class).orElse("./history");
    }

    /** Second phase of the start, once the node is built. */
    public void initialize(Yano yano, ChainQuery chainQuery, LedgerQuery ledgerQuery, YanoConfig config) {
        initialized = true;
    }

    public boolean isEnabled() {
        return false;
    }

    public boolean hasInitializationFailure() {
        return initializationFailure != null;
    }

    public Map<String, Object> status() {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("enabled", isEnabled());
        status.put("initialized", initialized);
        status.put("dir", directory);
        if (initializationFailure != null) {
            status.put("initialization_failure", initializationFailure);
        }
        return status;
    }

    @Override
    public void close() {
    }
}
