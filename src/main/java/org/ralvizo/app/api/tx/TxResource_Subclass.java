/*
 * Extends TxResource so that submitCbor and submitHex run through one around-invoke interceptor
 * chain bound to the path template /api/v1/tx/submit. The constructor builds that chain and a
 * metadata object per method. Each public override packs its argument into an array and hands it
 * to InvocationContexts, whose chain ends in an invoker that calls the matching $$superforward
 * method, which runs TxResource's own code. Interception stays off until arc$markConstructed is
 * called after field injection.
 */
package org.ralvizo.app.api.tx;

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
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

/**
 * Quarkus ARC Subclass wrapper for {@link TxResource}.
 *
 * <p>This class extends TxResource and provides CDI interceptor support
 * for REST method invocation.
 */
public class TxResource_Subclass extends TxResource implements Subclass {
   private InterceptedMethodMetadata arc$0;
   private InterceptedMethodMetadata arc$1;
   /**
    * Volatile so the flag, set once by the bean's create, is seen by every thread that later calls
    * the REST methods.
    */
   private volatile boolean arc$constructed;

   public Response submitCbor$$superforward(byte[] cbor) {
      // Calls the parent body directly, skipping interceptors; used at the end of the chain and
      // before construction ends.
      return super.submitCbor(cbor);
   }

   public Response submitHex$$superforward(String hex) {
      return super.submitHex(hex);
   }

   public TxResource_Subclass(CreationalContext context, InjectableInterceptor interceptor) {
      // The interceptor instance gets a child creational context, so its dependents belong to this
      // object's context.
      Object interceptorInstance = interceptor.get(CreationalContextImpl.child(context));
      Map interceptors = new HashMap();
      Map bindings = new HashMap();
      // Both methods share the list under i1 and the binding set under b1; the keys only link
      // these maps to arc$initMetadata0.
      interceptors.put("i1", List.of(InterceptorInvocation.aroundInvoke(interceptor, interceptorInstance)));
      bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/tx/submit")));
      this.arc$initMetadata0(interceptors, bindings);
   }

   public Response submitCbor(byte[] cbor) {
      // False while TxResource's own constructor runs, when arc$0 is still null, so any call made
      // then goes straight to the parent.
      if (!this.arc$constructed) {
         return this.submitCbor$$superforward(cbor);
      } else {
         Object[] args = new Object[]{cbor};

         try {
            return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$0);
         } catch (RuntimeException e) {
            // Unchecked exceptions from interceptors or the method pass through unchanged; only
            // checked ones are wrapped below.
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   public Response submitHex(String hex) {
      if (!this.arc$constructed) {
         return this.submitHex$$superforward(hex);
      } else {
         Object[] args = new Object[]{hex};

         try {
            return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$1);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      }
   }

   private void arc$initMetadata0(Map interceptors, Map bindings) {
      Object interceptorChain = interceptors.get("i1");
      Class[] submitCborParams = new Class[]{byte[].class};
      Method submitCborMethod = Reflections.findMethod(TxResource.class, "submitCbor", submitCborParams);
      Object bindingSet = bindings.get("b1");
      BiFunction methodInvoker = new BiFunction() {
         public Object apply(Object target, Object invocationContext) {
            // Parameters are read from the invocation context at call time, so an interceptor that
            // replaced them via setParameters passes the new byte array on.
            Object[] methodParams = ((InvocationContext)invocationContext).getParameters();
            return ((TxResource_Subclass)target).submitCbor$$superforward((byte[])methodParams[0]);
         }
      };
      this.arc$0 = new InterceptedMethodMetadata((List)interceptorChain, submitCborMethod, (Set)bindingSet, methodInvoker);
      Class[] submitHexParams = new Class[]{String.class};
      Method submitHexMethod = Reflections.findMethod(TxResource.class, "submitHex", submitHexParams);
      BiFunction submitHexInvoker = new BiFunction() {
         public Object apply(Object target, Object invocationContext) {
            Object[] methodParams = ((InvocationContext)invocationContext).getParameters();
            return ((TxResource_Subclass)target).submitHex$$superforward((String)methodParams[0]);
         }
      };
      this.arc$1 = new InterceptedMethodMetadata((List)interceptorChain, submitHexMethod, (Set)bindingSet, submitHexInvoker);
   }

   public void arc$markConstructed() {
      this.arc$constructed = true;
   }
}
