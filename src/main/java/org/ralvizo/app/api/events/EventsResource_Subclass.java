/*
 * Wraps EventsResource.stream in the ArC around-invoke chain, with one interceptor bound to the
 * /api/v1/events path template. The constructor builds the chain and the bindings and stores them
 * as metadata. Until arc$markConstructed is called by the bean's create method, stream calls go
 * directly to the superclass. After that they run through InvocationContexts.performAroundInvoke,
 * and the forward function at the end of the chain reaches the original method through
 * stream$$superforward.
 */
package org.ralvizo.app.api.events;

import io.quarkus.arc.ArcUndeclaredThrowableException;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.Subclass;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.InterceptedMethodMetadata;
import io.quarkus.arc.impl.InterceptorInvocation;
import io.quarkus.arc.impl.InvocationContexts;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.resteasy.runtime.QuarkusRestPathTemplate_ArcAnnotationLiteral;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.interceptor.InvocationContext;
import jakarta.ws.rs.sse.Sse;
import jakarta.ws.rs.sse.SseEventSink;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class EventsResource_Subclass
      extends EventsResource
      implements Subclass
{

   /**
    * Holds the interceptor chain, the reflective stream Method, the bindings and the forward
    * function. It is set once, in the constructor.
    */
   private InterceptedMethodMetadata arc$0;
   /**
    * volatile, so the flag set by create is visible to threads that call stream afterwards.
    */
   private volatile boolean arc$constructed;


   /**
    * Calls EventsResource.stream directly and never re-enters the overriding method. Both the
    * bypass path and the chain's end use it.
    */
   public void stream$$superforward(String s, Sse sse, SseEventSink sink)
   {
      super.stream(s, sse, sink);
   }

   public EventsResource_Subclass(CreationalContext context, InjectableInterceptor interceptor)
   {
      // The interceptor instance is created as a dependent under a child of the bean's creational
      // context.
      Object interceptorInstance = interceptor.get(CreationalContextImpl.child(context));
      HashMap interceptions = new HashMap();
      HashMap bindings = new HashMap();
      Set pathBindings = Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/events"));
      // The keys "i1" and "b1" only link this constructor to arc$initMetadata0.
      interceptions.put("i1", List.of(InterceptorInvocation.aroundInvoke(interceptor, interceptorInstance)));
      bindings.put("b1", pathBindings);
      this.arc$initMetadata0(interceptions, bindings);
   }


   public void stream(String s, Sse sse, SseEventSink sink)
   {
      // Calls made before construction completes bypass the interceptor chain
      if (!this.arc$constructed)
      {
         this.stream$$superforward(s, sse, sink);
      }
      else
      {
         // Argument order must match the parameter order, because the forward function reads
         // indices 0, 1 and 2.
         Object[] args = new Object[] { s, sse, sink };
         try
         {
            InvocationContexts.performAroundInvoke(this, args, this.arc$0);
         }
         catch (RuntimeException e)
         {
            // Runtime exceptions from interceptors or the method propagate unchanged. Any checked
            // exception is wrapped in ArcUndeclaredThrowableException.
            throw e;
         }
         catch (Exception e)
         {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   private void arc$initMetadata0(Map interceptions, Map bindings)
   {
      Object chainObject = interceptions.get("i1");
      Class[] parameterTypes = new Class[] {String.class, Sse.class, SseEventSink.class};
      List chain = (List)chainObject;
      // The method is looked up by name and by exact parameter types, which must match stream's
      // signature.
      Method method = Reflections.findMethod(EventsResource.class, "stream", parameterTypes);
      Object bindingsObject = bindings.get("b1");
      BiFunction forward = new BiFunction() {
         public Object apply(Object target, Object invocationContext) {
            // Reads the arguments from the invocation context rather than from the originals, so
            // any parameter changes an interceptor makes reach the method.
            Object[] parameters = ((InvocationContext)invocationContext).getParameters();
            ((EventsResource_Subclass)target).stream$$superforward((String)parameters[0], (Sse)parameters[1], (SseEventSink)parameters[2]);
            // stream is void, so the chain's result is null.
            return null;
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
