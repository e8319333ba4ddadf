/*
 * Registers GovernanceResource with the Arc container as a bean in the Singleton scope. The
 * constructor records the bean's types, three dependency suppliers and an interceptor supplier.
 * When the Singleton context needs an instance, create builds an intercepting
 * GovernanceResource_Subclass and injects the chainQuery, ledgerQuery and nodeLifecycle fields. It
 * then calls arc$markConstructed so that later calls go through the interceptor. get always
 * resolves through the Singleton context, so callers share one instance.
 */
package org.ralvizo.app.api.governance;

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

/**
 * Arc generated bean for {@link GovernanceResource}
 */
public class GovernanceResource_Bean implements InjectableBean<GovernanceResource>, Supplier<InjectableBean<GovernanceResource>> {

    /**
     * Holds Object and the GovernanceResource class. The second is loaded by name through the
     * thread context class loader.
     */
    private final java.util.Set<java.lang.reflect.Type> types;

    /**
     * Kept as a supplier so the provider is only looked up when create runs, not when this bean is
     * built.
     */
    private final Supplier<InjectableReferenceProvider<org.ralvizo.api.ChainQuery>> chainQuerySupplier;

    private final Supplier<InjectableReferenceProvider<org.ralvizo.api.LedgerQuery>> ledgerQuerySupplier;

    private final Supplier<InjectableReferenceProvider<org.ralvizo.api.NodeLifecycle>> nodeLifecycleSupplier;

    /**
     * Resolved first in create because the subclass constructor needs the interceptor to build its
     * invocation chain.
     */
    private final Supplier<InjectableInterceptor<GovernanceResource>> interceptorSupplier;

    @SuppressWarnings("unchecked")
    @Override
    public GovernanceResource create(CreationalContext<GovernanceResource> creationalContext) {
        // Declared outside the try so it exists before any injection step can fail.
        org.ralvizo.app.api.governance.GovernanceResource_Subclass subclass = null;
        try {
            InjectableInterceptor<GovernanceResource> interceptor = interceptorSupplier.get();
            subclass = new org.ralvizo.app.api.governance.GovernanceResource_Subclass(creationalContext,
                    interceptor);
            try {
                // Each field is injected in its own try, so a failure message names the exact
                // field and keeps the original exception as its cause.
                InjectableReferenceProvider<org.ralvizo.api.ChainQuery> chainQueryProvider = chainQuerySupplier
                        .get();
                // The child creational context ties the dependency's lifecycle to this bean's
                // context, so it is cleaned up together with the resource.
                subclass.chainQuery = (org.ralvizo.api.ChainQuery) chainQueryProvider
                        .get(CreationalContextImpl.child(chainQueryProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException(
                        "Error injecting org.ralvizo.api.ChainQuery org.ralvizo.app.api.governance.GovernanceResource.chainQuery",
                        e);
            }
            try {
                InjectableReferenceProvider<org.ralvizo.api.LedgerQuery> ledgerQueryProvider = ledgerQuerySupplier
                        .get();
                subclass.ledgerQuery = (org.ralvizo.api.LedgerQuery) ledgerQueryProvider
                        .get(CreationalContextImpl.child(ledgerQueryProvider,
                                creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException(
                        "Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.governance.GovernanceResource.ledgerQuery",
                        e);
            }
            try {
                InjectableReferenceProvider<org.ralvizo.api.NodeLifecycle> nodeLifecycleProvider = nodeLifecycleSupplier
                        .get();
                subclass.nodeLifecycle = (org.ralvizo.api.NodeLifecycle) nodeLifecycleProvider
                        .get(CreationalContextImpl.child(nodeLifecycleProvider,
                                creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException(
                        "Error injecting org.ralvizo.api.NodeLifecycle org.ralvizo.app.api.governance.GovernanceResource.nodeLifecycle",
                        e);
            }
            // Must follow all three injections. Until this call the subclass skips interception
            // and runs the superclass methods directly.
            subclass.arc$markConstructed();
            return subclass;
        } catch (Exception e) {
            // Runtime exceptions, including the injection wrappers above, pass through unchanged.
            // Checked exceptions become a CreationException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    public GovernanceResource_Bean(
            Supplier<InjectableReferenceProvider<org.ralvizo.api.ChainQuery>> chainQuerySupplier,
            Supplier<InjectableReferenceProvider<org.ralvizo.api.LedgerQuery>> ledgerQuerySupplier,
            Supplier<InjectableReferenceProvider<org.ralvizo.api.NodeLifecycle>> nodeLifecycleSupplier,
            Supplier<InjectableInterceptor<GovernanceResource>> interceptorSupplier) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            // Passing false to Class.forName loads the class without running its static
            // initializers. A ClassNotFoundException is rethrown by rethrow as is.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.app.api.governance.GovernanceResource",
                    false, classLoader));
            this.chainQuerySupplier = chainQuerySupplier;
            this.ledgerQuerySupplier = ledgerQuerySupplier;
            this.nodeLifecycleSupplier = nodeLifecycleSupplier;
            this.interceptorSupplier = interceptorSupplier;
        } catch (Throwable e) {
            // The throw statement works because rethrow is declared to return a RuntimeException.
            // The original throwable, even a checked one, is thrown without wrapping.
            throw rethrow(e);
        }
    }

    /**
     * 
     * @see Supplier#get()
     */
    @Override
    public InjectableBean<GovernanceResource> get() {
        // The bean acts as its own Supplier, so a caller expecting a supplier of the bean gets
        // this instance.
        return this;
    }

    /**
     *
     * @see InjectableReferenceProvider#get(CreationalContext)
     */
    @SuppressWarnings("unchecked")
    @Override
    public GovernanceResource get(CreationalContext<GovernanceResource> ctx) {
        // The ctx argument is ignored. A fresh CreationalContextImpl for this bean is handed to
        // the Singleton context, which returns the existing instance or has this bean create one.
        return (GovernanceResource) Arc.requireContainer().getActiveContext(Singleton.class).get(this,
                new CreationalContextImpl<>(this));
    }

    /**
     *
     * @see InjectableBean#getIdentifier()
     */
    @Override
    public String getIdentifier() {
        // The same string is what equals compares against.
        return "-8aSVBJZSLu4n4wdLnZtjhbZw_g";
    }

    /**
     *
     * @see InjectableBean#getTypes()
     */
    @Override
    public Set<Type> getTypes() {
        return types;
    }

    /**
     *
     * @see InjectableBean#getBeanClass()
     */
    @Override
    public Class<?> getBeanClass() {
        return GovernanceResource.class;
    }

    /**
     *
     * @see InjectableBean#getScope()
     */
    @Override
    public Class<? extends Annotation> getScope() {
        // Matches the context that get looks up.
        return Singleton.class;
    }

    /**
     *
     * @see InjectableBean#isSuppressed()
     */
    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Any InjectableBean reporting the same identifier counts as equal, whatever its class.
        if (!(obj instanceof InjectableBean<?>)) {
            return false;
        }
        InjectableBean<?> other = (InjectableBean<?>) obj;
        return "-8aSVBJZSLu4n4wdLnZtjhbZw_g".equals(other.getIdentifier());
    }

    @Override
    public int hashCode() {
        // A fixed constant that never depends on instance state.
        return 103901353;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    /**
     * The cast to E has no effect at runtime, so t is thrown as it is, whatever its type, while
     * the signature declares nothing checked.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable t) throws E {
        throw (E) t;
    }
}
