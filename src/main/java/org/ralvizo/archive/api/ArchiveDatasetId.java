/*
 * Names one of a fixed set of archive datasets; of() parses a name and rejects any other, and
 * toString yields the bare name.
 */
package org.ralvizo.archive.api;

import java.util.List;

/**
 * A dataset of the history archive: one kind of per-epoch artifact.
 */
public record ArchiveDatasetId(String value) {
    /** The datasets the archive writes, in the order it reports them. */
    public static final List<ArchiveDatasetId> ALL = List.of(new ArchiveDatasetId("epoch_stake"),
            new ArchiveDatasetId("ada_pot"), new ArchiveDatasetId("rewards"), new ArchiveDatasetId("drep_distribution"));

    /** @throws IllegalArgumentException for a name that is not one of {@link #ALL} */
    public static ArchiveDatasetId of(String value) {
        // The name is trimmed before the lookup, so " rewards " is accepted, and a null name is
        // looked up as empty and so rejected. Case is kept, so "Rewards" fails.
        ArchiveDatasetId id = new ArchiveDatasetId(value == null ? "" : value.trim());
        if (!ALL.contains(id)) {
            throw new IllegalArgumentException("unknown dataset '" + value + "'; known: "
                    + ALL.stream().map(ArchiveDatasetId::value).toList());
        }
        return id;
    }

    @Override
    public String toString() {
        return value;
    }
}
