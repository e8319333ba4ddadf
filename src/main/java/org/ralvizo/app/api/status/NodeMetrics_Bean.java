/*
 * Describes the application-scoped NodeMetrics bean to the container. Instead of an instance, get
 * returns a client proxy created on first request and reused afterwards. The proxy finds the real
 * instance in the application context on each call. That context builds it through create, which
 * makes a plain NodeMetrics and fills ledgerQuery, nodeLifecycle and registry in that order.
 * Equality and hashing depend only on a fixed identifier, and the proxy uses the same identifier
 * to find this bean.
 */
package org.ralvizo.app.api.status;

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

import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;

public class NodeMetrics_Bean implements InjectableBean, Supplier {
    private final Set types;
    /**
     * Cached proxy; volatile so a proxy stored by one thread is visible to others.
     */
    private volatile NodeMetrics_ClientProxy proxy;
    private final Supplier ledgerQuerySupplier;
    private final Supplier nodeLifecycleSupplier;
    private final Supplier registrySupplier;

    /**
     * The proxy is built on first use, which also defers the container lookup in its constructor
     * until then.
     */
    private NodeMetrics_ClientProxy proxy() {
        NodeMetrics_ClientProxy _proxy = this.proxy;
        if (_proxy == null) {
            _proxy = new NodeMetrics_ClientProxy("WSDCxB66YcVp14OYLoo_eUQ0E04");
            this.proxy = _proxy;
        }

        return _proxy;
    }

    /**
     * Suppliers are kept unresolved; nothing is injected until create runs.
     */
    public NodeMetrics_Bean(Supplier ledgerQuerySupplier, Supplier nodeLifecycleSupplier, Supplier registrySupplier) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class[] classArr = new Class[2];
            Class cls = Object.class;
            classArr[0] = cls;
            classArr[1] = Class.forName("org.ralvizo.app.api.status.NodeMetrics", false, classLoader);
            // Bean types are exactly Object and NodeMetrics; the class is loaded without static
            // initialization, and any failure is rethrown unchecked.
            this.types = Set.of((Object[])classArr);
            this.ledgerQuerySupplier = ledgerQuerySupplier;
            this.nodeLifecycleSupplier = nodeLifecycleSupplier;
            this.registrySupplier = registrySupplier;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    @Override
    public NodeMetrics create(CreationalContext creationalContext) {
        try {
            // A plain NodeMetrics with no interceptor, so unlike the resource beans there is no
            // constructed flag to set.
            NodeMetrics instance = new NodeMetrics();

            try {
                InjectableReferenceProvider ledgerQueryProvider = (InjectableReferenceProvider)this.ledgerQuerySupplier.get();
                // Each field is resolved with a child creational context, and a RuntimeException
                // is rewrapped with the field's name; a failure here stops creation before later
                // fields are tried.
                instance.ledgerQuery = (LedgerQuery)ledgerQueryProvider.get(CreationalContextImpl.child(ledgerQueryProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.status.NodeMetrics.ledgerQuery", e);
            }

            try {
                InjectableReferenceProvider nodeLifecycleProvider = (InjectableReferenceProvider)this.nodeLifecycleSupplier.get();
                instance.nodeLifecycle = (NodeLifecycle)nodeLifecycleProvider.get(CreationalContextImpl.child(nodeLifecycleProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.NodeLifecycle org.ralvizo.app.api.status.NodeMetrics.nodeLifecycle", e);
            }

            try {
                InjectableReferenceProvider registryProvider = (InjectableReferenceProvider)this.registrySupplier.get();
                instance.registry = (MeterRegistry)registryProvider.get(CreationalContextImpl.child(registryProvider, creationalContext));
                // The return sits inside the last try, so the instance is returned only after all
                // three fields are set.
                return instance;
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting io.micrometer.core.instrument.MeterRegistry org.ralvizo.app.api.status.NodeMetrics.registry", e);
            }
        } catch (Exception e) {
            // Wrapped injection failures pass through as they are; any checked exception becomes a
            // CreationException.
            Exception cause = e;
            if (e instanceof RuntimeException) {
                RuntimeException runtimeException = (RuntimeException)cause;
                throw runtimeException;
            } else {
                throw new CreationException(cause);
            }
        }
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public NodeMetrics get(CreationalContext creationalContext) {
        // Returns the shared proxy and ignores the creational context; the real instance is not
        // created until a proxied method is called.
        return this.proxy();
    }

    @Override
    public String getIdentifier() {
        return "WSDCxB66YcVp14OYLoo_eUQ0E04";
    }

    @Override
    public Set getTypes() {
        return this.types;
    }

    @Override
    public Class getScope() {
        // The proxy constructor calls this scope to choose the context it reads the instance from.
        return ApplicationScoped.class;
    }

    @Override
    public Class getBeanClass() {
        return NodeMetrics.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else if (!(o instanceof InjectableBean)) {
            return false;
        } else {
            InjectableBean other = (InjectableBean)o;
            // Equal to any InjectableBean whose identifier matches.
            return "WSDCxB66YcVp14OYLoo_eUQ0E04".equals(other.getIdentifier());
        }
    }

    @Override
    public int hashCode() {
        // A constant hash matches equals, which depends only on the identifier.
        return 848088721;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Throws any throwable unchecked, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
