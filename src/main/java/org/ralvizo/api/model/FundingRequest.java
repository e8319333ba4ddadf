package org.ralvizo.api.model;

/**
 * One address to fund on a devnet, with the amount in lovelace.
 */
public record FundingRequest(String address, long amountLovelace) {}
