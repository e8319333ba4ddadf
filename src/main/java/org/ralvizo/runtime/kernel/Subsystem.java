/*
 * Start, stop and a health check the kernel calls; health defaults to healthy with no detail.
 */
package org.ralvizo.runtime.kernel;

/**
 * A part of the node that the kernel starts and stops, in registration order (stopped in
 * reverse).
 */
public interface Subsystem {
    String name();

    void start();

    void stop();

    default SubsystemHealth health() {
        return new SubsystemHealth(name(), true, null);
    }
}
