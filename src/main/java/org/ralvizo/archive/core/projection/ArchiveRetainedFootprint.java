/*
 * Measures the disk use of a directory tree by walking it once and summing the sizes and the count
 * of its regular files.
 */
package org.ralvizo.archive.core.projection;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

/**
 * What the archive keeps on disk: bytes and number of files under its directory.
 */
public record ArchiveRetainedFootprint(long bytes, long files) {
    /** The files under dir; zero when it does not exist. */
    public static ArchiveRetainedFootprint of(Path dir) {
        if (!Files.isDirectory(dir)) {
            return new ArchiveRetainedFootprint(0, 0);
        }
        try (Stream<Path> paths = Files.walk(dir)) {
            // A two-slot array holds the byte and file totals because the lambda cannot assign
            // local variables; subdirectories count toward neither.
            long[] sum = new long[2];
            paths.filter(Files::isRegularFile).forEach(p -> {
                sum[0] += p.toFile().length();
                sum[1]++;
            });
            return new ArchiveRetainedFootprint(sum[0], sum[1]);
        } catch (IOException e) {
            // Rethrown unchecked so callers of of() need no throws clause.
            throw new UncheckedIOException(e);
        }
    }
}
