/*
 * Describes the singleton EventsResource bean for the Quarkus ArC container. The constructor
 * resolves the bean types and stores two lazy suppliers: one for the interceptor and one for the
 * NodeEventStream provider. create builds an EventsResource_Subclass, injects its nodeEventStream
 * field and only then marks it constructed, so interceptors apply from that point on.
 * get(CreationalContext) hands this bean to the active Singleton context, which returns the
 * existing instance or calls create. Equality between beans is decided only by the identifier
 * string.
 */
package org.ralvizo.app.api.events;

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

import org.ralvizo.api.events.stream.NodeEventStream;

public class EventsResource_Bean
      implements InjectableBean, Supplier
{

   /**
    * Bean types Object and EventsResource, built once in the constructor and returned by getTypes.
    */
   private final Set types;
   /**
    * Supplies the reference provider for NodeEventStream; it is resolved on each create call, not
    * at construction.
    */
   private final Supplier injectProviderSupplier1;
   /**
    * Supplies the interceptor that the subclass wraps around stream.
    */
   private final Supplier interceptorProviderSupplier2;


   public EventsResource_Bean(Supplier injectProviderSupplier1, Supplier interceptorProviderSupplier2)
   {
      try
      {
         ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
         Object unused = null;
         Class objectType = Object.class;
         Object unused1 = null;
         // Loads EventsResource through the thread's context class loader without initializing it.
         // A ClassNotFoundException leaves the constructor unchanged through rethrow$.
         Object[] beanTypes = new Object[] { objectType, Class.forName("org.ralvizo.app.api.events.EventsResource", false, contextClassLoader) };
         this.types = Set.of(beanTypes);
         this.injectProviderSupplier1 = injectProviderSupplier1;
         this.interceptorProviderSupplier2 = interceptorProviderSupplier2;
      }
      catch (Throwable undeclared)
      {
         // rethrow$ never returns. Writing throw lets the compiler see that this path ends, while
         // the original throwable, checked or not, propagates as-is.
         throw rethrow$(undeclared);
      }
   }


   public EventsResource create(CreationalContext context)
   {
      try
      {
         // The interceptor must exist before the subclass, because the subclass constructor builds
         // its chain from it.
         Object interceptorProvider = this.interceptorProviderSupplier2.get();
         EventsResource_Subclass subclass = new EventsResource_Subclass(context, (InjectableInterceptor)interceptorProvider);

         try
         {
            Object injectProvider = this.injectProviderSupplier1.get();
            // A child creational context records the injected NodeEventStream as a dependent of
            // the resource's own context.
            subclass.nodeEventStream = (NodeEventStream)((InjectableReferenceProvider)injectProvider).get(CreationalContextImpl.child((InjectableReferenceProvider)injectProvider, context));
         }
         catch (RuntimeException e)
         {
            String message = "Error injecting org.ralvizo.api.events.stream.NodeEventStream org.ralvizo.app.api.events.EventsResource.nodeEventStream";
            // Wraps the failure with the full field signature, so the error names the injection
            // point that failed.
            throw new RuntimeException(message, e);
         }

         // Marking happens only after injection. Until then, stream calls go straight to
         // EventsResource and skip the interceptors.
         subclass.arc$markConstructed();
         return subclass;
      }
      catch (Exception e)
      {
         // Runtime exceptions pass through unchanged. Checked ones are wrapped in
         // CreationException.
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
      // As a Supplier, the bean yields itself.
      return this;
   }


   public EventsResource get(CreationalContext context)
   {
      // The passed context is ignored. A fresh CreationalContextImpl for this bean is used
      // instead, and the Singleton context decides whether create runs.
      return Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
   }


   public String getIdentifier()
   {
      return "t_uaTp1OQgFiwBUUKsskLHkCJEY";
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
      return EventsResource.class;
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
         // Any InjectableBean reporting the same identifier counts as equal, whatever its class.
         Object identifier = "t_uaTp1OQgFiwBUUKsskLHkCJEY";
         InjectableBean otherBean = (InjectableBean)other;
         return ((String)identifier).equals(otherBean.getIdentifier());
      }
   }


   public int hashCode()
   {
      // A fixed constant that does not depend on any field.
      return -1180000747;
   }


   public String toString()
   {
      return Beans.toString(this);
   }


   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T
   {
      // The cast to T is erased, so nothing is checked at runtime. The throwable leaves unchanged,
      // and the declared RuntimeException return value is never produced.
      throw (T)thrown;
   }
}
