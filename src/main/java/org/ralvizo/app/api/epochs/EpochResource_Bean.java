/*
 * Registers EpochResource as a singleton bean and builds its instances. The constructor records
 * the bean types and four suppliers. create builds an intercepting EpochResource_Subclass and
 * fills its three fields from those suppliers. get(CreationalContext) routes every lookup through
 * the active Singleton context, so create runs on the first lookup and later lookups get the
 * stored instance. Injection must finish before arc$markConstructed, because the subclass runs
 * interceptors only once that flag is set.
 */
package org.ralvizo.app.api.epochs;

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
import org.ralvizo.api.NodeLifecycle;

public class EpochResource_Bean
  implements InjectableBean,
             Supplier
{
  /**
   * Bean types offered for lookup: Object and EpochResource, filled once in the constructor.
   */
  private final Set types;
  private final Supplier chainQueryProvider;
  private final Supplier ledgerQueryProvider;
  private final Supplier nodeLifecycleProvider;
  /**
   * Supplies the interceptor bean; create reads it first because the subclass constructor needs it
   * to build the interceptor chain for every method.
   */
  private final Supplier interceptorProvider;
  
  @Override
  public EpochResource create(CreationalContext creationalContext) {
    EpochResource_Subclass bean;
    Object instance;
    try {
      instance = interceptorProvider.get();
      bean = new EpochResource_Subclass(
          creationalContext, (InjectableInterceptor) instance);
      try {
        // Each field follows one pattern: the supplier yields a reference provider, which is asked
        // for the instance under a child of this creational context, and any runtime failure is
        // rewrapped with a message naming the field.
        instance = chainQueryProvider.get();
        bean.chainQuery = (ChainQuery) ((InjectableReferenceProvider) instance).get(
            CreationalContextImpl.child(
              (InjectableReferenceProvider) instance, creationalContext));
      } catch (RuntimeException e) {
        throw new RuntimeException("Error injecting org.ralvizo.api.ChainQuery org.ralvizo.app.api.epochs.EpochResource.chainQuery", e);
      }
      try {
        instance = ledgerQueryProvider.get();
        bean.ledgerQuery = (LedgerQuery) ((InjectableReferenceProvider) instance).get(
            CreationalContextImpl.child(
              (InjectableReferenceProvider) instance, creationalContext));
      } catch (RuntimeException e) {
        throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.epochs.EpochResource.ledgerQuery", e);
      }
      try {
        instance = nodeLifecycleProvider.get();
        bean.nodeLifecycle = (NodeLifecycle) ((InjectableReferenceProvider) instance).get(
            CreationalContextImpl.child(
              (InjectableReferenceProvider) instance, creationalContext));
      } catch (RuntimeException e) {
        throw new RuntimeException("Error injecting org.ralvizo.api.NodeLifecycle org.ralvizo.app.api.epochs.EpochResource.nodeLifecycle", e);
      }
      // Interception switches on only after all three fields are set; calls made earlier go
      // straight to EpochResource.
      bean.arc$markConstructed();
      return bean;
    } catch (Exception e) {
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      } else {
        throw new CreationException(e);
      }
    }
  }
  
  @Override
  public Object get() {
    return this;
  }
  
  @Override
  public EpochResource get(CreationalContext creationalContext) {
    // Asks the active Singleton context for the instance and passes a fresh creational context,
    // which is used if create must run on this lookup.
    return (EpochResource) (Object) (Arc.requireContainer().getActiveContext(Singleton.class).get((InjectableBean) (Object) (this),
        new CreationalContextImpl(
        (InjectableBean) (Object) (this))));
  }
  
  @Override
  public String getIdentifier() {
    return "s5knPlqotMvuzYBRSaH6zZMCN9Y";
  }
  
  @Override
  public Set getTypes() {
    return types;
  }
  
  @Override
  public Class getScope() {
    return Singleton.class;
  }
  
  @Override
  public Class getBeanClass() {
    return EpochResource.class;
  }
  
  @Override
  public boolean isSuppressed() {
    return false;
  }
  
  @Override
  public boolean equals(Object other) {
    if (this == other) { return true; }
    if (other == null) { return false; }
    if (! (other instanceof InjectableBean)) { return false; }
    
    // Equality rests only on the identifier string, so any bean reporting the same identifier
    // counts as equal.
    return "s5knPlqotMvuzYBRSaH6zZMCN9Y".equals(((InjectableBean) other).getIdentifier());
  }
  
  @Override
  public int hashCode() {
    return -1012448458;
  }
  
  @Override
  public String toString() {
    return Beans.toString((InjectableBean) (Object) (this));
  }
  
  public EpochResource_Bean(
      java.util.function.Supplier chainQueryProvider,
      java.util.function.Supplier ledgerQueryProvider,
      java.util.function.Supplier nodeLifecycleProvider,
      java.util.function.Supplier interceptorProvider)
  {
    try {
      ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
      // The class is loaded by name through the thread's context class loader without being
      // initialized; a ClassNotFoundException here leaves through rethrow below.
      types = (Set) (Object) (Set.of(
          Object.class,
          Class.forName("org.ralvizo.app.api.epochs.EpochResource", false, contextClassLoader)));
      this.chainQueryProvider = chainQueryProvider;
      this.ledgerQueryProvider = ledgerQueryProvider;
      this.nodeLifecycleProvider = nodeLifecycleProvider;
      this.interceptorProvider = interceptorProvider;
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }
  
  /**
   * Throws t as it is, without wrapping: the cast to T is unchecked and erased, so a checked
   * throwable escapes a constructor that declares none. The return type lets callers write throw
   * rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
