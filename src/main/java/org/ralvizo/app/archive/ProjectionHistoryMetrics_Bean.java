/*
 * Tells the container how to make the application-scoped projection metrics and how to hand it
 * out. create calls the no-argument constructor, then sets the projection history service field
 * and the meter registry field in that order, each from its own provider. create calls no further
 * method after injection, so the constructor must not rely on either field. get returns one lazily
 * made client proxy, so creation happens only when the context first needs the instance.
 */
package org.ralvizo.app.archive;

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

public class ProjectionHistoryMetrics_Bean implements InjectableBean, Supplier {
	

    private final Set types;
    public ProjectionHistoryMetrics_Bean(java.util.function.Supplier projection_, java.util.function.Supplier registry_) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            this.types = Set.of(Object.class, 
        Class.forName("org.ralvizo.app.archive.ProjectionHistoryMetrics", false, cl));
            // The suppliers of providers are stored, not the dependencies themselves, so each
            // dependency is resolved only when an instance is created.
            this.projectionProviderSupplier = projection_;
            this.registryProviderSupplier = registry_;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    

    private volatile ProjectionHistoryMetrics_ClientProxy proxy;
    private final java.util.function.Supplier registryProviderSupplier;
    private final java.util.function.Supplier projectionProviderSupplier;

    private ProjectionHistoryMetrics_ClientProxy proxy() {
        ProjectionHistoryMetrics_ClientProxy proxy = this.proxy;
        // A race can build two proxies, but either one resolves the same bean by identifier.
        if (proxy == null) {
            proxy = new ProjectionHistoryMetrics_ClientProxy("-xkJS02elBsQAyiYWHDoSjXj5CA");
            this.proxy = proxy;
        }
        return proxy;
    }

    public Object get() {
        return this;
    }

    public ProjectionHistoryMetrics create(CreationalContext creationalContext) {
        try
        {
            ProjectionHistoryMetrics instance = new ProjectionHistoryMetrics(
            );
            
            InjectableReferenceProvider instanceProvider_ = null;
            try {
                instanceProvider_ = (InjectableReferenceProvider)this.projectionProviderSupplier.get();
                // The projection service is resolved under a child creational context. A failure
                // is rewrapped with the field's full name, so the broken dependency is clear.
                instance.projection = (ProjectionHistoryService) instanceProvider_.get(CreationalContextImpl.child(instanceProvider_, creationalContext));
            } catch (RuntimeException re) {
                throw new RuntimeException("Error injecting " + "org.ralvizo.app.archive.ProjectionHistoryService org.ralvizo.app.archive.ProjectionHistoryMetrics.projection", re);
            }
            
            
            try {
                // The same local provider variable is reused for the registry, and its error
                // message names the registry field.
                instanceProvider_ = (InjectableReferenceProvider)this.registryProviderSupplier.get();
                instance.registry = (MeterRegistry) instanceProvider_.get(CreationalContextImpl.child(instanceProvider_, creationalContext));
            } catch (RuntimeException re) {
                throw new RuntimeException("Error injecting " + "io.micrometer.core.instrument.MeterRegistry org.ralvizo.app.archive.ProjectionHistoryMetrics.registry", re);
            }
            
            // The raw instance goes back to the container, and callers normally reach it through
            // the proxy.
            return instance;
        }
        catch (Exception e) {
            // Unchecked exceptions pass through unchanged, while checked ones are wrapped in
            // CreationException.
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException)e;
            }
            
            throw new CreationException(e);
            
        }
    }

    public ProjectionHistoryMetrics get(CreationalContext creationalContext) {
        return proxy();
    }

    public String getIdentifier() {
        return "-xkJS02elBsQAyiYWHDoSjXj5CA";
    }

    public Set getTypes() {
        return types;
    }

    public java.lang.Class getScope() {
        return ApplicationScoped.class;
    }

    public java.lang.Class getBeanClass() {
        return org.ralvizo.app.archive.ProjectionHistoryMetrics.class;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof InjectableBean)) {
            return false;
        }
        // Two beans are equal when their identifiers match, whatever their class.
        return getIdentifier().equals(((InjectableBean)obj).getIdentifier());
    }

    public int hashCode() {
        // A fixed hash fits equality by a single identifier.
        return -446563304;
    }

    public String toString() {
         return Beans.toString(this);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
         // This rethrows a checked Throwable, such as one from Class.forName in the constructor,
         // without declaring it.
         throw (T)throwable;
    }

}
