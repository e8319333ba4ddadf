/*
 * Describes and builds UtxoResource instances for the Arc dependency-injection container. The
 * constructor stores three suppliers: two resolve the LedgerQuery and MempoolQueryGateway
 * dependencies, and one yields an interceptor. create builds an intercepting
 * UtxoResource_Subclass, fills its two dependency fields in order, then marks it constructed.
 * get(CreationalContext) does not call create itself; it asks the active Singleton context for the
 * instance. Bean identity rests on one fixed identifier string shared by equals, getIdentifier and
 * hashCode.
 */
package org.ralvizo.app.api.utxos;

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
import org.ralvizo.api.MempoolQueryGateway;

/**
 * Implementation of a bean for the {@link org.ralvizo.app.api.utxos.UtxoResource} class.
 */
public class UtxoResource_Bean
        implements InjectableBean<UtxoResource>, Supplier<Object>
 {
    private final Set<Type> types;
    private final Supplier<InjectableReferenceProvider<Object>> injectProviderSupplier1;
    private final Supplier<InjectableReferenceProvider<Object>> injectProviderSupplier2;
    private final Supplier<InjectableInterceptor<Object>> interceptorProviderSupplier3;
    
    public UtxoResource_Bean(Supplier<InjectableReferenceProvider<Object>> injectProviderSupplier1, Supplier<InjectableReferenceProvider<Object>> injectProviderSupplier2, Supplier<InjectableInterceptor<Object>> interceptorProviderSupplier3) {
        
        try {
            // Loads UtxoResource through the context class loader with initialize set to false, so
            // its static initializers do not run here; the type set is Object plus that class.
            this.types = Set.of(Object.class,Class.forName("org.ralvizo.app.api.utxos.UtxoResource", false, Thread.currentThread().getContextClassLoader()));
            this.injectProviderSupplier1 = injectProviderSupplier1;
            this.injectProviderSupplier2 = injectProviderSupplier2;
            this.interceptorProviderSupplier3 = interceptorProviderSupplier3;
        } catch (Throwable e) {
            // Lets a checked ClassNotFoundException leave the constructor unchanged, even though
            // the constructor declares no checked exceptions.
            throw rethrow$(e);
        } 
        
    }
    
    @Override
    public UtxoResource create(CreationalContext<UtxoResource> creationalContext) {
        try {
            
            // The interceptor is resolved before the instance exists because the subclass
            // constructor takes it.
            InjectableInterceptor<Object> interceptorInstance3 = interceptorProviderSupplier3.get();
            
            UtxoResource_Subclass instance = new UtxoResource_Subclass(creationalContext, interceptorInstance3);
            try {
                
                InjectableReferenceProvider<Object> provider = injectProviderSupplier1.get();
                
                // A child creational context ties the dependency's lifecycle to this bean's
                // context, so dependent objects can be destroyed along with it.
                instance.ledgerQuery = (LedgerQuery) provider.get(CreationalContextImpl.child(provider, creationalContext));
                
                
            } catch (RuntimeException e) {
                // The message names the failing field; checked exceptions skip this catch and
                // reach the outer one.
                throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.utxos.UtxoResource.ledgerQuery", e);
            }
            try {
                
                InjectableReferenceProvider<Object> provider = injectProviderSupplier2.get();
                
                instance.mempoolQueryGateway = (MempoolQueryGateway) provider.get(CreationalContextImpl.child(provider, creationalContext));
                
                
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.MempoolQueryGateway org.ralvizo.app.api.utxos.UtxoResource.mempoolQueryGateway", e);
            }
            
            // Runs only after both fields are injected, so the subclass is not marked constructed
            // while partly filled.
            instance.arc$markConstructed();
            return instance;
        } catch (Exception e) {
            // Runtime exceptions, including the wrapped injection errors, pass through as they
            // are; only checked exceptions become CreationException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            }
            throw new CreationException(e);
        }
    }
    
    
    
    @Override
    public Class<? extends Annotation> getScope() {
        return Singleton.class;
    }
    
    @Override
    public Set<Type> getTypes() {
        return types;
    }
    
    @Override
    public Class<UtxoResource> getBeanClass() {
        return UtxoResource.class;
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
        // Any InjectableBean that reports the same identifier counts as equal, not only instances
        // of this class.
        return "KlvAnTxT8bobUcwKZHnaRFdWqMc".equals(bean.getIdentifier());
    }
    
    @Override
    public int hashCode() {
        
        // Equality depends only on a constant identifier, so a constant hash keeps equal beans
        // hashing alike.
        return -672523374;
    }
    
    @Override
    public String toString() {
        return Beans.toString(this);
    }
    
    @Override
    public String getIdentifier() {
        return "KlvAnTxT8bobUcwKZHnaRFdWqMc";
    }
    
    @Override
    public Object get() {
        // As a Supplier, this object hands out the bean itself.
        return this;
    }
    
    @Override
    public UtxoResource get(CreationalContext<UtxoResource> creationalContext) {
        // A new creational context is built on every call; the Singleton context decides whether
        // it is used to create an instance.
        return (UtxoResource) Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl<UtxoResource>(this));
    }
    
    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates; the
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
    
}
