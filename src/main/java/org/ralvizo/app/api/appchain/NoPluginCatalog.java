package org.ralvizo.app.api.appchain;

import io.quarkus.arc.DefaultBean;
import jakarta.enterprise.context.ApplicationScoped;

import java.util.List;

import org.ralvizo.api.plugin.PluginCatalogView;

/**
 * An empty plugin catalog for the app-chain status until the plugins area produces the real one
 * (YanoProducer.createPluginCatalogView), which then replaces this default; delete it then.
 */
@DefaultBean
@ApplicationScoped
public class NoPluginCatalog implements PluginCatalogView {
    @Override
    public List<?> bundles() {
        return List.of();
    }

    @Override
    public int pluginApiLevel() {
        return 0;
    }

    @Override
    public int pluginApiMajor() {
        return 0;
    }

    @Override
    public String fingerprint() {
        return null;
    }

    @Override
    public List<String> selectedBundleOrder() {
        return List.of();
    }
}
