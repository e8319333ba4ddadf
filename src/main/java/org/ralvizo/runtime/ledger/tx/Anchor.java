package org.ralvizo.runtime.ledger.tx;

/** A governance anchor: metadata URL and the blake2b-256 hash (hex) of its content. */
public record Anchor(String url, String dataHash) {}
