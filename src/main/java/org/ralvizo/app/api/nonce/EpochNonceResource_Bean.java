/*
 * Registers EpochNonceResource with the ArC container as a singleton and builds its instances.
 * create() makes an intercepted subclass, injects its LedgerQuery field from a provider supplier,
 * then marks it constructed so interception switches on. get(CreationalContext) hands off to the
 * active Singleton context, which calls create() once and keeps the result. The constructor
 * resolves the bean types, and equality and hashing rest on one fixed identifier string.
 */
package org.ralvizo.app.api.nonce;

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

public class EpochNonceResource_Bean implements InjectableBean, Supplier {
    /**
     * Object and EpochNonceResource, loaded by name without initialising the class.
     */
    private final Set types;

    public EpochNonceResource create(CreationalContext creationalContext) {
        try {
            // The interceptor is fetched first because the subclass constructor builds its
            // interceptor chain from it.
            InjectableInterceptor interceptor = (InjectableInterceptor)this.interceptorProviderSupplier2.get();
            EpochNonceResource_Subclass instance = new EpochNonceResource_Subclass(creationalContext, interceptor);

            try {
                InjectableReferenceProvider injectableReferenceProvider = (InjectableReferenceProvider)this.injectProviderSupplier1.get();
                // A child creational context ties the injected LedgerQuery's dependents to this
                // instance, so they are released with it.
                instance.ledgerQuery = (LedgerQuery)injectableReferenceProvider.get(
                        CreationalContextImpl.child(injectableReferenceProvider, creationalContext)
                );
            } catch (RuntimeException injectionError) {
                // Wraps the failure with the full field name, so the error points at the injection
                // point that failed.
                throw new RuntimeException(
                    "Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.nonce.EpochNonceResource.ledgerQuery",
                    injectionError
                );
            }

            // Must come after injection. Until this flag is set, the subclass sends calls straight
            // to the superclass and skips the interceptor.
            instance.arc$markConstructed();
            return instance;
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    public Object get() {
        return this;
    }

    public EpochNonceResource get(CreationalContext creationalContext) {
        // The creational context passed in is ignored and a fresh one is made for this bean.
        // requireContainer throws if no container is running.
        return (EpochNonceResource)Arc
            .requireContainer()
            .getActiveContext(Singleton.class)
            .get(this, new CreationalContextImpl(this));
    }

    public String getIdentifier() {
        return "fqLQgp3d3qdkW0YgYQ-ucX3rV1Q";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Class getBeanClass() {
        return EpochNonceResource.class;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null) {
            return false;
        } else {
            // Any InjectableBean with the same identifier is equal, even a different object.
            return !(o instanceof InjectableBean)
                    ? false
                    : "fqLQgp3d3qdkW0YgYQ-ucX3rV1Q".equals(((InjectableBean)o).getIdentifier());
        }
    }

    public int hashCode() {
        // Constant, so objects that are equal by identifier also hash alike.
        return 1777596044;
    }

    public String toString() {
        return Beans.toString(this);
    }

    public EpochNonceResource_Bean(Supplier injectProviderSupplier1, Supplier interceptorProviderSupplier2) {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            Object unused = null;
            Class objectClass = Object.class;
            unused = null;
            this.types = Set.of(
                objectClass,
                Class.forName("org.ralvizo.app.api.nonce.EpochNonceResource", false, contextClassLoader)
            );
            this.injectProviderSupplier1 = injectProviderSupplier1;
            this.interceptorProviderSupplier2 = interceptorProviderSupplier2;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private final Supplier injectProviderSupplier1;
    private final Supplier interceptorProviderSupplier2;
    /**
     * The cast to T is erased, so the original Throwable is thrown unchanged, checked or not. The
     * RuntimeException return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
