package org.ralvizo.runtime.config;

/**
 * The genesis values that "auto" retention settings are derived from.
 */
public record RollbackRetentionGenesisValues(long securityParam) {}
