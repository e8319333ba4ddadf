/*
 * Describes a rollback as a pair of nullable fields, with one factory for each kind.
 */
package org.ralvizo.api.model;

/**
 * Where a devnet rollback goes: to the last block at or before a slot, or back a number of blocks.
 * Exactly one of the two is set.
 */
public record DevnetRollbackTarget(Long slot, Integer blocks) {
    public DevnetRollbackTarget {
        // Comparing the two null tests rejects both-set and both-null alike: (5L, null) passes,
        // while (5L, 3) and (null, null) throw.
        if ((slot == null) == (blocks == null)) {
            throw new IllegalArgumentException("exactly one of slot and blocks must be set");
        }
    }

    public static DevnetRollbackTarget ofSlot(long slot) {
        return new DevnetRollbackTarget(slot, null);
    }

    public static DevnetRollbackTarget ofBlocks(int blocks) {
        return new DevnetRollbackTarget(null, blocks);
    }
}
