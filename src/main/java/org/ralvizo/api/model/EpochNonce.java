package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The nonce of an epoch (hex).
 */
public record EpochNonce(@JsonProperty("epoch") int epoch, @JsonProperty("nonce") String nonce) {}
