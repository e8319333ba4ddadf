package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.runtime.ledger.address.Credential;

/**
 * One voting procedure of a transaction: voter, the action voted on, vote (0 no, 1 yes, 2 abstain)
 * and an optional anchor.
 */
public record Vote(Voter voter, GovActionId action, int vote, Anchor anchor) {

    /**
     * Voter type 0 committee hot key, 1 committee hot script, 2 DRep key, 3 DRep script, 4 pool
     * (credential hash = pool key hash).
     */
    public record Voter(int type, Credential credential) {}
}
