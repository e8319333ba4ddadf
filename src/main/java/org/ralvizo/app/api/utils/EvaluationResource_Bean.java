package org.ralvizo.app.api.utils;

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

import org.ralvizo.api.TxEvaluationGateway;

/**
 * Quarkus ARC Singleton bean for {@link EvaluationResource}.
 *
 * <p>Provides dependency injection for the transaction evaluation REST endpoint,
 * injecting {@code TxEvaluationGateway}.
 */
public class EvaluationResource_Bean implements InjectableBean, Supplier {
   /**
    * Object and EvaluationResource are the bean types this bean can be resolved by.
    */
   private final Set types;
   private final Supplier injectProviderSupplier1;
   private final Supplier interceptorProviderSupplier2;

   /**
    * Constructs the bean with suppliers for dependency injection.
    *
    * @param injectProviderSupplier1 Supplier for the TxEvaluationGateway reference provider
    * @param interceptorProviderSupplier2 Supplier for the interceptor provider
    */
   public EvaluationResource_Bean(Supplier injectProviderSupplier1, Supplier interceptorProviderSupplier2) {
      try {
         ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
         Object unused = null;
         Class objectClass = Object.class;
         Object unused1 = null;
         // Loads the class without initializing it, using the thread's context class loader, so it
         // resolves the same way under the application class loader.
         this.types = Set.of(objectClass, Class.forName("org.ralvizo.app.api.utils.EvaluationResource", false, contextClassLoader));
         this.injectProviderSupplier1 = injectProviderSupplier1;
         this.interceptorProviderSupplier2 = interceptorProviderSupplier2;
      } catch (Throwable undeclared) {
         throw rethrow(undeclared);
      }
   }

   public EvaluationResource create(CreationalContext context) {
      try {
         // The interceptor is resolved and bound in the subclass constructor, before the gateway
         // field is filled.
         EvaluationResource_Subclass subclass = new EvaluationResource_Subclass(context, (InjectableInterceptor)this.interceptorProviderSupplier2.get());

         try {
            InjectableReferenceProvider provider = (InjectableReferenceProvider)this.injectProviderSupplier1.get();
            // Injected through a child creational context, so the gateway's dependent instances
            // are destroyed together with this resource.
            subclass.txEvaluationGateway = (TxEvaluationGateway)provider.get(CreationalContextImpl.child(provider, context));
         } catch (RuntimeException e) {
            // The message names the field that failed, because the cause alone would not say which
            // injection point broke.
            throw new RuntimeException("Error injecting org.ralvizo.api.TxEvaluationGateway org.ralvizo.app.api.utils.EvaluationResource.txEvaluationGateway", e);
         }

         // Setting the flag last keeps interception off until every dependency is in place.
         subclass.arc$markConstructed();
         return subclass;
      } catch (Exception e) {
         // Runtime exceptions keep their type; checked ones become CreationException, as the CDI
         // spec expects from create.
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

   public EvaluationResource get(CreationalContext context) {
      // Delegates to the singleton context, which caches the instance, so repeated calls return
      // the same resource.
      return (EvaluationResource)Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
   }

   public String getIdentifier() {
      return "34RexIbfUHpy8HxPCKAypnoN3cg";
   }

   public Set getTypes() {
      return this.types;
   }

   public Class getScope() {
      return Singleton.class;
   }

   public Class getBeanClass() {
      return EvaluationResource.class;
   }

   public boolean isSuppressed() {
      return false;
   }

   /**
    * Checks if another bean is equal to this bean.
    * 
    * @param other the object to compare with
    * @return {@code true} if the object is a bean with the same identifier
    */
   public boolean equals(Object other) {
      boolean result;
      if (this == other) {
         result = true;
      } else if (other == null) {
         result = false;
      } else if (!(other instanceof InjectableBean)) {
         result = false;
      } else {
         // Identity across bean objects is decided by the identifier string alone.
         result = "34RexIbfUHpy8HxPCKAypnoN3cg".equals(((InjectableBean)other).getIdentifier());
      }

      boolean equal = result;
      return equal;
   }

   /**
    * Returns the hash code for this bean.
    * 
    * @return the hash code as an integer
    */
   public int hashCode() {
      // Fixed hash, so equal beans always hash alike, as the identifier-only equals requires.
      return -590007923;
   }

   /**
    * Returns a string representation of this bean.
    * 
    * @return a string representation of this bean
    */
   public String toString() {
      return Beans.toString(this);
   }

   // Rethrows any throwable without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }
}
