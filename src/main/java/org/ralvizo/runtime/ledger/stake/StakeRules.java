/*
 * Defines the stake-state hook that transaction checks call for certificate deposits and for
 * certificate and withdrawal rules, with a fallback that uses protocol parameters only; check
 * rejects by throwing.
 */
package org.ralvizo.runtime.ledger.stake;

import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.runtime.ledger.tx.Certificate;
import org.ralvizo.runtime.ledger.tx.Tx;

/**
 * What the stake state adds to the checks of a submitted transaction: the deposits its
 * certificates take or return, and the rules on registrations, delegations and withdrawals.
 */
public interface StakeRules {
    /** The deposit a certificate takes (positive) or returns (negative), in lovelace. */
    long deposit(Certificate certificate, ProtocolParams params);

    /** @throws org.ralvizo.runtime.tx.TxValidator.Rejected when a certificate or withdrawal breaks a rule */
    void check(Tx tx, ProtocolParams params, int epoch);

    /** Deposits from the parameters alone and no state rules, for a node without account state. */
    StakeRules PARAMETERS_ONLY = new StakeRules() {
        @Override
        public long deposit(Certificate certificate, ProtocolParams params) {
            return StakeLedger.depositByParams(certificate, params, false);
        }

        // The empty body accepts every transaction, so without account state no registration,
        // delegation or withdrawal rule is enforced.
        @Override
        public void check(Tx tx, ProtocolParams params, int epoch) {
        }
    };
}
