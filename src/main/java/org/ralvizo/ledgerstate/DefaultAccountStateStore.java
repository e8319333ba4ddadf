package org.ralvizo.ledgerstate;

/**
 * The ledger's account state: stake registrations, delegations and reward balances.
 */
public class DefaultAccountStateStore {
}
