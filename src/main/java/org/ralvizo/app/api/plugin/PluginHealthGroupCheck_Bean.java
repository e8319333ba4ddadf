/*
 * Registers PluginHealthGroupCheck with ArC as an application-scoped HealthCheck in the "plugins"
 * health group. get(CreationalContext) hands out one shared client proxy instead of the object
 * itself. The proxy asks the application context for the real instance, and that context calls
 * create(). create() builds the check and injects its PluginOperationsView from the supplier given
 * to the constructor. Types and qualifiers are fixed in the constructor, and equality rests on the
 * identifier.
 */
package org.ralvizo.app.api.plugin;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.smallrye.health.api.HealthGroup_ArcAnnotationLiteral;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.Any;
import jakarta.enterprise.inject.CreationException;

import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.plugin.operations.PluginOperationsView;

public class PluginHealthGroupCheck_Bean implements InjectableBean, Supplier {
    private final Set types;

    /**
     * HealthGroup("plugins") and Any, without Default, so an injection point with no qualifier
     * does not match this bean.
     */
    private final Set qualifiers;

    private PluginHealthGroupCheck_ClientProxy proxy() {
        // Reads the volatile field once into a local, so the null check and the return see the
        // same value.
        PluginHealthGroupCheck_ClientProxy proxy = this.proxy;
        // Built lazily and without a lock, so two threads may each create a proxy and one write
        // wins. Both proxies reach the same bean through the same context, so either can be kept.
        if (proxy == null) {
            proxy = new PluginHealthGroupCheck_ClientProxy(getIdentifier());
            this.proxy = proxy;
        }
        return proxy;
    }
    private volatile PluginHealthGroupCheck_ClientProxy proxy;

    public PluginHealthGroupCheck create(CreationalContext creationalContext) {
        try {
            // No intercepted subclass is used here: the plain class is built and its field is set
            // directly.
            PluginHealthGroupCheck instance = new PluginHealthGroupCheck();

            // org.ralvizo.api.plugin.operations.PluginOperationsView org.ralvizo.app.api.plugin.PluginHealthGroupCheck.operations
            try {
                InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.injectProviderSupplier1.get();
                // A child creational context makes the injected view's dependents share this
                // instance's lifecycle.
                instance.operations = (PluginOperationsView) injectableReferenceProvider.get(
                        CreationalContextImpl.child(injectableReferenceProvider, creationalContext)
                );
            } catch (RuntimeException injectionError) {
                // The message names the exact field, so a startup failure shows which injection
                // broke.
                throw new RuntimeException(
                        "Error injecting org.ralvizo.api.plugin.operations.PluginOperationsView org.ralvizo.app.api.plugin.PluginHealthGroupCheck.operations",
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

    public PluginHealthGroupCheck get(CreationalContext creationalContext) {
        // Returns the proxy, not an instance, and ignores the argument. The application context
        // creates the real check when the proxy first needs it.
        return proxy();
    }

    public String getIdentifier() {
        return "bppkRIG__j4Ez7ZzESqZvP3iHts";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Set getQualifiers() {
        return this.qualifiers;
    }

    public Class getBeanClass() {
        return PluginHealthGroupCheck.class;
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
        return 2067669967;
    }

    public String toString() {
        return Beans.toString(this);
    }

    public PluginHealthGroupCheck_Bean(Supplier injectProviderSupplier1) {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            Object unused = null;
            Class objectClass = Object.class;
            unused = null;
            // Includes HealthCheck, so the bean can be found through that interface as well as its
            // own class.
            this.types = Set.of(
               objectClass,
               Class.forName("org.eclipse.microprofile.health.HealthCheck", false, contextClassLoader),
               Class.forName("org.ralvizo.app.api.plugin.PluginHealthGroupCheck", false, contextClassLoader)
            );
            this.qualifiers = Set.of(
               new HealthGroup_ArcAnnotationLiteral("plugins"),
               Any.Literal.INSTANCE
            );
            this.injectProviderSupplier1 = injectProviderSupplier1;
        } catch (Throwable undeclared) {
            // A checked ClassNotFoundException from Class.forName leaves through rethrow
            // unchanged, without a throws clause.
            throw rethrow(undeclared);
        }
    }

    private final Supplier injectProviderSupplier1;

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
