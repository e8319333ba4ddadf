/*
 * Coordinates read leases and one exclusive maintenance lease through this object's monitor.
 * enterRead counts open reads. enterMaintenance claims the maintenance slot first, then waits on
 * the monitor until that count reaches zero. The lease release callbacks decrement the count or
 * clear the slot, and call notifyAll so the waiter rechecks. Degradation is tracked apart in a
 * volatile field, outside the monitor. A read that is never closed keeps maintenance waiting until
 * the 30-second drain deadline fails it.
 */
package org.ralvizo.runtime.maintenance;

import java.util.concurrent.TimeUnit;

/**
 * Keeps reads and maintenance apart: many read leases may be open at once, a maintenance lease
 * only alone. While maintenance waits or runs, new reads are refused, so maintenance cannot starve.
 * Leases may be released on any thread.
 */
public class RuntimeMaintenanceGate {
    private static final long DRAIN_TIMEOUT_MILLIS = TimeUnit.SECONDS.toMillis(30);

    /**
     * Read leases opened and not yet closed; guarded by the monitor and never below zero while
     * each lease releases once.
     */
    private int activeReads;
    /**
     * Operation that holds the slot, or null. It is set before draining starts, so it covers both
     * waiting and running.
     */
    private String maintenance;
    /**
     * Volatile, so the degradation methods can read and write it without taking the monitor.
     */
    private volatile Degradation degradation;

    public RuntimeMaintenanceGate() {
    }

    /**
     * Opens a read lease.
     *
     * @throws IllegalStateException while maintenance waits or runs; the message is its reason
     */
    public synchronized ReadLease enterRead(String operation) {
        // Because enterMaintenance sets the slot before it waits, this refusal also applies while
        // reads are still draining, so maintenance cannot be starved by a steady stream of new
        // reads.
        if (maintenance != null) {
            throw new IllegalStateException("maintenance in progress: " + maintenance);
        }
        activeReads++;
        return new ReadLease(operation, this::releaseRead);
    }

    /**
     * Opens the maintenance lease once the open reads are released.
     *
     * @throws IllegalStateException when maintenance already runs, or reads do not drain in time
     */
    public synchronized MaintenanceLease enterMaintenance(String operation) {
        if (maintenance != null) {
            throw new IllegalStateException("maintenance in progress: " + maintenance);
        }
        // Claiming before the wait is what blocks new reads. wait() gives up the monitor, so
        // releaseRead can still run and lower the count.
        maintenance = operation;
        // The deadline is fixed once. Each wakeup recomputes the time left: woken after 12 s with
        // reads still open, the loop waits about 18 s more.
        long deadline = System.currentTimeMillis() + DRAIN_TIMEOUT_MILLIS;
        try {
            // A loop, not a single wait, because notifyAll also fires for releases that leave
            // reads open, and wait may wake spuriously.
            while (activeReads > 0) {
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    throw new IllegalStateException("reads did not drain for maintenance " + operation);
                }
                wait(wait);
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag for the caller, then gives back the claimed slot so
            // reads can resume.
            Thread.currentThread().interrupt();
            maintenance = null;
            throw new IllegalStateException("interrupted while entering maintenance " + operation);
        } catch (IllegalStateException e) {
            maintenance = null;
            throw e;
        }
        return new MaintenanceLease(operation, this::releaseMaintenance);
    }

    public synchronized boolean isMaintenanceActive() {
        return maintenance != null;
    }

    /** The running maintenance operation, or null. */
    public synchronized String activeReason() {
        return maintenance;
    }

    /** Records a failed maintenance operation; also serves as the devnet's failure reporter. */
    public void markDegraded(String operation, String reason, Throwable cause) {
        // Only the message of the cause is kept. A null message becomes the string "null"; a null
        // cause gives null. Each call replaces the previous record.
        degradation = new Degradation(operation, reason, cause == null ? null : String.valueOf(cause.getMessage()),
                System.currentTimeMillis());
    }

    public boolean isDegraded() {
        return degradation != null;
    }

    /** The last failure, or null. */
    public Degradation degradation() {
        return degradation;
    }

    public void clearDegraded() {
        degradation = null;
    }

    /** Clears the degradation only when it came from that operation. */
    public void clearDegradedForOperation(String operation) {
        // Reads the volatile field once, so the null check and the operation compare look at the
        // same record.
        Degradation current = degradation;
        if (current != null && current.operation().equals(operation)) {
            degradation = null;
        }
    }

    /**
     * Wakes a maintenance waiter so it rechecks whether the count has reached zero.
     */
    private synchronized void releaseRead() {
        activeReads--;
        notifyAll();
    }

    private synchronized void releaseMaintenance() {
        maintenance = null;
        notifyAll();
    }

    /** A lease that close releases once, on any thread. */
    public abstract static class Lease implements AutoCloseable {
        private final String operation;
        private final Runnable release;
        private boolean closed;

        Lease(String operation, Runnable release) {
            this.operation = operation;
            this.release = release;
        }

        public String operation() {
            return operation;
        }

        @Override
        public void close() {
            // The flag is guarded by the lease's own monitor, so concurrent or repeated closes run
            // release only once. release runs after that lock is left and takes the gate's monitor
            // itself.
            synchronized (this) {
                if (closed) {
                    return;
                }
                closed = true;
            }
            release.run();
        }
    }

    /** An open read. */
    public static final class ReadLease extends Lease {
        private ReadLease(String operation, Runnable release) {
            super(operation, release);
        }
    }

    /** The exclusive maintenance lease; closing it ends maintenance. */
    public static final class MaintenanceLease extends Lease {
        private MaintenanceLease(String operation, Runnable release) {
            super(operation, release);
        }
    }
}
