/*
 * Describes the singleton GenesisResource bean for the Quarkus ArC container. The constructor
 * records the bean types along with lazy suppliers for the interceptor and the LedgerQuery
 * provider. create builds a GenesisResource_Subclass, injects its ledgerQuery field, and only then
 * marks it constructed, so that getGenesis runs through interceptors from then on.
 * get(CreationalContext) asks the active Singleton context for the instance, which calls create
 * when needed. Beans compare equal by identifier alone.
 */
package org.ralvizo.app.api.genesis;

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

public class GenesisResource_Bean
      implements InjectableBean, Supplier
{

   /**
    * Holds the bean types Object and GenesisResource, which getTypes returns.
    */
   private final Set types;
   /**
    * Supplies the reference provider for LedgerQuery, fetched afresh in each create call.
    */
   private final Supplier injectProviderSupplier1;
   /**
    * Supplies the interceptor that the subclass applies to getGenesis.
    */
   private final Supplier interceptorProviderSupplier2;


   public GenesisResource_Bean(Supplier injectProviderSupplier1, Supplier interceptorProviderSupplier2)
   {
      try
      {
         ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
         Object unused = null;
         Class objectType = Object.class;
         Object unused1 = null;
         // Passing false loads the class without running its static initializers. A lookup failure
         // escapes unchanged through rethrow$.
         Object[] beanTypes = new Object[] { objectType, Class.forName("org.ralvizo.app.api.genesis.GenesisResource", false, contextClassLoader) };
         this.types = Set.of(beanTypes);
         this.injectProviderSupplier1 = injectProviderSupplier1;
         this.interceptorProviderSupplier2 = interceptorProviderSupplier2;
      }
      catch (Throwable undeclared)
      {
         // The throw statement only tells the compiler that this branch ends. rethrow$ itself
         // throws the original throwable.
         throw rethrow$(undeclared);
      }
   }


   public GenesisResource create(CreationalContext context)
   {
      try
      {
         Object interceptorProvider = this.interceptorProviderSupplier2.get();
         // The subclass needs the interceptor at construction time to build its chain, so the
         // interceptor is fetched first.
         GenesisResource_Subclass subclass = new GenesisResource_Subclass(context, (InjectableInterceptor)interceptorProvider);

         try
         {
            Object injectProvider = this.injectProviderSupplier1.get();
            // The child creational context records LedgerQuery as a dependent of the resource's
            // context.
            subclass.ledgerQuery = (LedgerQuery)((InjectableReferenceProvider)injectProvider).get(CreationalContextImpl.child((InjectableReferenceProvider)injectProvider, context));
         }
         catch (RuntimeException e)
         {
            String message = "Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.api.genesis.GenesisResource.ledgerQuery";
            // The message carries the injection point's type and field, so the failing dependency
            // can be identified.
            throw new RuntimeException(message, e);
         }

         // Until this call, getGenesis bypasses the interceptor chain, so it must follow all
         // injection.
         subclass.arc$markConstructed();
         return subclass;
      }
      catch (Exception e)
      {
         // Unchecked exceptions pass through. Checked ones become CreationException.
         if (e instanceof RuntimeException)
         {
            throw (RuntimeException)e;
         }
         else
         {
            throw new CreationException(e);
         }
      }
   }


   public Object get()
   {
      return this;
   }


   public GenesisResource get(CreationalContext context)
   {
      // Uses a new CreationalContextImpl for this bean instead of the argument. The Singleton
      // context returns the existing instance or invokes create.
      return Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
   }


   public String getIdentifier()
   {
      return "LqtTv9f1M1m4szHxH_848hi3OG0";
   }


   public Set getTypes()
   {
      return this.types;
   }


   public Class getScope()
   {
      return Singleton.class;
   }


   public Class getBeanClass()
   {
      return GenesisResource.class;
   }


   public boolean isSuppressed()
   {
      return false;
   }


   public boolean equals(Object other)
   {
      if (this == other)
      {
         return true;
      }
      else if (other == null)
      {
         return false;
      }
      else if (!(other instanceof InjectableBean))
      {
         return false;
      }
      else
      {
         // Equality depends only on this identifier, so another InjectableBean with the same
         // identifier is equal.
         Object identifier = "LqtTv9f1M1m4szHxH_848hi3OG0";
         InjectableBean otherBean = (InjectableBean)other;
         return ((String)identifier).equals(otherBean.getIdentifier());
      }
   }


   public int hashCode()
   {
      // A constant that is independent of any field.
      return -1636594602;
   }


   public String toString()
   {
      return Beans.toString(this);
   }


   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
   {
      // Because of erasure the cast performs no check, so checked throwables pass out undeclared
      // and unwrapped.
      throw (T)thrown;
   }
}
