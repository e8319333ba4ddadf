/*
 * Wraps EvaluationResource so evaluateCbor and evaluateHex pass through a single around-invoke
 * interceptor bound to the path template /api/v1/utils/txs/evaluate. The constructor obtains the
 * interceptor instance and records, per method, the chain, the reflected Method, the binding set
 * and an invoker. The overrides hand calls to InvocationContexts once arc$constructed is true, and
 * otherwise call the parent body at once. The flag is set by arc$markConstructed, which
 * EvaluationResource_Bean calls after injecting txEvaluationGateway.
 */
package org.ralvizo.app.api.utils;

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
 * Quarkus ARC subclass for EvaluationResource with interceptor support.
 */
public class EvaluationResource_Subclass extends EvaluationResource implements Subclass {
   /**
    * Metadata for evaluateCbor (arc$0) and evaluateHex (arc$1); both stay null until
    * arc$initMetadata0 runs at the end of the constructor.
    */
   private InterceptedMethodMetadata arc$0;
   private InterceptedMethodMetadata arc$1;
   /**
    * Read on every call and written once; volatile makes that write visible across request
    * threads.
    */
   private volatile boolean arc$constructed;

   public EvaluationResource_Subclass(CreationalContext context, InjectableInterceptor interceptor) {
      Object interceptorInstance = interceptor.get(CreationalContextImpl.child(context));
      Map interceptors = new HashMap();
      Map bindings = new HashMap();
      interceptors.put("i1", List.of(InterceptorInvocation.aroundInvoke(interceptor, interceptorInstance)));
      bindings.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/utils/txs/evaluate")));
      this.arc$initMetadata0(interceptors, bindings);
   }

   /**
    * Evaluates a transaction provided as CBOR bytes.
    */
   public Response evaluateCbor(byte[] cbor) {
      // For example, a call made from EvaluationResource's constructor sees false and takes the
      // else branch, since arc$0 is not built yet.
      if (this.arc$constructed) {
         Object[] args = new Object[]{cbor};

         try {
            return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$0);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            // Checked exceptions are wrapped so the method keeps its undeclared-throws signature;
            // RuntimeExceptions above leave unwrapped.
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      } else {
         return this.evaluateCbor$$superforward(cbor);
      }
   }

   public Response evaluateCbor$$superforward(byte[] cbor) {
      return super.evaluateCbor(cbor);
   }

   /**
    * Evaluates a transaction provided as hexadecimal string.
    */
   public Response evaluateHex(String hex) {
      if (this.arc$constructed) {
         Object[] args = new Object[]{hex};

         try {
            return (Response)InvocationContexts.performAroundInvoke(this, args, this.arc$1);
         } catch (RuntimeException e) {
            throw e;
         } catch (Exception e) {
            throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
         }
      } else {
         return this.evaluateHex$$superforward(hex);
      }
   }

   public Response evaluateHex$$superforward(String hex) {
      return super.evaluateHex(hex);
   }

   private void arc$initMetadata0(Map interceptors, Map bindings) {
      Object interceptorChain = interceptors.get("i1");
      Class[] evaluateCborParams = new Class[]{byte[].class};
      // Looked up on EvaluationResource, not the subclass, with an exact match on one byte[]
      // parameter, so it names the declared business method.
      Method evaluateCborMethod = Reflections.findMethod(EvaluationResource.class, "evaluateCbor", evaluateCborParams);
      Object bindingSet = bindings.get("b1");
      BiFunction methodInvoker = new BiFunction() {
         public Object apply(Object target, Object invocationContext) {
            Object[] methodParams = ((InvocationContext)invocationContext).getParameters();
            // Last step of the chain: casts the current first parameter back to byte[] and calls
            // the parent body, bypassing evaluateCbor so the call does not loop back into this
            // chain.
            return ((EvaluationResource_Subclass)target).evaluateCbor$$superforward((byte[])methodParams[0]);
         }
      };
      // The same interceptor list and binding set objects are reused for arc$1 below.
      this.arc$0 = new InterceptedMethodMetadata((List)interceptorChain, evaluateCborMethod, (Set)bindingSet, methodInvoker);
      Class[] evaluateHexParams = new Class[]{String.class};
      Method evaluateHexMethod = Reflections.findMethod(EvaluationResource.class, "evaluateHex", evaluateHexParams);
      BiFunction evaluateHexInvoker = new BiFunction() {
         public Object apply(Object target, Object invocationContext) {
            Object[] methodParams = ((InvocationContext)invocationContext).getParameters();
            return ((EvaluationResource_Subclass)target).evaluateHex$$superforward((String)methodParams[0]);
         }
      };
      this.arc$1 = new InterceptedMethodMetadata((List)interceptorChain, evaluateHexMethod, (Set)bindingSet, evaluateHexInvoker);
   }

   public void arc$markConstructed() {
      // One-way switch; nothing here resets it to false.
      this.arc$constructed = true;
   }
}
