/*
 * Builds and hands out the single DevnetResource instance for the Quarkus ArC container. The
 * constructor receives three suppliers: two provide the values injected into the devnetControl and
 * nodeLifecycle fields, and one provides the interceptor that wraps the resource's endpoint
 * methods. get(CreationalContext) asks the active Singleton context for the instance, and that
 * context calls create when no instance exists yet. create builds the intercepting subclass,
 * injects both fields and only then switches interception on. equals and hashCode go by a fixed
 * identifier, so any InjectableBean reporting the same identifier counts as equal.
 */
package org.ralvizo.app.api.devnet;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.DevnetControl;
import org.ralvizo.api.NodeLifecycle;

public class DevnetResource_Bean implements InjectableBean, Supplier
{
   /**
    * Bean types exposed for lookup: Object and DevnetResource, fixed once in the constructor.
    */
   private final Set types;
   private final Supplier injectProviderSupplier1;
   private final Supplier injectProviderSupplier2;
   private final Supplier interceptorProviderSupplier3;

   public DevnetResource_Bean(Supplier injectProviderSupplier1, Supplier injectProviderSupplier2, Supplier interceptorProviderSupplier3) {
      try {
         ClassLoader cl = Thread.currentThread().getContextClassLoader();
         // Loads the class without initializing it (second argument false), so no static
         // initializer runs here; a ClassNotFoundException escapes unchecked through rethrow.
         this.types = Set.of(Object.class, Class.forName("org.ralvizo.app.api.devnet.DevnetResource", false, cl));
         this.injectProviderSupplier1 = injectProviderSupplier1;
         this.injectProviderSupplier2 = injectProviderSupplier2;
         this.interceptorProviderSupplier3 = interceptorProviderSupplier3;
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public DevnetResource create(CreationalContext context) {
      try {
         // The interceptor must be fetched first, because the subclass constructor needs it to
         // build the interceptor chain.
         InjectableInterceptor interceptorProvider = (InjectableInterceptor)this.interceptorProviderSupplier3.get();
         DevnetResource_Subclass injectableReference = new DevnetResource_Subclass(context, interceptorProvider);

         try {
            InjectableReferenceProvider injectProvider = (InjectableReferenceProvider)this.injectProviderSupplier1.get();
            // The child creational context ties the injected instance to this bean's context, so
            // it is destroyed along with this bean.
            injectableReference.devnetControl = (DevnetControl)injectProvider.get(CreationalContextImpl.child(injectProvider, context));
         } catch (RuntimeException exception) {
            throw new RuntimeException("Error injecting org.ralvizo.api.DevnetControl org.ralvizo.app.api.devnet.DevnetResource.devnetControl", exception);
         }

         try {
            InjectableReferenceProvider injectProvider = (InjectableReferenceProvider)this.injectProviderSupplier2.get();
            injectableReference.nodeLifecycle = (NodeLifecycle)injectProvider.get(CreationalContextImpl.child(injectProvider, context));
         } catch (RuntimeException exception) {
            throw new RuntimeException("Error injecting org.ralvizo.api.NodeLifecycle org.ralvizo.app.api.devnet.DevnetResource.nodeLifecycle", exception);
         }

         // Must follow both injections. Until this call, business methods on the subclass skip the
         // interceptor, so nothing intercepted can see unset fields.
         injectableReference.arc$markConstructed();
         return injectableReference;
      } catch (Exception e) {
         if (e instanceof RuntimeException) {
            throw (RuntimeException)e;
         } else {
            throw new CreationException(e);
         }
      }
   }

   @Override
   public Object get() {
      return this;
   }

   public Class getScope() {
      return Singleton.class;
   }

   public Set getTypes() {
      return this.types;
   }

   public Class getBeanClass() {
      return DevnetResource.class;
   }

   public boolean isSuppressed() {
      return false;
   }

   public DevnetResource get(CreationalContext context) {
      // Needs a running container. ctx.get returns the existing singleton, or calls create with a
      // fresh creational context on first use.
      InjectableContext ctx = Arc.requireContainer().getActiveContext(Singleton.class);
      return (DevnetResource)ctx.get(this, new CreationalContextImpl(this));
   }

   public String getIdentifier() {
      return "WyZON3bJIwSHO7ANxKjeEt-rSlg";
   }

   /**
    * Compares by identifier only, so two InjectableBean objects with the same identifier are equal
    * even if they are different objects.
    */
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other == null) {
         return false;
      } else {
         return !(other instanceof InjectableBean) ? false : "WyZON3bJIwSHO7ANxKjeEt-rSlg".equals(((InjectableBean)other).getIdentifier());
      }
   }

   public int hashCode() {
      return 1420192688;
   }

   public String toString() {
      return Beans.toString(this);
   }

   // Rethrows any throwable without declaring it (sneaky throw).
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // T is inferred as RuntimeException at the call site, so a checked throwable is thrown
      // without being declared; the return type lets callers write "throw rethrow(...)".
      throw (T)thrown;
   }
}
