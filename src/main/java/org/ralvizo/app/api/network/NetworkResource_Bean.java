/*
 * Supplies the singleton NetworkResource to the container. create first builds
 * NetworkResource_Subclass around the interceptor. It then fills chainQuery, ledgerQuery and
 * nodeLifecycle in that order from their reference providers, and only afterwards calls
 * arc$markConstructed, so that later calls are intercepted. Lookups through get(CreationalContext)
 * go via the active Singleton context, which keeps one instance and calls create to make it.
 * equals compares the identifier string, and the reported types are NetworkResource and Object.
 */
package org.ralvizo.app.api.network;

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

import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;

public class NetworkResource_Bean implements InjectableBean<NetworkResource>, Supplier<Object> {

    /**
     * Fixed type set built in the constructor and returned unchanged by getTypes.
     */
    private final Set<Type> types;

    /**
     * There is one supplier per injected field, and each is resolved only when create runs.
     */
    private final Supplier<InjectableReferenceProvider<ChainQuery>> chainQuerySupplier;

    private final Supplier<InjectableReferenceProvider<LedgerQuery>> ledgerQuerySupplier;

    private final Supplier<InjectableReferenceProvider<NodeLifecycle>> nodeLifecycleSupplier;

    /**
     * Supplies the interceptor that the subclass wraps around getNetwork.
     */
    private final Supplier<InjectableInterceptor<?>> interceptorProviderSupplier;

    public NetworkResource_Bean(Supplier<InjectableReferenceProvider<ChainQuery>> chainQuerySupplier, Supplier<InjectableReferenceProvider<LedgerQuery>> ledgerQuerySupplier,
            Supplier<InjectableReferenceProvider<NodeLifecycle>> nodeLifecycleSupplier, Supplier<InjectableInterceptor<?>> interceptorProviderSupplier) {
        try {
            // The bean type is resolved through the context class loader
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            // Uses the thread's context class loader with initialize false, so no static
            // initializer of NetworkResource runs here.
            this.types = Set.of(Object.class,  Class.forName("org.ralvizo.app.api.network.NetworkResource", false, contextClassLoader));
            this.chainQuerySupplier = chainQuerySupplier;
            this.ledgerQuerySupplier = ledgerQuerySupplier;
            this.nodeLifecycleSupplier = nodeLifecycleSupplier;
            this.interceptorProviderSupplier = interceptorProviderSupplier;
        } catch(Throwable e) {
            // Any failure, checked or not, leaves the constructor as the original throwable.
            throw rethrow(e);
        }
    }

    @Override
    public NetworkResource create(CreationalContext<NetworkResource> creationalContext) {
        try {
            // Fetched before the subclass is built, because the subclass constructor needs it to
            // set up the call chain.
            final InjectableInterceptor interceptor = interceptorProviderSupplier.get();
            NetworkResource_Subclass bean = new NetworkResource_Subclass(
                    creationalContext,
                    interceptor);
            InjectableReferenceProvider injectableReferenceProvider;
            try {
                injectableReferenceProvider = chainQuerySupplier.get();
                // The child creational context links the ChainQuery instance to this bean's
                // context. A RuntimeException from the provider is wrapped in a message naming the
                // type and the field chainQuery.
                bean.chainQuery = ((ChainQuery)(injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext))));
            } catch(RuntimeException e) {
                throw new RuntimeException("Error injecting "+"org.ralvizo.api.ChainQuery"+" "+"org.ralvizo.app.api.network.NetworkResource"+"."+"chainQuery", e);
            }
            try {
                injectableReferenceProvider = ledgerQuerySupplier.get();
                bean.ledgerQuery = ((LedgerQuery)(injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext))));
            } catch(RuntimeException e) {
                throw new RuntimeException("Error injecting "+"org.ralvizo.api.LedgerQuery"+" "+"org.ralvizo.app.api.network.NetworkResource"+"."+"ledgerQuery", e);
            }
            try {
                injectableReferenceProvider = nodeLifecycleSupplier.get();
                // A failure in any of the three injection steps stops create; fields set earlier
                // remain on an instance that is never returned.
                bean.nodeLifecycle = ((NodeLifecycle)(injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext))));
            } catch(RuntimeException e) {
                throw new RuntimeException("Error injecting "+"org.ralvizo.api.NodeLifecycle"+" "+"org.ralvizo.app.api.network.NetworkResource"+"."+"nodeLifecycle", e);
            }
            // Interception starts only after all three fields hold their values.
            bean.arc$markConstructed();
            return bean;
        } catch(Exception e) {
            // Wrapped injection errors are RuntimeExceptions, so they reach the caller unchanged;
            // CreationException wraps only checked exceptions.
            if(e instanceof RuntimeException) {
                throw e;
            }
            throw new CreationException(e);
        }
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public NetworkResource get(CreationalContext<NetworkResource> creationalContext) {
        // Repeated calls return the one stored instance; the new CreationalContextImpl matters
        // only when the Singleton context has to create it.
        return Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl<NetworkResource>(this));
    }

    @Override
    public String getIdentifier() {
        return "JK2ujS62Zz8fh8hhLl7ZjxS9dM4";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<? extends Annotation> getScope() {
        return Singleton.class;
    }

    @Override
    public Class<?> getBeanClass() {
        return NetworkResource.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(other == null) {
            return false;
        }
        if(!(other instanceof InjectableBean)) {
            return false;
        }
        InjectableBean bean = (InjectableBean)other;
        // Two beans are equal when their identifiers match; neither class nor fields are compared.
        return "JK2ujS62Zz8fh8hhLl7ZjxS9dM4".equals(bean.getIdentifier());
    }

    @Override
    public int hashCode() {
        // Constant hash code, the same for every instance of this bean class.
        return 558488685;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, the cast does nothing at runtime and the throwable is rethrown
        // unchanged.
        throw (T) thrown;
    }

}
