package org.ralvizo.api;

/**
 * Operator control over pending transactions.
 */
public interface MempoolAdminGateway {
    /** Removes a pending transaction; false when it is not pending. */
    boolean evict(String txHash);
}
