/*
 * Builds the class loader that plugin discovery reads from, and owns any jar loader it creates,
 * which close releases. The constructor lists the plugin directory once, so jars added to it later
 * are not seen.
 */
package org.ralvizo.runtime.plugins;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

/**
 * The class loader plugin bundles come from: a URLClassLoader over the jars in the plugin
 * directory, child of the node's loader, or the node's loader itself when there is no jar (plugins
 * disabled, no directory). Closing it closes the jars.
 */
public final class PluginLoaderHandle implements AutoCloseable {
    private final URLClassLoader jars;
    private final ClassLoader classLoader;

    /** directory null: plugins are disabled. */
    public PluginLoaderHandle(Path directory, ClassLoader parent) {
        // A missing or non-directory path is treated like an empty one. Only names ending in
        // ".jar" count, and they are sorted by path so the class path order is stable.
        List<Path> found = directory == null || !Files.isDirectory(directory) ? List.of() : jars(directory);
        jars = found.isEmpty() ? null : new URLClassLoader("yano-plugins", found.stream().map(PluginLoaderHandle::url)
                .toArray(URL[]::new), parent);
        // Without jars the parent itself is returned, and close has nothing to release.
        classLoader = jars == null ? parent : jars;
    }

    private static List<Path> jars(Path directory) {
        try (Stream<Path> files = Files.list(directory)) {
            return files.filter(f -> f.getFileName().toString().endsWith(".jar")).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static URL url(Path jar) {
        try {
            return jar.toUri().toURL();
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public ClassLoader classLoader() {
        return classLoader;
    }

    @Override
    public void close() throws IOException {
        if (jars != null) {
            jars.close();
        }
    }
}
