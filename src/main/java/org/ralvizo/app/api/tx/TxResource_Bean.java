/*
 * Registers TxResource with the Quarkus ArC container as a singleton bean, reporting its identity,
 * types and scope and building the single instance on demand. Each creation instantiates
 * TxResource_Subclass so the REST methods run through an interceptor, fills its txGateway field
 * from a supplied reference provider, and only then switches the subclass into intercepting mode.
 * Lookups through get(CreationalContext) go to the active Singleton context, which returns the
 * held instance or calls create to make it.
 */
package org.ralvizo.app.api.tx;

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

import org.ralvizo.api.TxGateway;

/**
 * Quarkus ARC Singleton bean for {@link TxResource}.
 *
 * <p>Provides dependency injection for the transaction submission REST endpoint,
 * injecting {@code TxGateway}.
 */
public class TxResource_Bean implements InjectableBean, Supplier {
   /**
    * Bean types reported to the container: Object plus TxResource, loaded by name through the
    * thread's context class loader without running its static initializer.
    */
   private final Set types;
   private final Supplier injectProviderSupplier1;
   private final Supplier interceptorProviderSupplier2;

   /**
    * Constructs the bean with suppliers for dependency injection.
    *
    * @param injectProviderSupplier1 Supplier for the TxGateway reference provider
    * @param interceptorProviderSupplier2 Supplier for the interceptor provider
    */
   public TxResource_Bean(Supplier injectProviderSupplier1, Supplier interceptorProviderSupplier2) {
      // Any failure, including ClassNotFoundException from the lookup below, leaves as an
      // unchecked throw through rethrow.
      try {
         ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
         Object unused = null;
         Class objectClass = Object.class;
         Object unused1 = null;
         this.types = Set.of(objectClass, Class.forName("org.ralvizo.app.api.tx.TxResource", false, contextClassLoader));
         this.injectProviderSupplier1 = injectProviderSupplier1;
         this.interceptorProviderSupplier2 = interceptorProviderSupplier2;
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   /**
    * Creates a new TxResource instance with injected dependencies.
    *
    * @param context the ARC creational context
    * @return the created TxResource instance
    */
   public TxResource create(CreationalContext context) {
      try {
         // The interceptor supplier is resolved here, at each creation, and the subclass
         // constructor uses the result to build its interceptor chain.
         TxResource_Subclass subclass = new TxResource_Subclass(context, (InjectableInterceptor)this.interceptorProviderSupplier2.get());

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.injectProviderSupplier1.get();
            // The child creational context ties any dependent objects the gateway provider makes
            // to this bean's context, so they are released with it.
            subclass.txGateway = (TxGateway)provider.get(CreationalContextImpl.child(provider, context));
         } catch (RuntimeException e) {
            throw new RuntimeException("Error injecting org.ralvizo.api.TxGateway org.ralvizo.app.api.tx.TxResource.txGateway", e);
         }

         // Set only after injection: until now the subclass skips interceptors, so calls made
         // during construction hit the plain TxResource code.
         subclass.arc$markConstructed();
         return subclass;
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new CreationException(e);
         }
      }
   }

   public Object get() {
      return this;
   }

   public TxResource get(CreationalContext context) {
      // The passed context is not used; a fresh one bound to this bean is handed to the Singleton
      // context.
      return (TxResource)Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
   }

   public String getIdentifier() {
      return "K0yb8WWp07orkKf7KmzlSO-l3o4";
   }

   public Set getTypes() {
      return this.types;
   }

   public Class getScope() {
      return Singleton.class;
   }

   public Class getBeanClass() {
      return TxResource.class;
   }

   public boolean isSuppressed() {
      return false;
   }

   public boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else if (other == null) {
         result = false;
      } else if (!(other instanceof InjectableBean)) {
         result = false;
      } else {
         // Equality rests on the identifier string alone, so a different bean object reporting the
         // same identifier counts as equal.
         result = "K0yb8WWp07orkKf7KmzlSO-l3o4".equals(((InjectableBean)other).getIdentifier());
      }

      boolean equal = result;
      return equal;
   }

   public int hashCode() {
      return 402113864;
   }

   public String toString() {
      return Beans.toString(this);
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // Type erasure makes the cast unchecked, so checked exceptions pass without a throws clause;
      // the RuntimeException return type lets callers write throw rethrow(e).
      throw (T)thrown;
   }
}
