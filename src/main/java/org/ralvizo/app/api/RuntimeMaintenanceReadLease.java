/*
 * Holds at most one gate read lease per HTTP request and releases it in @PreDestroy when the
 * request scope ends.
 */
package org.ralvizo.app.api;

import jakarta.annotation.PreDestroy;
import jakarta.enterprise.context.RequestScoped;

import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;

/**
 * The read lease of one HTTP request, released when the request ends.
 */
@RequestScoped
public class RuntimeMaintenanceReadLease implements AutoCloseable {
    private RuntimeMaintenanceGate.ReadLease lease;

    /**
     * @throws IllegalStateException when maintenance is in progress
     */
    public void open(RuntimeMaintenanceGate maintenanceGate, String surface) {
        // A second open in the same request keeps the first lease, so the gate is entered only
        // once.
        if (lease == null) {
            lease = maintenanceGate.enterRead(surface);
        }
    }

    @PreDestroy
    @Override
    public void close() {
        if (lease != null) {
            lease.close();
            // Clearing the field makes a repeated close do nothing.
            lease = null;
        }
    }
}
