/*
 * Registers AccountStateResource as an intercepted singleton bean. create fetches the interceptor
 * and builds an AccountStateResource_Subclass around it and the creational context. It then
 * injects historyArchive, ledgerQuery and nodeLifecycle in that order before marking the instance
 * constructed. get(CreationalContext) sends lookups through the active Singleton context, so one
 * instance is shared. Equality rests on a fixed identifier rather than on object state.
 */
package org.ralvizo.app.api.accounts;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableInterceptor;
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

import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.app.archive.HistoryArchiveService;

public class AccountStateResource_Bean
implements InjectableBean,
Supplier {
    private final Set<Type> types;
    private final Supplier<InjectableReferenceProvider<HistoryArchiveService>> historyArchiveProvider;
    private final Supplier<InjectableReferenceProvider<LedgerQuery>> ledgerQueryProvider;
    private final Supplier<InjectableReferenceProvider<NodeLifecycle>> nodeLifecycleProvider;
    /**
     * Supplies the interceptor applied to the resource. The lower-bounded type lets an interceptor
     * declared for a supertype fit as well.
     */
    private final Supplier<InjectableInterceptor<? super AccountStateResource>> interceptorProvider;

    public AccountStateResource_Bean(Supplier<InjectableReferenceProvider<HistoryArchiveService>> historyArchiveProvider, Supplier<InjectableReferenceProvider<LedgerQuery>> ledgerQueryProvider, Supplier<InjectableReferenceProvider<NodeLifecycle>> nodeLifecycleProvider, Supplier<InjectableInterceptor<? super AccountStateResource>> interceptorProvider) {
        try {
            // The class is loaded by name through the context class loader without running its
            // static initializers.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.app.api.accounts.AccountStateResource", false, Thread.currentThread().getContextClassLoader()));
            this.historyArchiveProvider = historyArchiveProvider;
            this.ledgerQueryProvider = ledgerQueryProvider;
            this.nodeLifecycleProvider = nodeLifecycleProvider;
            this.interceptorProvider = interceptorProvider;
        }
        catch (Throwable undeclared) {
            // rethrow never returns. The throw satisfies the compiler about the final fields,
            // while a checked exception escapes without being wrapped.
            throw rethrow(undeclared);
        }
    }

    @Override
    public AccountStateResource create(CreationalContext creationalContext) {
        try {
            // The interceptor is resolved before construction because the subclass receives it
            // through its constructor rather than by field injection.
            InjectableInterceptor injectableInterceptor = this.interceptorProvider.get();
            AccountStateResource_Subclass instance = new AccountStateResource_Subclass(creationalContext, injectableInterceptor);
            try {
                InjectableReferenceProvider injectableReferenceProvider = this.historyArchiveProvider.get();
                // Each dependency is obtained under a child of the incoming creational context, so
                // its dependent objects are tracked together with this resource.
                instance.historyArchive = (HistoryArchiveService)injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext));
            }
            catch (RuntimeException runtimeException) {
                // Each injection is wrapped separately so that the error names the exact field. A
                // failure here skips the later injections.
                throw new RuntimeException("Error injecting org.ralvizo.app.archive.HistoryArchiveService org.ralvizo.app.api.accounts.AccountStateResource.historyArchive", runtimeException);
            }
            try {
                InjectableReferenceProvider injectableReferenceProvider = this.ledgerQueryProvider.get();
                instance.ledgerQuery = (LedgerQuery)injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext));
            }
            catch (RuntimeException runtimeException) {
                throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.accounts.AccountStateResource.ledgerQuery", runtimeException);
            }
            try {
                InjectableReferenceProvider injectableReferenceProvider = this.nodeLifecycleProvider.get();
                instance.nodeLifecycle = (NodeLifecycle)injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext));
            }
            catch (RuntimeException runtimeException) {
                throw new RuntimeException("Error injecting org.ralvizo.api.NodeLifecycle org.ralvizo.app.api.accounts.AccountStateResource.nodeLifecycle", runtimeException);
            }
            // This line is reached only after all three fields are set, so an instance whose
            // injection failed is never marked constructed or returned.
            instance.arc$markConstructed();
            return instance;
        }
        catch (Exception exception) {
            // Injection errors are already runtime exceptions and propagate as they are; checked
            // exceptions are wrapped in CreationException.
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
    public AccountStateResource get(CreationalContext creationalContext) {
        // The incoming context is not used. The Singleton context receives a new context bound to
        // this bean and creates the instance through create on first use.
        return (AccountStateResource)Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
    }

    @Override
    public String getIdentifier() {
        return "ajuyD4xWEvfIpycySlY3iTmavE0";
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
    public Class<?> getBeanClass() {
        return AccountStateResource.class;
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
        // Any InjectableBean that reports this identifier is treated as equal, whatever its class.
        return "ajuyD4xWEvfIpycySlY3iTmavE0".equals(((InjectableBean)obj).getIdentifier());
    }

    public int hashCode() {
        // A fixed value keeps hashing independent of instance state.
        return -147898240;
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
