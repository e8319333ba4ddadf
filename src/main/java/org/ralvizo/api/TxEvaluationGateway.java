/*
 * Evaluates a transaction's scripts without submitting it. isTransactionEvaluationAvailable
 * reports whether evaluateTransaction can be used.
 */
package org.ralvizo.api;

import java.util.List;

import org.ralvizo.api.model.ScriptEvaluation;

/**
 * Runs a transaction's Plutus scripts without submitting it.
 */
public interface TxEvaluationGateway {
    boolean isTransactionEvaluationAvailable();

    /**
     * The execution units of each redeemer's script, in the order of the redeemers.
     *
     * @throws IllegalArgumentException when the transaction is malformed, an input is unknown or a
     *         script fails (the message carries the script's error and traces)
     */
    List<ScriptEvaluation> evaluateTransaction(byte[] txCbor) throws Exception;
}
