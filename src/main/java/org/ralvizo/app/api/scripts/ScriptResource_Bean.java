/*
 * Tells the dependency-injection container how to build and look up the single ScriptResource
 * instance. The constructor keeps suppliers for the two dependencies and the interceptor. create
 * builds an intercepting subclass, fills its ledgerQuery and mempoolQueryGateway fields, and then
 * marks it constructed so later calls run through the interceptor. get(CreationalContext) asks the
 * active Singleton context for the instance, and that context calls create when it holds none yet.
 * Equality and hashing depend only on a fixed identifier string, so any bean reporting the same
 * identifier counts as equal.
 */
package org.ralvizo.app.api.scripts;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.MempoolQueryGateway;

public class ScriptResource_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Supplier ledgerQuerySupplier;
    private final Supplier mempoolQueryGatewaySupplier;
    private final Supplier interceptorSupplier;

    /**
     * Suppliers are stored rather than called here, so no dependency is resolved until create
     * runs.
     */
    public ScriptResource_Bean(Supplier ledgerQuerySupplier, Supplier mempoolQueryGatewaySupplier, Supplier interceptorSupplier) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class[] classArr = new Class[2];
            Class cls = Object.class;
            classArr[0] = cls;
            // Passing false to Class.forName loads ScriptResource without running its static
            // initializers; any failure, including ClassNotFoundException, goes through rethrow so
            // the constructor declares no checked exception.
            classArr[1] = Class.forName("org.ralvizo.app.api.scripts.ScriptResource", false, classLoader);
            // The bean's types are exactly Object and ScriptResource; Set.of rejects duplicates,
            // which these two distinct classes cannot produce.
            this.types = Set.of((Object[])classArr);
            this.ledgerQuerySupplier = ledgerQuerySupplier;
            this.mempoolQueryGatewaySupplier = mempoolQueryGatewaySupplier;
            this.interceptorSupplier = interceptorSupplier;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    @Override
    public ScriptResource create(CreationalContext creationalContext) {
        try {
            // The interceptor is fetched before the instance exists because the subclass
            // constructor needs it to build its interception metadata.
            InjectableInterceptor interceptor = (InjectableInterceptor)this.interceptorSupplier.get();
            ScriptResource_Subclass instance = new ScriptResource_Subclass(creationalContext, interceptor);

            try {
                InjectableReferenceProvider ledgerQueryProvider = (InjectableReferenceProvider)this.ledgerQuerySupplier.get();
                // Each dependency is resolved with a child of the given creational context, so any
                // dependent object it produces is tied to this instance; a RuntimeException is
                // wrapped with a message naming the field being injected.
                instance.ledgerQuery = (LedgerQuery)ledgerQueryProvider.get(CreationalContextImpl.child(ledgerQueryProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.scripts.ScriptResource.ledgerQuery", e);
            }

            try {
                InjectableReferenceProvider mempoolQueryGatewayProvider = (InjectableReferenceProvider)this.mempoolQueryGatewaySupplier.get();
                instance.mempoolQueryGateway = (MempoolQueryGateway)mempoolQueryGatewayProvider.get(CreationalContextImpl.child(mempoolQueryGatewayProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.MempoolQueryGateway org.ralvizo.app.api.scripts.ScriptResource.mempoolQueryGateway", e);
            }

            // The instance is marked only after both fields are set; calls made before this point
            // reach ScriptResource.getScriptCbor without interception.
            instance.arc$markConstructed();
            ScriptResource result = instance;
            return result;
        } catch (Exception e) {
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
        // As a Supplier the bean returns itself, so the container can hand this object to code
        // that expects a supplier of the bean.
        return this;
    }

    @Override
    public ScriptResource get(CreationalContext creationalContext) {
        // The passed creational context is ignored; each call asks the Singleton context, which
        // returns the existing instance or creates one with a fresh context owned by this bean.
        return (ScriptResource)Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    @Override
    public String getIdentifier() {
        return "RCPqqIbkkwS4SLeISsEycyabb1M";
    }

    @Override
    public Set getTypes() {
        return this.types;
    }

    @Override
    public Class getScope() {
        return Singleton.class;
    }

    @Override
    public Class getBeanClass() {
        return ScriptResource.class;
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
            // Two beans are equal when their identifiers match, even if they are different objects
            // or classes.
            return "RCPqqIbkkwS4SLeISsEycyabb1M".equals(other.getIdentifier());
        }
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals, which depends only on the constant
        // identifier.
        return 1224071830;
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
