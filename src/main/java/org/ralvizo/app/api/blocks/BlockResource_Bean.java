/*
 * Describes the singleton bean for BlockResource to the Quarkus ArC container. create builds an
 * intercepting BlockResource_Subclass, then injects chainQuery, ledgerQuery and nodeLifecycle in
 * that order, each from its own reference provider. If one injection throws, the later fields are
 * never set and the instance is never marked constructed. get(CreationalContext) goes through the
 * active Singleton context, which calls create when it needs an instance. Equality and hashing
 * rest on the identifier string and a fixed number, not on any state.
 */
package org.ralvizo.app.api.blocks;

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

public class BlockResource_Bean
    implements InjectableBean,
        Supplier {
  /**
   * Holds Object and BlockResource, loaded once at construction and returned by getTypes.
   */
  private final Set types;

  private final Supplier chainQuerySupplier;

  private final Supplier ledgerQuerySupplier;

  private final Supplier nodeLifecycleSupplier;

  private final Supplier interceptorSupplier;

  public BlockResource_Bean(Supplier chainQuerySupplier,
      Supplier ledgerQuerySupplier,
      Supplier nodeLifecycleSupplier,
      Supplier interceptorSupplier) {
    try {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      // The class is loaded without initialization through the thread's context class loader; any
      // failure is rethrown unchanged through rethrow.
      types = Set.of(Object.class, Class.forName("org.ralvizo.app.api.blocks.BlockResource", false, cl));
      this.chainQuerySupplier = chainQuerySupplier;
      this.ledgerQuerySupplier = ledgerQuerySupplier;
      this.nodeLifecycleSupplier = nodeLifecycleSupplier;
      this.interceptorSupplier = interceptorSupplier;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public BlockResource create(CreationalContext creationalContext) {
    try {
      // The subclass needs the interceptor in its constructor, so it is fetched before the
      // instance exists.
      InjectableInterceptor interceptor = (InjectableInterceptor) interceptorSupplier.get();
      BlockResource_Subclass instance = new BlockResource_Subclass(creationalContext, interceptor);
      try
      {
         InjectableReferenceProvider targetreferenceprovider_0 = (InjectableReferenceProvider) chainQuerySupplier.get();
         // Each provider resolves in a child creational context of this creation, so dependents
         // made for the field are tied to this bean.
         instance.chainQuery = (org.ralvizo.api.ChainQuery) targetreferenceprovider_0.get(CreationalContextImpl.child(targetreferenceprovider_0, creationalContext));
      }
      catch (RuntimeException e)
      {
         // The wrapping message carries the type and field name, which tells which of the three
         // injections failed.
         throw new RuntimeException("Error injecting org.ralvizo.api.ChainQuery org.ralvizo.app.api.blocks.BlockResource.chainQuery", e);
      }
      try
      {
         InjectableReferenceProvider targetreferenceprovider_1 = (InjectableReferenceProvider) ledgerQuerySupplier.get();
         instance.ledgerQuery = (org.ralvizo.api.LedgerQuery) targetreferenceprovider_1.get(CreationalContextImpl.child(targetreferenceprovider_1, creationalContext));
      }
      catch (RuntimeException e)
      {
         throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.blocks.BlockResource.ledgerQuery", e);
      }
      try
      {
         InjectableReferenceProvider targetreferenceprovider_2 = (InjectableReferenceProvider) nodeLifecycleSupplier.get();
         instance.nodeLifecycle = (org.ralvizo.api.NodeLifecycle) targetreferenceprovider_2.get(CreationalContextImpl.child(targetreferenceprovider_2, creationalContext));
      }
      catch (RuntimeException e)
      {
         throw new RuntimeException("Error injecting org.ralvizo.api.NodeLifecycle org.ralvizo.app.api.blocks.BlockResource.nodeLifecycle", e);
      }
      // Marking happens last, so interception starts only once all three fields are set; earlier
      // calls reach BlockResource directly.
      instance.arc$markConstructed();
      return instance;
    } catch (Exception e) {
      // Unchecked exceptions propagate unchanged; checked exceptions become CreationException.
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      } else {
        throw new CreationException(e);
      }
    }
  }

  /**
   * The Supplier view of this bean returns the bean itself.
   */
  public Object get() {
    return this;
  }

  public BlockResource get(CreationalContext creationalContext) {
    // Every call builds a fresh CreationalContextImpl for this bean and leaves it to the Singleton
    // context to reuse or create the instance.
    return (BlockResource) Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
  }

  public String getIdentifier() {
    return "C3A2eXoPUtyJ_DBGNzR0t2NMw50";
  }

  public Set getTypes() {
    return types;
  }

  public Class getScope() {
    return Singleton.class;
  }

  public Class getBeanClass() {
    return BlockResource.class;
  }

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
    // Any InjectableBean with an equal identifier counts as equal, even one of another class.
    return "C3A2eXoPUtyJ_DBGNzR0t2NMw50".equals(((InjectableBean) obj).getIdentifier());
  }

  public int hashCode() {
    // A fixed hash that does not depend on any field.
    return 1039034076;
  }

  public String toString() {
    return Beans.toString(this);
  }

  private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
    // Throws the given throwable as is, checked or not, because the cast to E is erased; callers
    // write throw rethrow(e) only to satisfy the compiler.
    throw (E) e;
  }
}
