/*
 * Builds the singleton AppChainApiKeyFilter for the container. Unlike an intercepted bean, create
 * instantiates the class directly. It fills apiPrefixContract, domainApis and objectMapper from
 * three reference providers in that order and returns the object with no construction flag to set.
 * get(ctx) returns the instance held by the active Singleton context rather than a proxy, so every
 * lookup shares one filter. Equality depends only on the identifier string.
 */
package org.ralvizo.app.api.appchain;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;

import java.util.Set;
import java.util.function.Supplier;

@SuppressWarnings("unchecked")
public class AppChainApiKeyFilter_Bean implements InjectableBean<org.ralvizo.app.api.appchain.AppChainApiKeyFilter>, Supplier<Object>{

    /**
     * Holds Object and AppChainApiKeyFilter; lookups by any other type do not match this bean.
     */
    private final java.util.Set<java.lang.reflect.Type> types;
    /**
     * Each supplier is called only in create, so its provider is fetched when the filter is built.
     */
    private final java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier1;
    private final java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier2;
    private final java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier3;

    public AppChainApiKeyFilter_Bean(java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier1,java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier2,java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier3) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            this.types = Set.of(Object.class,
                     Class.forName("org.ralvizo.app.api.appchain.AppChainApiKeyFilter", false, cl));
            this.injectProviderSupplier1 = injectProviderSupplier1;
            this.injectProviderSupplier2 = injectProviderSupplier2;
            this.injectProviderSupplier3 = injectProviderSupplier3;
        } catch (Throwable e) {
            // Rethrows the caught Throwable unchanged, checked or not.
            throw sneakyThrow(e);
        }
    }

    @Override
    public org.ralvizo.app.api.appchain.AppChainApiKeyFilter create(CreationalContext<org.ralvizo.app.api.appchain.AppChainApiKeyFilter> ctx) {
        try {
            // Plain construction: no interceptor is involved, so the filter's methods run without
            // any chain.
            org.ralvizo.app.api.appchain.AppChainApiKeyFilter instance = new org.ralvizo.app.api.appchain.AppChainApiKeyFilter();
            
            // Separate try blocks let a failure name the exact field being injected while keeping
            // the cause.
            try {
                InjectableReferenceProvider provider = injectProviderSupplier1.get();
                instance.apiPrefixContract = (org.ralvizo.app.ApiPrefixContract) provider.get(CreationalContextImpl.child(provider, ctx));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.app.ApiPrefixContract org.ralvizo.app.api.appchain.AppChainApiKeyFilter.apiPrefixContract", e);
            }
            
            try {
                InjectableReferenceProvider provider = injectProviderSupplier2.get();
                instance.domainApis = (org.ralvizo.api.plugin.domain.DomainApiGateway) provider.get(CreationalContextImpl.child(provider, ctx));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.plugin.domain.DomainApiGateway org.ralvizo.app.api.appchain.AppChainApiKeyFilter.domainApis", e);
            }
            
            try {
                InjectableReferenceProvider provider = injectProviderSupplier3.get();
                // The ObjectMapper comes from the container like the other two fields, so the
                // filter uses whichever ObjectMapper bean is provided.
                instance.objectMapper = (com.fasterxml.jackson.databind.ObjectMapper) provider.get(CreationalContextImpl.child(provider, ctx));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting com.fasterxml.jackson.databind.ObjectMapper org.ralvizo.app.api.appchain.AppChainApiKeyFilter.objectMapper", e);
            }
            
            return instance;
        } catch (Exception e) {
            // Runtime exceptions, including the per-field wrappers, pass through; checked ones
            // become CreationException.
            if (e instanceof RuntimeException) {
                throw ((RuntimeException)e);
            }
            throw new jakarta.enterprise.inject.CreationException(e);
        }
    }

    @Override
    public Object get() {
        // The bean serves as its own Supplier.
        return this;
    }

    @Override
    public org.ralvizo.app.api.appchain.AppChainApiKeyFilter get(CreationalContext<org.ralvizo.app.api.appchain.AppChainApiKeyFilter> creationalContext) {
        // The argument is unused; a new creational context for this bean goes to the Singleton
        // context, which holds the one instance.
        return io.quarkus.arc.Arc.requireContainer().getActiveContext(jakarta.inject.Singleton.class).get(this, new CreationalContextImpl<>(this));
    }
    
    @Override
    public String getIdentifier() {
        return "2pni37U94676-HGy_BPkBTfUH2Y";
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
        return org.ralvizo.app.api.appchain.AppChainApiKeyFilter.class;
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
        // True for any InjectableBean reporting the same identifier string, even one of another
        // class.
        return "2pni37U94676-HGy_BPkBTfUH2Y".equals(((InjectableBean<?>)obj).getIdentifier());
    }
    
    @Override
    public int hashCode() {
        return 292027073;
    }
    
    @Override
    public String toString() {
        return Beans.toString(this);
    }

    /**
     * The RuntimeException return type only allows throw sneakyThrow(e) at the call site; the
     * original Throwable is what escapes.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
