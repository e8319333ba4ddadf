/*
 * Extends PluginDomainResource so that get and post run through an around-invoke interceptor
 * chain. The constructor creates the interceptor instance, wraps it in a one-element chain, pairs
 * it with a binding set holding the path template, and initMetadata turns these into per-method
 * metadata. Each piece of metadata holds the resolved superclass Method and a callback that ends
 * the chain by calling the matching superforward method. Until arc$markConstructed sets the
 * constructed flag, both methods skip interception and call the superclass directly.
 */
package org.ralvizo.app.api.appchain;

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
import jakarta.ws.rs.core.UriInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;

public class PluginDomainResource_Subclass extends PluginDomainResource
    implements Subclass {
  /**
   * The superforward methods give the callbacks in initMetadata a public path to the superclass
   * bodies, since super cannot be called from an anonymous class.
   */
  public Response get$$superforward(String bundleId, String path, UriInfo uri) {
    return super.get(bundleId, path, uri);
  }

  public Response post$$superforward(String bundleId, String path, UriInfo uri, byte[] body) {
    return super.post(bundleId, path, uri, body);
  }

  private InterceptedMethodMetadata getMetadata;

  private InterceptedMethodMetadata postMetadata;

  /**
   * Declared volatile so that the value written by arc$markConstructed is visible to threads that
   * call get or post afterwards.
   */
  private volatile boolean constructed;

  public PluginDomainResource_Subclass(CreationalContext creationalContext,
      InjectableInterceptor interceptor_0) {
    // The interceptor instance is created in a child of the bean's creational context and shared
    // by both methods.
    Object instance1 = interceptor_0.get(CreationalContextImpl.child(creationalContext));
    Map interceptors0 = new HashMap<>();
    Map bindings0 = new HashMap<>();
    interceptors0.put("i1",
        List.of(InterceptorInvocation.aroundInvoke(interceptor_0, instance1)));
    // Both get and post are keyed to the same binding set "b1", because both methods share one
    // path template.
    bindings0.put("b1", Set.of(new QuarkusRestPathTemplate_ArcAnnotationLiteral("/api/v1/plugins/{bundleId}/{path: .+}")));
    initMetadata(interceptors0, bindings0);
  }

  public Response get(String bundleId, String path, UriInfo uri) {
    // Calls made before construction finishes, for example during injection, run without
    // interceptors.
    if (!constructed)
    {
      return get$$superforward(bundleId, path, uri);
    }
    // The order of the arguments must match the indexes the callback in initMetadata reads:
    // bundleId at 0, path at 1, uri at 2.
    Object[] args = new Object[]{bundleId, path, uri};
    try
    {
      return (Response) InvocationContexts.performAroundInvoke(this,
          args, getMetadata);
    }
    catch (RuntimeException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      // Checked exceptions from the chain are wrapped, because get declares none; runtime ones are
      // rethrown as they are.
      throw new ArcUndeclaredThrowableException("Error invoking subclass method", e);
    }
  }

  public Response post(String bundleId, String path, UriInfo uri, byte[] body) {
    if (!constructed)
    {
      return post$$superforward(bundleId, path, uri, body);
    }
    // The body travels as index 3 and is cast back to byte[] by the post callback.
    Object[] args = new Object[]{bundleId, path, uri, body};
    try
    {
      return (Response) InvocationContexts.performAroundInvoke(this,
          args, postMetadata);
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

  private void initMetadata(Map interceptors_0, Map bindings_0) {
    Object i1 = interceptors_0.get("i1");
    // findMethod looks up the superclass method by its exact parameter types, and the callback
    // reads the parameters from the InvocationContext, not from the original array.
    this.getMetadata = new InterceptedMethodMetadata((List) i1,
        Reflections.findMethod(PluginDomainResource.class,"get",new Class[]{String.class, String.class, UriInfo.class}), (Set) bindings_0.get("b1"), new BiFunction() {
          public Object apply(Object target, Object args2) {
            Object[] args = ((InvocationContext) args2).getParameters();
            return ((PluginDomainResource_Subclass) target).get$$superforward((java.lang.String) args[0], (java.lang.String) args[1], (UriInfo) args[2]);
          }
        });
    this.postMetadata = new InterceptedMethodMetadata((List) i1,
        Reflections.findMethod(PluginDomainResource.class,"post",new Class[]{String.class, String.class, UriInfo.class, byte[].class}), (Set) bindings_0.get("b1"), new BiFunction() {
          public Object apply(Object target, Object args2) {
            Object[] args = ((InvocationContext) args2).getParameters();
            return ((PluginDomainResource_Subclass) target).post$$superforward((java.lang.String) args[0], (java.lang.String) args[1], (UriInfo) args[2], (byte[]) args[3]);
          }
        });
  }

  /**
   * Called by the bean's create once every field has been injected; after this, all calls go
   * through the chain.
   */
  public void arc$markConstructed() {
    this.constructed = true;
  }
}
