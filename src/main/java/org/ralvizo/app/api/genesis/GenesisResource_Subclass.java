/*
 * Wraps GenesisResource.getGenesis in the ArC around-invoke chain, with one interceptor bound to
 * the /api/v1/genesis path template. The constructor prepares the chain, the bindings and the
 * metadata. Before arc$markConstructed is called, getGenesis calls the superclass directly.
 * Afterwards it runs through performAroundInvoke, and the forward function returns the original
 * method's Response as the chain's result.
 */
package org.ralvizo.app.api.genesis;

import io.quarkus.arc.ArcUndeclaredThrowableException;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.Subclass;
import io.quarkus.arc.impl.AnnotationLiterals;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.InterceptedMethodMetadata;
import io.quarkus.arc.impl.InterceptorInvocation;
import io.quarkus.arc.impl.InvocationContexts;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.resteasy.runtime.QuarkusRestPathTemplate_ArcAnnotationLiteral;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class GenesisResource_Subclass
      extends GenesisResource
      implements Subclass
{

   /**
    * Chain, Method, bindings and forward function, assigned once in the constructor.
    */
   private InterceptedMethodMetadata arc$0;
   /**
    * volatile, so the flag set by the bean's create method is visible to every thread.
    */
   private volatile boolean arc$constructed;


   /**
    * Calls the superclass method directly. This avoids recursion into the override both when
    * construction is incomplete and at the end of the chain.
    */
   public Response getGenesis$$superforward()
   {
      return super.getGenesis();
   }

   public GenesisResource_Subclass(CreationalContext context, InjectableInterceptor interceptor)
   {
      // The interceptor instance is a dependent of a child creational context.
      Object interceptorInstance = interceptor.get(CreationalContextImpl.child(context));
      HashMap interceptions = new HashMap();
      HashMap bindings = new HashMap();
      // The path template literal becomes the binding set that interceptors see.
      Set pathBindings = Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/genesis"));
      interceptions.put("i1", List.of(InterceptorInvocation.aroundInvoke(interceptor, interceptorInstance)));
      bindings.put("b1", pathBindings);
      this.arc$initMetadata0(interceptions, bindings);
   }


   public Response getGenesis()
   {
      // Calls made before construction completes bypass the interceptor chain
      if (!this.arc$constructed)
      {
         return this.getGenesis$$superforward();
      }
      else
      {
         // getGenesis takes no parameters, so no argument array is passed.
         Object[] args = null;
         try
         {
            // The chain's final result, possibly replaced by an interceptor, is cast to Response.
            return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$0);
         }
         catch (RuntimeException e)
         {
            throw e;
         }
         catch (Exception e)
         {
            // Checked exceptions from the chain are wrapped, and runtime ones pass through
            // unchanged.
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   private void arc$initMetadata0(Map interceptions, Map bindings)
   {
      Object chainObject = interceptions.get("i1");
      List chain = (List)chainObject;
      // The empty class array selects the no-argument getGenesis.
      Method method = Reflections.findMethod(GenesisResource.class, "getGenesis", AnnotationLiterals.EMPTY_CLASS_ARRAY);
      Object bindingsObject = bindings.get("b1");
      BiFunction forward = new BiFunction() {
         public Object apply(Object target, Object invocationContext) {
            // The returned Response becomes the value that proceed yields back through the chain.
            return ((GenesisResource_Subclass)target).getGenesis$$superforward();
         }
      }
      ;
      this.arc$0 = new InterceptedMethodMetadata(chain, method, (Set)bindingsObject, forward);
   }


   public void arc$markConstructed()
   {
      this.arc$constructed = true;
   }
}
