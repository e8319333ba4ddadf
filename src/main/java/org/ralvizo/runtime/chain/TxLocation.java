package org.ralvizo.runtime.chain;

/**
 * Where a transaction sits on the chain: block number, position in the block and slot.
 */
public record TxLocation(long blockNumber, int index, long slot) {}
