package org.ralvizo.runtime.ledger.tx;

/** A governance action: the proposing transaction's hash (hex) and the proposal's index in it. */
public record GovActionId(String txHash, int index) {}
