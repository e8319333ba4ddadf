/*
 * Builds and hands out the singleton AddressResource for the container. The constructor resolves
 * the bean's types and stores four suppliers. create then builds an AddressResource_Subclass
 * around the interceptor, fills chainQuery, historyArchive and ledgerQuery from the three
 * reference providers in that order, and only then marks it constructed. get(ctx) asks the active
 * Singleton context for the instance, handing it this bean as the contextual, so repeated lookups
 * share one object. Equality depends only on the identifier string.
 */
package org.ralvizo.app.api.addresses;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;

import java.util.Set;
import java.util.function.Supplier;

@SuppressWarnings("unchecked")
public class AddressResource_Bean implements InjectableBean<org.ralvizo.app.api.addresses.AddressResource>, Supplier<Object>{

    /**
     * Holds Object and AddressResource, and nothing else; the container matches lookups against
     * these types.
     */
    private final java.util.Set<java.lang.reflect.Type> types;
    /**
     * Suppliers, not providers, are kept: each get() happens only inside create, so a provider is
     * fetched when an instance is built, not when this bean is constructed.
     */
    private final java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier1;
    private final java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier2;
    private final java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier3;
    /**
     * Supplies the interceptor that the subclass wires into every intercepted method.
     */
    private final java.util.function.Supplier<io.quarkus.arc.InjectableInterceptor<?>> interceptorProviderSupplier4;

    public AddressResource_Bean(java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier1,java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier2,java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier3,java.util.function.Supplier<io.quarkus.arc.InjectableInterceptor<?>> interceptorProviderSupplier4) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // The false argument loads AddressResource through the thread's context class loader
            // without running its static initializers; a missing class fails here, before any
            // field is set.
            this.types = Set.of(Object.class,
                     Class.forName("org.ralvizo.app.api.addresses.AddressResource", false, cl));
            this.injectProviderSupplier1 = injectProviderSupplier1;
            this.injectProviderSupplier2 = injectProviderSupplier2;
            this.injectProviderSupplier3 = injectProviderSupplier3;
            this.interceptorProviderSupplier4 = interceptorProviderSupplier4;
        } catch (Throwable e) {
            // Rethrows the original Throwable unchanged rather than wrapping it, so a
            // ClassNotFoundException reaches the caller as itself.
            throw sneakyThrow(e);
        }
    }

    @Override
    public org.ralvizo.app.api.addresses.AddressResource create(CreationalContext<org.ralvizo.app.api.addresses.AddressResource> ctx) {
        try {
            // The interceptor must be resolved first, because the subclass constructor builds its
            // interceptor chain from it.
            InjectableInterceptor interceptor = interceptorProviderSupplier4.get();
            // Intercepted subclass
            org.ralvizo.app.api.addresses.AddressResource_Subclass subclass = new org.ralvizo.app.api.addresses.AddressResource_Subclass(ctx,interceptor);
            
            // Each field gets its own try, so a failure names the exact field (type plus declaring
            // member) and keeps the original cause.
            try {
                InjectableReferenceProvider provider = injectProviderSupplier1.get();
                subclass.chainQuery = (org.ralvizo.api.ChainQuery) provider.get(CreationalContextImpl.child(provider, ctx));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.ChainQuery org.ralvizo.app.api.addresses.AddressResource.chainQuery", e);
            }
            
            try {
                InjectableReferenceProvider provider = injectProviderSupplier2.get();
                subclass.historyArchive = (org.ralvizo.app.archive.HistoryArchiveService) provider.get(CreationalContextImpl.child(provider, ctx));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.app.archive.HistoryArchiveService org.ralvizo.app.api.addresses.AddressResource.historyArchive", e);
            }
            
            try {
                InjectableReferenceProvider provider = injectProviderSupplier3.get();
                subclass.ledgerQuery = (org.ralvizo.api.LedgerQuery) provider.get(CreationalContextImpl.child(provider, ctx));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.addresses.AddressResource.ledgerQuery", e);
            }
            
            // Must follow all three assignments: until this flag is set the subclass sends
            // endpoint calls straight to AddressResource, so no interceptor ever runs against a
            // half-injected object.
            subclass.arc$markConstructed();
            return subclass;
        } catch (Exception e) {
            // Runtime exceptions, including the per-field wrappers above, pass through as they
            // are; only checked exceptions are wrapped in CreationException.
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new jakarta.enterprise.inject.CreationException(e);
        }
    }

    @Override
    public Object get() {
        // The bean acts as its own Supplier, so whoever holds it as a Supplier gets the bean, not
        // an AddressResource.
        return this;
    }

    @Override
    public org.ralvizo.app.api.addresses.AddressResource get(CreationalContext<org.ralvizo.app.api.addresses.AddressResource> creationalContext) {
        // The passed creationalContext is ignored; a fresh one bound to this bean is built on each
        // call and handed to the Singleton context.
        return io.quarkus.arc.Arc.requireContainer().getActiveContext(jakarta.inject.Singleton.class).get(this, new CreationalContextImpl<>(this));
    }
    
    @Override
    public String getIdentifier() {
        return "NdMpUU3fW9qS9hhYafkP_m8J0Cs";
    }

    @Override
    public java.util.Set<java.lang.reflect.Type> getTypes() {
        return types;
    }

    @Override
    public java.lang.Class<?> getScope() {
        return jakarta.inject.Singleton.class;
    }
    
    @Override
    public java.lang.Class<?> getBeanClass() {
        return org.ralvizo.app.api.addresses.AddressResource.class;
    }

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
        if (!(obj instanceof InjectableBean)) {
            return false;
        }
        // Any InjectableBean whose getIdentifier returns the same string counts as equal, whatever
        // its class; a different or null identifier gives false.
        return "NdMpUU3fW9qS9hhYafkP_m8J0Cs".equals(((InjectableBean<?>)obj).getIdentifier());
    }
    
    @Override
    public int hashCode() {
        // A fixed value that never changes, unlike equals, which still needs the identifier check.
        return -1765436858;
    }
    
    @Override
    public String toString() {
        return Beans.toString(this);
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables escape undeclared;
     * the RuntimeException return type only lets callers write throw sneakyThrow(e), which ends
     * the constructor path for the final-field rules.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
