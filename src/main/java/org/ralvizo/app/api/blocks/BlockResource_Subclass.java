/*
 * Extends BlockResource so that getBlock and getLatestBlock run through a single around-invoke
 * interceptor. The constructor builds the interceptor chain and two binding sets, one per path
 * template, and initMetadata links each method to its superclass Method, its bindings and a
 * callback that ends the chain at the matching superforward method. A volatile constructed flag
 * keeps interception off until the bean's create calls arc$markConstructed.
 */
package org.ralvizo.app.api.blocks;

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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class BlockResource_Subclass extends BlockResource
    implements Subclass {
  /**
   * These give the callbacks a public route into the superclass bodies, which an anonymous class
   * cannot reach with super.
   */
  public Response getBlock$$superforward(String hashOrNumber) {
    return super.getBlock(hashOrNumber);
  }

  public Response getLatestBlock$$superforward() {
    return super.getLatestBlock();
  }

  private InterceptedMethodMetadata getBlockMetadata;

  private InterceptedMethodMetadata getLatestBlockMetadata;

  /**
   * Volatile, so a call on another thread sees the flag once arc$markConstructed has set it.
   */
  private volatile boolean constructed;

  public BlockResource_Subclass(CreationalContext creationalContext,
      InjectableInterceptor interceptor_0) {
    Object instance1 = interceptor_0.get(CreationalContextImpl.child(creationalContext));
    Map interceptors0 = new HashMap<>();
    Map bindings0 = new HashMap<>();
    interceptors0.put("i1",
        List.of(InterceptorInvocation.aroundInvoke(interceptor_0, instance1)));
    // Unlike the plugin resource, the two methods get different binding sets: "b1" carries the
    // hashOrNumber template and "b2" carries the latest template.
    bindings0.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/blocks/{hashOrNumber}")));
    bindings0.put("b2", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/blocks/latest")));
    initMetadata(interceptors0, bindings0);
  }

  public Response getBlock(String hashOrNumber) {
    // Before construction ends, the call skips the chain and runs BlockResource.getBlock directly.
    if (!constructed)
    {
      return getBlock$$superforward(hashOrNumber);
    }
    // hashOrNumber sits at index 0, which is where the getBlock callback reads it.
    Object[] args = new Object[]{hashOrNumber};
    try
    {
      return (Response) InvocationContexts.performAroundInvoke(this,
          args, getBlockMetadata);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }

  public Response getLatestBlock() {
    if (!constructed)
    {
      return getLatestBlock$$superforward();
    }
    // getLatestBlock takes no parameters, so a null array is passed, and its callback never reads
    // any.
    Object[] args = null;
    try
    {
      return (Response) InvocationContexts.performAroundInvoke(this,
          args, getLatestBlockMetadata);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // Only checked exceptions are wrapped; runtime exceptions escape unchanged through the catch
      // above.
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }

  private void initMetadata(Map interceptors_0, Map bindings_0) {
    Object i1 = interceptors_0.get("i1");
    this.getBlockMetadata = new InterceptedMethodMetadata((List) i1,
        Reflections.findMethod(BlockResource.class,"getBlock",new Class[]{String.class}), (Set) bindings_0.get("b1"), new BiFunction() {
          public Object apply(Object target, Object args2) {
            Object[] args = ((InvocationContext) args2).getParameters();
            return ((BlockResource_Subclass) target).getBlock$$superforward((java.lang.String) args[0]);
          }
        });
    this.getLatestBlockMetadata = new InterceptedMethodMetadata((List) i1,
        Reflections.findMethod(BlockResource.class,"getLatestBlock",AnnotationLiterals.EMPTY_CLASS_ARRAY), (Set) bindings_0.get("b2"), new BiFunction() {
          public Object apply(Object target, Object args2) {
            return ((BlockResource_Subclass) target).getLatestBlock$$superforward();
          }
        });
  }

  /**
   * Once set by create after injection, this flag stays true, and every call after that goes
   * through the interceptor.
   */
  public void arc$markConstructed() {
    this.constructed = true;
  }
}
