/*
 * Holds one stake account's values as an immutable record. Each with-method returns a copy with
 * one component replaced, so the result must be stored back, for example through
 * DefaultAccountStateStore.putAccount.
 */
package org.ralvizo.ledgerstate;

import java.math.BigInteger;

/**
 * A registered stake credential: the deposit it paid, its reward balance, the pool it delegates to
 * (key hash hex) and its vote delegation (a DRep id, "always_abstain" or "always_no_confidence").
 */
public record AccountState(long deposit, BigInteger rewards, String pool, String drep) {
    public AccountState withRewards(BigInteger value) {
        return new AccountState(deposit, value, pool, drep);
    }

    public AccountState withPool(String value) {
        return new AccountState(deposit, rewards, value, drep);
    }

    public AccountState withDrep(String value) {
        return new AccountState(deposit, rewards, pool, value);
    }
}
