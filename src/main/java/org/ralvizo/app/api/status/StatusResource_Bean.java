/*
 * Tells the container how to build and look up the single StatusResource instance, in the same way
 * as the scripts resource but with four dependencies. create builds an intercepting subclass,
 * injects chainQuery, historyArchive, ledgerQuery and projectionHistory in that order, and then
 * marks the instance constructed so later calls go through the interceptor. get(CreationalContext)
 * reads the instance from the Singleton context, which calls create only when it holds none.
 * Equality and hashing depend only on a fixed identifier string.
 */
package org.ralvizo.app.api.status;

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

import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.app.archive.HistoryArchiveService;
import org.ralvizo.app.archive.ProjectionHistoryService;

public class StatusResource_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Supplier chainQuerySupplier;
    private final Supplier historyArchiveSupplier;
    private final Supplier ledgerQuerySupplier;
    private final Supplier projectionHistorySupplier;
    private final Supplier interceptorSupplier;

    /**
     * Only suppliers are stored; each dependency is resolved when create runs.
     */
    public StatusResource_Bean(Supplier chainQuerySupplier, Supplier historyArchiveSupplier, Supplier ledgerQuerySupplier, Supplier projectionHistorySupplier, Supplier interceptorSupplier) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Class[] classArr = new Class[2];
            Class cls = Object.class;
            classArr[0] = cls;
            // The class is loaded without static initialization; any failure, checked or not,
            // escapes through rethrow.
            classArr[1] = Class.forName("org.ralvizo.app.api.status.StatusResource", false, classLoader);
            // Bean types are exactly Object and StatusResource.
            this.types = Set.of((Object[])classArr);
            this.chainQuerySupplier = chainQuerySupplier;
            this.historyArchiveSupplier = historyArchiveSupplier;
            this.ledgerQuerySupplier = ledgerQuerySupplier;
            this.projectionHistorySupplier = projectionHistorySupplier;
            this.interceptorSupplier = interceptorSupplier;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    @Override
    public StatusResource create(CreationalContext creationalContext) {
        try {
            // The interceptor is fetched first because the subclass constructor uses it to set up
            // interception.
            InjectableInterceptor interceptor = (InjectableInterceptor)this.interceptorSupplier.get();
            StatusResource_Subclass instance = new StatusResource_Subclass(creationalContext, interceptor);

            try {
                InjectableReferenceProvider chainQueryProvider = (InjectableReferenceProvider)this.chainQuerySupplier.get();
                // Each provider receives a child of the given creational context, so dependents it
                // creates belong to this instance; a RuntimeException is rewrapped with the
                // field's name.
                instance.chainQuery = (ChainQuery)chainQueryProvider.get(CreationalContextImpl.child(chainQueryProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.ChainQuery org.ralvizo.app.api.status.StatusResource.chainQuery", e);
            }

            try {
                InjectableReferenceProvider historyArchiveProvider = (InjectableReferenceProvider)this.historyArchiveSupplier.get();
                // Fields are injected one by one, so a failure here leaves chainQuery set and the
                // two later fields unset before the exception propagates.
                instance.historyArchive = (HistoryArchiveService)historyArchiveProvider.get(CreationalContextImpl.child(historyArchiveProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.app.archive.HistoryArchiveService org.ralvizo.app.api.status.StatusResource.historyArchive", e);
            }

            try {
                InjectableReferenceProvider ledgerQueryProvider = (InjectableReferenceProvider)this.ledgerQuerySupplier.get();
                instance.ledgerQuery = (LedgerQuery)ledgerQueryProvider.get(CreationalContextImpl.child(ledgerQueryProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.status.StatusResource.ledgerQuery", e);
            }

            try {
                InjectableReferenceProvider projectionHistoryProvider = (InjectableReferenceProvider)this.projectionHistorySupplier.get();
                // Last of the four dependencies; marking the instance constructed must wait until
                // this field is set.
                instance.projectionHistory = (ProjectionHistoryService)projectionHistoryProvider.get(CreationalContextImpl.child(projectionHistoryProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.app.archive.ProjectionHistoryService org.ralvizo.app.api.status.StatusResource.projectionHistory", e);
            }

            // Until this call, methods on the instance skip the interceptor, so work done during
            // injection is not intercepted.
            instance.arc$markConstructed();
            StatusResource result = instance;
            return result;
        } catch (Exception e) {
            // RuntimeExceptions, including the wrapped injection failures, are rethrown as they
            // are; checked exceptions become a CreationException.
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
        // Returns itself so the bean can serve as its own supplier.
        return this;
    }

    @Override
    public StatusResource get(CreationalContext creationalContext) {
        // The given creational context is unused; the Singleton context gets a fresh one owned by
        // this bean if it must create the instance.
        return (StatusResource)Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    @Override
    public String getIdentifier() {
        return "nJm1zzs9IcsEFBsyyjqT55wIMLk";
    }

    @Override
    public Set getTypes() {
        return this.types;
    }

    @Override
    public Class getScope() {
        // Singleton scope means get hands out the instance itself rather than a proxy.
        return Singleton.class;
    }

    @Override
    public Class getBeanClass() {
        return StatusResource.class;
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
            // Any InjectableBean with the same identifier is equal, whatever its class.
            return "nJm1zzs9IcsEFBsyyjqT55wIMLk".equals(other.getIdentifier());
        }
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the identifier-based equals.
        return 212124114;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Throws any throwable unchecked, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable leave the constructor without a throws
        // clause.
        throw (T)thrown;
    }
}
