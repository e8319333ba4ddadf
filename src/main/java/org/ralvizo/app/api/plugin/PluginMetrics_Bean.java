/*
 * Registers PluginMetrics with ArC as an application-scoped bean. get(CreationalContext) returns
 * one lazily built client proxy. Later the application context calls create(), which builds
 * PluginMetrics and injects its PluginOperationsView and then its MeterRegistry from the two
 * suppliers given to the constructor. The onStart observer names its declaring bean with this same
 * identifier.
 */
package org.ralvizo.app.api.plugin;

import io.micrometer.core.instrument.MeterRegistry;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;

import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.plugin.operations.PluginOperationsView;

public class PluginMetrics_Bean implements InjectableBean, Supplier {
    /**
     * Only Object and PluginMetrics, so the bean resolves by its own class.
     */
    private final Set types;

    private PluginMetrics_ClientProxy proxy() {
        // Reads the volatile field once, so the null check and the return see the same value.
        PluginMetrics_ClientProxy proxy = this.proxy;
        // Built lazily and without a lock: racing threads may each build a proxy and one write
        // wins. Both reach the same bean and context.
        if (proxy == null) {
            proxy = new PluginMetrics_ClientProxy(getIdentifier());
            this.proxy = proxy;
        }
        return proxy;
    }
    private volatile PluginMetrics_ClientProxy proxy;

    public PluginMetrics create(CreationalContext creationalContext) {
        try {
            PluginMetrics instance = new PluginMetrics();

            // org.ralvizo.api.plugin.operations.PluginOperationsView org.ralvizo.app.api.plugin.PluginMetrics.operations
            try {
                // The first injection. If it fails, the registry is never injected, and the
                // wrapped message names this field.
                InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.injectProviderSupplier1.get();
                instance.operations = (PluginOperationsView) injectableReferenceProvider.get(
                        CreationalContextImpl.child(injectableReferenceProvider, creationalContext)
                );
            } catch (RuntimeException injectionError) {
                throw new RuntimeException(
                        "Error injecting org.ralvizo.api.plugin.operations.PluginOperationsView org.ralvizo.app.api.plugin.PluginMetrics.operations",
                        injectionError
                );
            }
            // io.micrometer.core.instrument.MeterRegistry org.ralvizo.app.api.plugin.PluginMetrics.registry
            try {
                // Runs only after the operations view was injected. A child creational context
                // ties the registry's dependents to this instance.
                InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.injectProviderSupplier2.get();
                instance.registry = (MeterRegistry) injectableReferenceProvider.get(
                        CreationalContextImpl.child(injectableReferenceProvider, creationalContext)
                );
            } catch (RuntimeException injectionError) {
                // Names the registry field, so its failure can be told apart from the first
                // injection.
                throw new RuntimeException(
                        "Error injecting io.micrometer.core.instrument.MeterRegistry org.ralvizo.app.api.plugin.PluginMetrics.registry",
                        injectionError
                );
            }
            return instance;
        } catch (Exception e) {
            // Runtime exceptions pass through unchanged; checked ones are wrapped in
            // CreationException.
            if (e instanceof RuntimeException) {
                throw e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    public Object get() {
        return this;
    }

    public PluginMetrics get(CreationalContext creationalContext) {
        // Returns the shared proxy and ignores the argument; the real instance is made by the
        // application context on first use.
        return proxy();
    }

    public String getIdentifier() {
        return "V3MHIjecTW3M2YxE0qBri29AJ0o";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return PluginMetrics.class;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else {
            // Equal to any InjectableBean with the same identifier, even a different object.
            return !(o instanceof InjectableBean)
                    ? false
                    : getIdentifier().equals(((InjectableBean)o).getIdentifier());
        }
    }

    public int hashCode() {
        // Constant, so objects that are equal by identifier also hash alike.
        return 396372799;
    }

    public String toString() {
        return Beans.toString(this);
    }

    public PluginMetrics_Bean(Supplier injectProviderSupplier1, Supplier injectProviderSupplier2) {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            Object unused = null;
            Class objectClass = Object.class;
            unused = null;
            this.types = Set.of(
               objectClass,
               Class.forName("org.ralvizo.app.api.plugin.PluginMetrics", false, contextClassLoader)
            );
            this.injectProviderSupplier1 = injectProviderSupplier1;
            this.injectProviderSupplier2 = injectProviderSupplier2;
        } catch (Throwable undeclared) {
            // A checked ClassNotFoundException from Class.forName leaves through rethrow
            // unchanged.
            throw rethrow(undeclared);
        }
    }

    private final Supplier injectProviderSupplier1;
    private final Supplier injectProviderSupplier2;

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast throws the original Throwable. The return type only lets callers write
        // "throw rethrow(...)".
        throw (T) thrown;
    }
}
