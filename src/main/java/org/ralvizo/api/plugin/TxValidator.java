package org.ralvizo.api.plugin;

import java.util.Optional;

import org.ralvizo.api.events.TransactionValidateEvent;

/**
 * A bundle's check of a submitted transaction, run before the ledger's. A validator that throws
 * is counted as a failure and does not refuse the transaction.
 */
@FunctionalInterface
public interface TxValidator {
    /** The reason to refuse the transaction, or empty to let it pass. */
    Optional<String> validate(TransactionValidateEvent tx);
}
