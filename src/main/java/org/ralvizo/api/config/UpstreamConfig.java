package org.ralvizo.api.config;

/**
 * How blocks from the upstream are checked ("none" skips the ledger checks) and from where the
 * checks start.
 */
public record UpstreamConfig(String level, String bodyLevel, String opcertCounterMode,
                             String startMode, String startEra, long startSlot, String startHash) {}
