/*
 * Reduces the archive's enabled, started, failed and same-chain flags to one ingest decision, and
 * only ALLOW lets data in.
 */
package org.ralvizo.archive.core.projection;

/**
 * Whether the archive may take in data now.
 */
public final class ArchiveIngestGate {
    public enum Decision {
        ALLOW, DISABLED, NOT_STARTED, INITIALIZATION_FAILED,
        /** The archive holds another chain's data (its block 0 or network differ from the node's). */
        OTHER_CHAIN;

        public boolean allowed() {
            return this == ALLOW;
        }
    }

    private ArchiveIngestGate() {}

    public static Decision decide(boolean enabled, boolean started, boolean failed, boolean sameChain) {
        // Checks run in a fixed order and the first failing one wins: disabled beats everything,
        // and a failed initialization is reported even before start. For example, enabled, failed
        // and not started gives INITIALIZATION_FAILED.
        return !enabled ? Decision.DISABLED : failed ? Decision.INITIALIZATION_FAILED
                : !started ? Decision.NOT_STARTED : sameChain ? Decision.ALLOW : Decision.OTHER_CHAIN;
    }
}
