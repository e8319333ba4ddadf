package org.ralvizo.ledgerstate;

import java.math.BigInteger;

/**
 * The running ada pots: treasury, reserves, the fees of the current epoch and deposits held.
 */
public record Pots(BigInteger treasury, BigInteger reserves, BigInteger fees, BigInteger deposits) {}
