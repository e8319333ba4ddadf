/*
 * Exposes YanoProducer.createNodeLifecycle as an application-scoped bean whose types are Object
 * and NodeLifecycle. Injection goes through get(CreationalContext), which returns one client proxy
 * created with this bean's identifier. The create method is the path that builds the real
 * instance: it resolves the declaring YanoProducer through the supplier, unwraps its proxy and
 * calls the producer method. The supplier passed to the constructor is the only dependency, used
 * both for creation and by getDeclaringBean.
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

import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_ClientProxy;

public class YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Supplier declaringProviderSupplier;
    /**
     * Volatile, so a proxy stored by one thread is seen by others calling proxy().
     */
    private volatile YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_ClientProxy proxy;
    /**
     * Reads the field once into a local so the null check and the return see the same value. The
     * first call builds the proxy with the identifier and stores it, and later calls return the
     * stored one.
     */
    private YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_ClientProxy proxy() {
        YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_ClientProxy val = proxy;
        if (val == null) {
            val = new YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_ClientProxy("NygnIrhM6_F6HnQqkCI6batLKH4");
            proxy = val;
        }
        return val;
    }

    public YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_Bean(Supplier declaringProviderSupplier) {
        try {
            // Loads the type by name through the thread context class loader without running its
            // static initializers. A missing class throws ClassNotFoundException, which goes to
            // the catch below.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.api.NodeLifecycle", false, Thread.currentThread().getContextClassLoader()));
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable t) {
            // The throw statement ends the constructor on this path, so the final fields need no
            // assignment. rethrow lets the checked exception escape unwrapped.
            throw rethrow(t);
        }
    }
    public NodeLifecycle create(CreationalContext creationalContext) {
        try {
            Object p = (Object)declaringProviderSupplier.get();
            // A fresh context owned by this bean, used only to fetch the declaring producer
            // instance.
            CreationalContextImpl ctx = new CreationalContextImpl<NodeLifecycle>(this);
            // The declaring bean hands back a client proxy, and arc_contextualInstance unwraps it
            // to the actual YanoProducer before the producer method runs.
            NodeLifecycle result = ((YanoProducer)((ClientProxy)((InjectableReferenceProvider)p).get((CreationalContext)ctx)).arc_contextualInstance()).createNodeLifecycle();
            if (result == null) {
                throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createNodeLifecycle()");
            }
            return result;
        }
        catch (RuntimeException re) {
            // Unchecked exceptions, including the IllegalProductException above, pass through
            // unchanged. Only checked exceptions are wrapped in CreationException.
            throw re;
        }
        catch (Exception e) {
            throw new CreationException((Throwable)e);
        }
    }

    /**
     * As a Supplier the bean returns itself.
     */
    public Object get() {
        return this;
    }

    /**
     * The context is ignored; every caller gets the same cached proxy.
     */
    public NodeLifecycle get(CreationalContext creationalContext) {
        return proxy();
    }

    public String getIdentifier() {
        return "NygnIrhM6_F6HnQqkCI6batLKH4";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    /**
     * Resolved through the supplier on each call rather than stored.
     */
    public InjectableBean getDeclaringBean() {
        return (InjectableBean)declaringProviderSupplier.get();
    }

    public Class getBeanClass() {
        return YanoProducer.class;
    }

    public Class getImplementationClass() {
        return NodeLifecycle.class;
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
        // Any InjectableBean reporting the same identifier counts as equal, whatever its class.
        return "NygnIrhM6_F6HnQqkCI6batLKH4".equals(((InjectableBean)other).getIdentifier());
    }

    public int hashCode() {
        return 389475644;
    }

    public String toString() {
        return Beans.toString((InjectableBean)this);
    }

    // Rethrows any throwable unchecked, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
