/*
 * Wraps the three REST methods of PluginOperationsResource so that calls pass through one
 * around-invoke interceptor chain. The constructor obtains the interceptor instance, builds a
 * single-entry chain shared by all three methods and a path-template binding per method.
 * initMetadata then pairs each chain with the reflected method and a function that calls the
 * matching $$superforward method. Until arc$markConstructed sets the volatile flag, each override
 * calls the superclass directly; after that it packs the arguments and runs them through
 * performAroundInvoke with that method's metadata.
 */
package org.ralvizo.app.api.plugin;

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
import jakarta.interceptor.InvocationContext;
import jakarta.ws.rs.core.Response;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class PluginOperationsResource_Subclass extends PluginOperationsResource implements Subclass {

  private InterceptedMethodMetadata bundleMetadata;

  private InterceptedMethodMetadata bundlesMetadata;

  private InterceptedMethodMetadata summaryMetadata;

  /**
   * Volatile so a call on another thread sees the flag once injection has finished. While it is
   * false, overrides call the superclass directly, which keeps calls made before the metadata
   * fields are set away from them.
   */
  private volatile boolean constructed;

  /**
   * The $$superforward methods end the chain: the interceptor's proceed reaches them through the
   * functions built in initMetadata, and they run the resource's own code.
   */
  public Response bundle$$superforward(String bundleId) {
    return super.bundle(bundleId);
  }

  public Response bundles$$superforward(String sourceId, String operationId) {
    return super.bundles(sourceId, operationId);
  }

  public Response summary$$superforward() {
    return super.summary();
  }

  public PluginOperationsResource_Subclass(CreationalContext creationalContext,
      InjectableInterceptor injectableInterceptor) {
    // One interceptor instance is created here under a child of this bean's creational context and
    // is reused by all three methods.
    Object interceptorInstance = injectableInterceptor.get(CreationalContextImpl.child(creationalContext));
    Map interceptorChains = new HashMap();
    Map bindings = new HashMap();
    interceptorChains.put("i1", List.of(InterceptorInvocation.aroundInvoke(injectableInterceptor, interceptorInstance)));
    // Each method gets its own binding set holding its path template, for example
    // "/api/v1/plugin-operations/bundles/{bundleId}" for bundle, and that set goes into that
    // method's metadata.
    bindings
      .put("b1",
          Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/plugin-operations/bundles/{bundleId}")));
    bindings
      .put("b2", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/plugin-operations/bundles")));
    bindings
      .put("b3", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/plugin-operations")));
    initMetadata(interceptorChains, bindings);
  }

  @Override
  public Response bundle(String bundleId) {
    if (!constructed) {
      return bundle$$superforward(bundleId);
    }
    // Arguments go into an array so interceptors can read and replace them through the invocation
    // context before the forward function reads them back.
    Object[] args = new Object[1];
    args[0] = bundleId;
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, args, bundleMetadata);
    } catch (RuntimeException e) {
      // Runtime exceptions pass through unchanged, and checked exceptions, which the method cannot
      // declare, are wrapped in ArcUndeclaredThrowableException.
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }

  @Override
  public Response bundles(String sourceId, String operationId) {
    if (!constructed) {
      return bundles$$superforward(sourceId, operationId);
    }
    Object[] args = new Object[2];
    args[0] = sourceId;
    args[1] = operationId;
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, args, bundlesMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }

  @Override
  public Response summary() {
    if (!constructed) {
      return summary$$superforward();
    }
    // summary takes no arguments, so a null array is passed rather than an empty one.
    Object[] args = null;
    try {
      return (Response) InvocationContexts.performAroundInvoke(this, args, summaryMetadata);
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }

  private void initMetadata(Map interceptors,
      Map bindings) {
    List l0 = (List) interceptors.get("i1");
    Method m0 = Reflections.findMethod(PluginOperationsResource.class, "bundle", new Class[] {String.class});
    bundleMetadata = new InterceptedMethodMetadata(l0, m0, (Set) bindings.get("b1"),
          new BiFunction() {
            @Override
            public Object apply(Object instance, Object ctx) {
              // The arguments come from the invocation context, not the original call, so whatever
              // an interceptor set there is what the resource receives.
              Object[] args = ((InvocationContext) ctx)
                .getParameters();
              return ((PluginOperationsResource_Subclass) instance)
                .bundle$$superforward(
                    (String) args[0]);
            }
          });
    List l1 = (List) interceptors.get("i1");
    Method m1 = Reflections
        .findMethod(PluginOperationsResource.class, "bundles", new Class[] {String.class, String.class});
    bundlesMetadata = new InterceptedMethodMetadata(l1, m1, (Set) bindings.get("b2"),
          new BiFunction() {
            @Override
            public Object apply(Object instance, Object ctx) {
              Object[] args = ((InvocationContext) ctx)
                .getParameters();
              return ((PluginOperationsResource_Subclass) instance)
                .bundles$$superforward(
                    (String) args[0], (String) args[1]);
            }
          });
    List l2 = (List) interceptors.get("i1");
    Method m2 = Reflections
        .findMethod(PluginOperationsResource.class, "summary", AnnotationLiterals.EMPTY_CLASS_ARRAY);
    summaryMetadata = new InterceptedMethodMetadata(l2, m2, (Set) bindings.get("b3"),
          new BiFunction() {
            @Override
            public Object apply(Object instance, Object ctx) {
              return ((PluginOperationsResource_Subclass) instance)
                .summary$$superforward();
            }
          });
  }

  public void arc$markConstructed() {
    // Called by the bean's create after every field is injected, and from then on every call to
    // the three methods is intercepted.
    constructed = true;
  }
}
