/*
 * Holds two block counts, one for undo retention and one for archive finality, together with the
 * configuration property names tied to them.
 */
package org.ralvizo.runtime.config;

/**
 * How many blocks of undo data are kept for rollbacks, and after how many blocks data counts as
 * final for the history archive.
 */
public record RollbackRetentionSettings(long rollbackRetentionBlocks, long archiveFinalityBlocks) {
    public static final String RETENTION_KEY = "yano.history.rollback.retention-blocks";
    public static final String FINALITY_KEY = "yano.history.archive.finality-blocks";
}
