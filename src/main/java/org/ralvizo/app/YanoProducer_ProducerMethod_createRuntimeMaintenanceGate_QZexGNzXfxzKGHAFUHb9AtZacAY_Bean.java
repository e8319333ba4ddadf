/*
 * Exposes YanoProducer.createRuntimeMaintenanceGate as an application-scoped bean with types
 * Object and RuntimeMaintenanceGate. Callers of get(CreationalContext) receive one lazily created
 * client proxy tied to the bean identifier. The create method builds the real gate: it resolves
 * the declaring YanoProducer through the supplier given at construction, unwraps its client proxy
 * and invokes the producer method. Null results raise IllegalProductException, and checked
 * exceptions become CreationException. The supplier is the only shared dependency, used both here
 * and in getDeclaringBean, and equality depends only on the identifier.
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

import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;
import org.ralvizo.runtime.maintenance.YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_ClientProxy;

public class YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Supplier declaringProviderSupplier;
    /**
     * Volatile holder for the proxy, so a value published by one thread is seen by the rest.
     */
    private volatile YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_ClientProxy proxy;
    /**
     * Reads the field once, creates the proxy with this bean's identifier when it is still null,
     * and stores and returns it. Later calls reuse the stored proxy.
     */
    private YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_ClientProxy proxy() {
        YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_ClientProxy val = proxy;
        if (val == null) {
            val = new YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_ClientProxy("otr6qRFoT8Ype5cQWtUXykoy6sc");
            proxy = val;
        }
        return val;
    }

    public YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_Bean(Supplier declaringProviderSupplier) {
        try {
            // Resolves RuntimeMaintenanceGate by name via the thread context class loader without
            // initializing it. Any failure goes to the catch below unchanged.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate", false, Thread.currentThread().getContextClassLoader()));
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable t) {
            // As a throw statement this ends the constructor, so the final fields are not required
            // to be assigned. The throwable is rethrown without a wrapper.
            throw rethrow(t);
        }
    }
    public RuntimeMaintenanceGate create(CreationalContext creationalContext) {
        try {
            // Gets the declaring YanoProducer bean from the supplier, cast below to a reference
            // provider.
            Object p = (Object)declaringProviderSupplier.get();
            // A context owned by this bean, supplied when the producer instance is requested.
            CreationalContextImpl ctx = new CreationalContextImpl<RuntimeMaintenanceGate>(this);
            // The declaring bean returns a client proxy, and arc_contextualInstance unwraps it so
            // createRuntimeMaintenanceGate is called on the actual producer.
            RuntimeMaintenanceGate result = ((YanoProducer)((ClientProxy)((InjectableReferenceProvider)p).get((CreationalContext)ctx)).arc_contextualInstance()).createRuntimeMaintenanceGate();
            // An application-scoped bean may not have a null instance, so creation fails here.
            if (result == null) {
                throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createRuntimeMaintenanceGate()");
            }
            return result;
        }
        catch (RuntimeException re) {
            // Runtime exceptions, including the one thrown above, go out unchanged. Only checked
            // exceptions are wrapped in CreationException.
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
     * Returns the shared proxy; the context argument is not used.
     */
    public RuntimeMaintenanceGate get(CreationalContext creationalContext) {
        return proxy();
    }

    public String getIdentifier() {
        return "otr6qRFoT8Ype5cQWtUXykoy6sc";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    /**
     * Fetched from the supplier on each call instead of being kept in a field.
     */
    public InjectableBean getDeclaringBean() {
        return (InjectableBean)declaringProviderSupplier.get();
    }

    public Class getBeanClass() {
        return YanoProducer.class;
    }

    public Class getImplementationClass() {
        return RuntimeMaintenanceGate.class;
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
        // Treats any InjectableBean with an identical identifier as equal, even if its class
        // differs.
        return "otr6qRFoT8Ype5cQWtUXykoy6sc".equals(((InjectableBean)other).getIdentifier());
    }

    public int hashCode() {
        return -2145777794;
    }

    public String toString() {
        return Beans.toString((InjectableBean)this);
    }

    // Rethrows any throwable unchecked, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
