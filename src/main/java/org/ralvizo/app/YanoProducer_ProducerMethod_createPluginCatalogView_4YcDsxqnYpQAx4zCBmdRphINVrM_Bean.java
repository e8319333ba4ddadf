/*
 * Exposes YanoProducer.createPluginCatalogView as an application-scoped bean typed as Object and
 * PluginCatalogView. Consumers receive a single lazily built client proxy from
 * get(CreationalContext) rather than a direct instance. The instance itself comes from create,
 * which obtains the declaring YanoProducer via the stored supplier, unwraps its client proxy and
 * invokes the producer method. Creation rejects a null result, and checked failures become
 * CreationException. Identity for equals rests on the fixed identifier string that also names the
 * proxy.
 */
package org.ralvizo.app;

import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.IllegalProductException;

import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.plugin.PluginCatalogView;
import org.ralvizo.api.plugin.YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_ClientProxy;

public class YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Supplier declaringProviderSupplier;
    /**
     * Holds the one proxy once built. Volatile makes a write from one thread visible to readers on
     * others.
     */
    private volatile YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_ClientProxy proxy;
    /**
     * Copies the field to a local, builds the proxy on first use with this bean's identifier,
     * caches it and returns the local.
     */
    private YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_ClientProxy proxy() {
        YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_ClientProxy val = proxy;
        if (val == null) {
            val = new YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_ClientProxy("olkZbXHFctv6JH5WHs48ttcDYQM");
            proxy = val;
        }
        return val;
    }

    public YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_Bean(Supplier declaringProviderSupplier) {
        try {
            // Class.forName with initialize set to false resolves PluginCatalogView without
            // running static initializers. Failure is rethrown unchanged below.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.api.plugin.PluginCatalogView", false, Thread.currentThread().getContextClassLoader()));
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable t) {
            // Declared as a throw so Java treats this path as ending the constructor, leaving the
            // final fields unassigned here.
            throw rethrow(t);
        }
    }
    public PluginCatalogView create(CreationalContext creationalContext) {
        try {
            // The supplier yields the declaring YanoProducer bean, cast below to a reference
            // provider.
            Object p = (Object)declaringProviderSupplier.get();
            // A new context owned by this bean, passed when obtaining the producer instance.
            CreationalContextImpl ctx = new CreationalContextImpl<PluginCatalogView>(this);
            // The producer comes back as a client proxy, and arc_contextualInstance gives the
            // underlying object whose createPluginCatalogView is called.
            PluginCatalogView result = ((YanoProducer)((ClientProxy)((InjectableReferenceProvider)p).get((CreationalContext)ctx)).arc_contextualInstance()).createPluginCatalogView();
            // A normal-scoped product cannot be null, so a null return fails creation.
            if (result == null) {
                throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createPluginCatalogView()");
            }
            return result;
        }
        catch (RuntimeException re) {
            // Runtime exceptions, the IllegalProductException included, propagate as-is. Checked
            // ones are wrapped in CreationException.
            throw re;
        }
        catch (Exception e) {
            throw new CreationException((Throwable)e);
        }
    }

    public Object get() {
        return this;
    }

    /**
     * Returns the shared proxy whatever context is passed.
     */
    public PluginCatalogView get(CreationalContext creationalContext) {
        return proxy();
    }

    public String getIdentifier() {
        return "olkZbXHFctv6JH5WHs48ttcDYQM";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    /**
     * Looked up via the supplier each time, not cached.
     */
    public InjectableBean getDeclaringBean() {
        return (InjectableBean)declaringProviderSupplier.get();
    }

    public Class getBeanClass() {
        return YanoProducer.class;
    }

    public Class getImplementationClass() {
        return PluginCatalogView.class;
    }

    public InjectableBean.Kind getKind() {
        return InjectableBean.Kind.PRODUCER_METHOD;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof InjectableBean)) return false;
        // Equal to any InjectableBean with the same identifier, even one of another class.
        return "olkZbXHFctv6JH5WHs48ttcDYQM".equals(((InjectableBean)other).getIdentifier());
    }

    public int hashCode() {
        return 360277268;
    }

    public String toString() {
        return Beans.toString((InjectableBean)this);
    }

    // Rethrows any throwable unchecked, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
