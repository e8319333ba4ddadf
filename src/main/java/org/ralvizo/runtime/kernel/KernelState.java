/*
 * Lifecycle states of the kernel, from created through running to stopped or failed.
 */
package org.ralvizo.runtime.kernel;

public enum KernelState {
    CREATED,
    INITIALIZED,
    STARTING,
    RUNNING,
    STOPPING,
    STOPPED,
    FAILED
}
