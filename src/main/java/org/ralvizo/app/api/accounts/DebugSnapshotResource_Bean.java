/*
 * Describes DebugSnapshotResource as a singleton bean to the Quarkus ArC container and builds its
 * instances. create makes an intercepted subclass, injects its debugLedgerStateAccess field from
 * the injection supplier, then marks it constructed. get(CreationalContext) goes through the
 * active Singleton context instead, so callers share one instance. Equality rests on a fixed
 * identifier, so any bean reporting that identifier counts as this bean.
 */
package org.ralvizo.app.api.accounts;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;

import org.ralvizo.runtime.debug.DebugLedgerStateAccess;

/**
 * Singleton bean for {@link org.ralvizo.app.api.accounts.DebugSnapshotResource}, created through its intercepted subclass.
 */
public class DebugSnapshotResource_Bean implements InjectableBean, java.util.function.Supplier {

  private final java.util.Set types;
  private final java.util.function.Supplier injectionProviderSupplier;
  private final java.util.function.Supplier interceptorProviderSupplier;

  {
    // Loads the resource class through the context class loader without initializing it. Any
    // failure, checked or not, is rethrown unchanged through rethrow, so a missing class stops the
    // bean from being built.
    try {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      java.lang.Object typesValue = null;
      java.lang.Object qualifiersValue = null;
      java.util.Set tempTypes = new java.util.HashSet();
      tempTypes.add(java.lang.Object.class);
      tempTypes.add(java.lang.Class.forName("org.ralvizo.app.api.accounts.DebugSnapshotResource", false, cl));
      // Set.copyOf makes the type set immutable, so getTypes can return the field directly.
      types = java.util.Set.copyOf(tempTypes);
    } catch (Throwable t) {
      throw rethrow(t);
    }
  }

  
  public DebugSnapshotResource_Bean(java.util.function.Supplier injectionProviderSupplier0, java.util.function.Supplier interceptorProviderSupplier0) {
    {
      injectionProviderSupplier = injectionProviderSupplier0;
      interceptorProviderSupplier = interceptorProviderSupplier0;
    }
  }

  public org.ralvizo.app.api.accounts.DebugSnapshotResource create(jakarta.enterprise.context.spi.CreationalContext creationalContext) {
    {
      try {
        // Constructor
        DebugSnapshotResource_Subclass instance = new DebugSnapshotResource_Subclass(creationalContext, (io.quarkus.arc.InjectableInterceptor)interceptorProviderSupplier.get());
        // Field injection
        try {
          // The child creational context ties the injected reference to this instance, so
          // dependent objects created for it share its lifecycle.
          java.lang.Object provider = injectionProviderSupplier.get();
          instance.debugLedgerStateAccess = (DebugLedgerStateAccess) ((InjectableReferenceProvider) provider)
            .get(CreationalContextImpl.child((InjectableReferenceProvider) provider, creationalContext));
        } catch (RuntimeException e) {
          // Wrapping names the exact injection point that failed, keeping the cause attached.
          throw new RuntimeException("Error injecting org.ralvizo.runtime.debug.DebugLedgerStateAccess org.ralvizo.app.api.accounts.DebugSnapshotResource.debugLedgerStateAccess", e);
        }
        instance.arc$markConstructed();
        return instance;
      } catch (Exception e) {
        // Runtime exceptions, including the injection wrapper above, pass through as they are;
        // only checked exceptions become CreationException.
        if (e instanceof RuntimeException) throw (RuntimeException)e;
        throw new jakarta.enterprise.inject.CreationException(e);
      }
    }
  }

  public java.lang.Object get() {
    return this;
  }

  public org.ralvizo.app.api.accounts.DebugSnapshotResource get(jakarta.enterprise.context.spi.CreationalContext arg0) {
    // Asks the Singleton context for the bean, passing a fresh creational context that is used if
    // the instance must be created.
    return (org.ralvizo.app.api.accounts.DebugSnapshotResource)io.quarkus.arc.Arc.requireContainer().getActiveContext(jakarta.inject.Singleton.class)
      .get(this, new io.quarkus.arc.impl.CreationalContextImpl(this));
  }

  public java.lang.String getIdentifier() {
    return "6hTwF7vL-llHYpPl44hdOxkEBa4";
  }

  public java.util.Set getTypes() {
    return types;
  }

  public java.lang.Class getScope() {
    return jakarta.inject.Singleton.class;
  }

  public java.lang.Class getBeanClass() {
    return org.ralvizo.app.api.accounts.DebugSnapshotResource.class;
  }

  public boolean isSuppressed() {
    return false;
  }

  public boolean equals(java.lang.Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (!(obj instanceof io.quarkus.arc.InjectableBean))
      return false;
    io.quarkus.arc.InjectableBean other = (io.quarkus.arc.InjectableBean) obj;
    // Compares only identifiers, which keeps it consistent with the constant hashCode.
    return "6hTwF7vL-llHYpPl44hdOxkEBa4".equals(other.getIdentifier());
  }

  public int hashCode() {
    return 1428705132;
  }

  public java.lang.String toString() {
    return io.quarkus.arc.impl.Beans.toString(this);
  }
  /**
   * The unchecked cast to T lets a checked Throwable escape undeclared; the RuntimeException
   * return type only allows callers to write throw rethrow(t).
   */
  private static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable x) throws T {
    throw (T) x;
  }
}
