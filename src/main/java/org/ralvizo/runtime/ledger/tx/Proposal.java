package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.runtime.ledger.address.Address;

/**
 * A proposal procedure. actionType is the gov_action tag (0 parameter change, 1 hard fork,
 * 2 treasury withdrawals, 3 no confidence, 4 update committee, 5 new constitution, 6 info);
 * action is the whole gov_action as received.
 */
public record Proposal(long deposit, Address returnAddress, int actionType, byte[] action, Anchor anchor) {}
