package org.ralvizo.api.wallet;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The addresses a wallet scan covers.
 */
public record WalletScanRequest(@JsonProperty("addresses") List<String> addresses) {}
