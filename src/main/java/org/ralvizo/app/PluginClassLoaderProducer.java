/*
 * Produces the one PluginLoaderHandle named pluginClassLoader and closes it through a CDI disposer
 * when the bean is destroyed. The settings are read straight from ConfigProvider, with the same
 * defaults YanoProducer uses: plugins enabled and the directory "plugins".
 */
package org.ralvizo.app;

import jakarta.enterprise.inject.Disposes;
import jakarta.enterprise.inject.Produces;
import jakarta.inject.Named;
import jakarta.inject.Singleton;

import java.nio.file.Path;

import org.eclipse.microprofile.config.Config;
import org.eclipse.microprofile.config.ConfigProvider;
import org.jboss.logging.Logger;
import org.ralvizo.runtime.plugins.PluginLoaderHandle;

/**
 * The class loader over the plugin jars in {@code yano.plugins.directory} (none when
 * {@code yano.plugins.enabled} is false), closed at shutdown.
 */
@Singleton
public class PluginClassLoaderProducer {
    private static final Logger LOG = Logger.getLogger(PluginClassLoaderProducer.class);

    @Produces
    @Singleton
    @Named("pluginClassLoader")
    PluginLoaderHandle createPluginClassLoader() {
        Config config = ConfigProvider.getConfig();
        boolean enabled = config.getOptionalValue("yano.plugins.enabled", Boolean.class).orElse(true);
        String directory = config.getOptionalValue("yano.plugins.directory", String.class).orElse("plugins");
        // A disabled run passes a null directory, and the parent loader is the one that loaded
        // PluginLoaderHandle.
        return new PluginLoaderHandle(enabled ? Path.of(directory) : null, PluginLoaderHandle.class.getClassLoader());
    }

    void disposePluginClassLoader(@Disposes PluginLoaderHandle handle) {
        try {
            // A close failure is logged as a warning and not rethrown, so the rest of shutdown
            // goes on.
            handle.close();
        } catch (Exception e) {
            LOG.warnf("closing the plugin class loader failed: %s", e);
        }
    }
}
