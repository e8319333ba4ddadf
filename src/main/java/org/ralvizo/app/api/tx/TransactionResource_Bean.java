/*
 * Describes TransactionResource to the container as a singleton and creates its instance. All four
 * dependency providers and the interceptor provider are stored as given, with no injection-point
 * wrapping. create builds the intercepting subclass, injects chainQuery, historyArchive,
 * ledgerQuery and txGateway in that order, and marks the instance constructed last. get goes
 * through the active singleton context, so create runs once and later calls return that same
 * instance. Equality rests on the fixed identifier string.
 */
package org.ralvizo.app.api.tx;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

public class TransactionResource_Bean implements InjectableBean<org.ralvizo.app.api.tx.TransactionResource>, Supplier<Object> {

    /**
     * The bean types reported by getTypes are Object and TransactionResource.
     */
    private final Set<Type> types;
    private final Supplier<InjectableReferenceProvider<org.ralvizo.api.ChainQuery>> injectProviderSupplier1;
    private final Supplier<InjectableReferenceProvider<org.ralvizo.app.archive.HistoryArchiveService>> injectProviderSupplier2;
    private final Supplier<InjectableReferenceProvider<org.ralvizo.api.LedgerQuery>> injectProviderSupplier3;
    private final Supplier<InjectableReferenceProvider<org.ralvizo.api.TxGateway>> injectProviderSupplier4;
    private final Supplier<InjectableInterceptor<org.ralvizo.app.api.tx.TransactionResource>> interceptorProviderSupplier5;

    @SuppressWarnings({"rawtypes","unchecked"})
    public TransactionResource_Bean(Supplier<InjectableReferenceProvider<org.ralvizo.api.ChainQuery>> injectProviderSupplier1, Supplier<InjectableReferenceProvider<org.ralvizo.app.archive.HistoryArchiveService>> injectProviderSupplier2, Supplier<InjectableReferenceProvider<org.ralvizo.api.LedgerQuery>> injectProviderSupplier3, Supplier<InjectableReferenceProvider<org.ralvizo.api.TxGateway>> injectProviderSupplier4, Supplier<InjectableInterceptor<org.ralvizo.app.api.tx.TransactionResource>> interceptorProviderSupplier5) {
        try {
            // The class is loaded without initialisation through the context class loader; a
            // ClassNotFoundException leaves through rethrow unwrapped.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.app.api.tx.TransactionResource", false, Thread.currentThread().getContextClassLoader()));

            this.injectProviderSupplier1 = injectProviderSupplier1;

            this.injectProviderSupplier2 = injectProviderSupplier2;

            this.injectProviderSupplier3 = injectProviderSupplier3;

            this.injectProviderSupplier4 = injectProviderSupplier4;

            this.interceptorProviderSupplier5 = interceptorProviderSupplier5;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public TransactionResource create(CreationalContext<org.ralvizo.app.api.tx.TransactionResource> creationalContext) {
        try {
            // The interceptor bean is fetched on every create; the subclass constructor obtains
            // its instance from it.
            InjectableInterceptor _interceptorInstance = (InjectableInterceptor) interceptorProviderSupplier5.get();

            // The subclass is built before injection, so its constructed flag is false and any
            // call made during injection skips the interceptor.
            TransactionResource_Subclass instance = new TransactionResource_Subclass(creationalContext, _interceptorInstance);

            try {
                InjectableReferenceProvider _injectProvider;
                _injectProvider = injectProviderSupplier1.get();
                // Each dependency gets a child of the bean's creational context, tying the objects
                // it creates to this bean.
                java.lang.Object _injectCtx = _injectProvider.get(CreationalContextImpl.child(_injectProvider, creationalContext));
                instance.chainQuery = (org.ralvizo.api.ChainQuery) _injectCtx;
            } catch (RuntimeException e) {
                // Rewrapping names the field in the message, so a failure points at the dependency
                // that could not be obtained.
                throw new RuntimeException("Error injecting org.ralvizo.api.ChainQuery org.ralvizo.app.api.tx.TransactionResource.chainQuery", e);
            }

            try {
                InjectableReferenceProvider _injectProvider;
                _injectProvider = injectProviderSupplier2.get();
                java.lang.Object _injectCtx = _injectProvider.get(CreationalContextImpl.child(_injectProvider, creationalContext));
                instance.historyArchive = (org.ralvizo.app.archive.HistoryArchiveService) _injectCtx;
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.app.archive.HistoryArchiveService org.ralvizo.app.api.tx.TransactionResource.historyArchive", e);
            }

            try {
                InjectableReferenceProvider _injectProvider;
                _injectProvider = injectProviderSupplier3.get();
                java.lang.Object _injectCtx = _injectProvider.get(CreationalContextImpl.child(_injectProvider, creationalContext));
                instance.ledgerQuery = (org.ralvizo.api.LedgerQuery) _injectCtx;
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.tx.TransactionResource.ledgerQuery", e);
            }

            try {
                InjectableReferenceProvider _injectProvider;
                _injectProvider = injectProviderSupplier4.get();
                java.lang.Object _injectCtx = _injectProvider.get(CreationalContextImpl.child(_injectProvider, creationalContext));
                instance.txGateway = (org.ralvizo.api.TxGateway) _injectCtx;
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.TxGateway org.ralvizo.app.api.tx.TransactionResource.txGateway", e);
            }
            // Reached only when all four injections succeeded; from here on, calls on the instance
            // go through the interceptor.
            instance.arc$markConstructed();
            return instance;
        } catch (Exception e) {
            // Runtime exceptions, including the rewrapped injection errors, pass through
            // unchanged; checked ones become CreationException.
            if (e instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            throw new CreationException(e);
        }
    }

    @Override
    public Class<?> getBeanClass() {
        return org.ralvizo.app.api.tx.TransactionResource.class;
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<? extends java.lang.annotation.Annotation> getScope() {
        return Singleton.class;
    }

    @Override
    public String getIdentifier() {
        return "lrcpphI5u0ugWIa-iF5xjn_ThLo";
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public TransactionResource get(CreationalContext<TransactionResource> arg0) {
        // The argument context is ignored; a fresh one bound to this bean lets the singleton
        // context create the instance once and reuse it.
        return Arc.requireContainer().getActiveContext(Singleton.class).get(this,
                new CreationalContextImpl<org.ralvizo.app.api.tx.TransactionResource>(this));
    }

    @Override
    public Object get() {
        // As a Supplier, this bean yields the bean descriptor itself.
        return this;
    }

    @Override
    public int hashCode() {
        // Fixed value, the same for every instance of this class.
        return 398321808;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        // Any InjectableBean with the same identifier is equal, regardless of its class.
        if (!(obj instanceof InjectableBean)) { return false; }
        InjectableBean other = (InjectableBean) obj;
        return "lrcpphI5u0ugWIa-iF5xjn_ThLo".equals(other.getIdentifier());
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable unchecked, so checked exceptions pass the constructor unwrapped
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
