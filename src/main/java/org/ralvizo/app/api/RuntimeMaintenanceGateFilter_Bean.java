/*
 * Registers RuntimeMaintenanceGateFilter as a singleton bean. The constructor stores the bean's
 * types and two lazy provider suppliers. create builds a filter and fills its maintenanceGate
 * field and then its requestLease field from those providers. get(CreationalContext) sends every
 * lookup through the active Singleton context, which holds the shared instance. Equality rests on
 * a fixed identifier string rather than on object state.
 */
package org.ralvizo.app.api;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;

public class RuntimeMaintenanceGateFilter_Bean
implements InjectableBean,
Supplier {
    private final Set<Type> types;
    /**
     * The providers are wrapped in Suppliers and only resolved inside create, so the beans they
     * refer to need not exist when this object is built.
     */
    private final Supplier<InjectableReferenceProvider<RuntimeMaintenanceGate>> maintenanceGateProvider;
    private final Supplier<InjectableReferenceProvider<RuntimeMaintenanceReadLease>> requestLeaseProvider;

    public RuntimeMaintenanceGateFilter_Bean(Supplier<InjectableReferenceProvider<RuntimeMaintenanceGate>> maintenanceGateProvider, Supplier<InjectableReferenceProvider<RuntimeMaintenanceReadLease>> requestLeaseProvider) {
        try {
            // The filter class is looked up by name through the thread's context class loader with
            // initialization turned off, so building the type set does not run the filter's static
            // initializers.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.app.api.RuntimeMaintenanceGateFilter", false, Thread.currentThread().getContextClassLoader()));
            this.maintenanceGateProvider = maintenanceGateProvider;
            this.requestLeaseProvider = requestLeaseProvider;
        }
        catch (Throwable undeclared) {
            // rethrow never returns. The leading throw only tells the compiler that the final
            // fields cannot be left unassigned, and a checked ClassNotFoundException escapes
            // without being wrapped.
            throw rethrow(undeclared);
        }
    }

    @Override
    public RuntimeMaintenanceGateFilter create(CreationalContext creationalContext) {
        try {
            RuntimeMaintenanceGateFilter instance = new RuntimeMaintenanceGateFilter();
            try {
                InjectableReferenceProvider injectableReferenceProvider = this.maintenanceGateProvider.get();
                // The dependency is fetched under a child of the incoming creational context, so
                // its dependent objects are tracked together with this filter.
                instance.maintenanceGate = (RuntimeMaintenanceGate)injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext));
            }
            catch (RuntimeException runtimeException) {
                // The error is rewrapped with the target field named. A failure here stops create
                // before requestLease is attempted.
                throw new RuntimeException("Error injecting org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate org.ralvizo.app.api.RuntimeMaintenanceGateFilter.maintenanceGate", runtimeException);
            }
            try {
                InjectableReferenceProvider injectableReferenceProvider = this.requestLeaseProvider.get();
                // The lease provider returns the shared client proxy from
                // RuntimeMaintenanceReadLease_Bean, so this singleton resolves the current
                // request's lease on each call instead of holding a single lease.
                instance.requestLease = (RuntimeMaintenanceReadLease)injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext));
                return instance;
            }
            catch (RuntimeException runtimeException) {
                throw new RuntimeException("Error injecting org.ralvizo.app.api.RuntimeMaintenanceReadLease org.ralvizo.app.api.RuntimeMaintenanceGateFilter.requestLease", runtimeException);
            }
        }
        catch (Exception exception) {
            // Runtime exceptions, including the wrapped injection errors, pass through unchanged;
            // only checked exceptions become CreationException.
            if (exception instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            throw new CreationException(exception);
        }
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public RuntimeMaintenanceGateFilter get(CreationalContext creationalContext) {
        // The passed context is ignored. A fresh context bound to this bean is handed to the
        // Singleton context, which calls create when no instance exists yet.
        return (RuntimeMaintenanceGateFilter)Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    @Override
    public String getIdentifier() {
        return "uFmtKCbbZTsPG4xfb_GUcH_GdKM";
    }

    @Override
    public Set<Type> getTypes() {
        return this.types;
    }

    @Override
    public Class<? extends Annotation> getScope() {
        return Singleton.class;
    }

    @Override
    public boolean hasPriority() {
        return true;
    }

    @Override
    public int getPriority() {
        return 2000;
    }

    @Override
    public Class<?> getBeanClass() {
        return RuntimeMaintenanceGateFilter.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof InjectableBean)) {
            return false;
        }
        // Any InjectableBean that reports this identifier counts as equal, whatever its class.
        return "uFmtKCbbZTsPG4xfb_GUcH_GdKM".equals(((InjectableBean)obj).getIdentifier());
    }

    public int hashCode() {
        return 140123628;
    }

    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
