/*
 * Describes QuarkusRestPathTemplateInterceptor to the ArC container as an interceptor bean. It
 * reports the bean's types, a single binding literal with an empty value, and priority 1010,
 * builds instances on request, and routes around-invoke calls to the instance's restMethodInvoke.
 * The constructor resolves the interceptor class through the thread context class loader, and
 * create fills the instance's request field from the supplied CurrentVertxRequest provider.
 * Equality and hashing rest on the fixed identifier, so any InjectableBean reporting the same
 * identifier counts as equal.
 */
package io.quarkus.resteasy.runtime;

import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.vertx.http.runtime.CurrentVertxRequest;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.spi.InterceptionType;
import jakarta.interceptor.InvocationContext;

import java.util.Set;

public class QuarkusRestPathTemplateInterceptor_Bean implements io.quarkus.arc.InjectableInterceptor<io.quarkus.resteasy.runtime.QuarkusRestPathTemplateInterceptor>, java.util.function.Supplier {

  private final java.util.Set<java.lang.annotation.Annotation> bindings;

  private  final java.util.Set<java.lang.reflect.Type> types;

  private final java.util.function.Supplier<InjectableReferenceProvider<CurrentVertxRequest>> injectProviderSupplier;

  public QuarkusRestPathTemplateInterceptor_Bean(java.util.function.Supplier<InjectableReferenceProvider<CurrentVertxRequest>> injectProviderSupplier) {
    // Passing false to Class.forName loads the interceptor class without running its static
    // initializers; a ClassNotFoundException escapes unchecked through rethrow$ instead of being
    // wrapped.
    var classLoader = java.lang.Thread.currentThread().getContextClassLoader();
    Class<?> aroundInvokeClass;
    try {
      aroundInvokeClass = Class.forName("io.quarkus.resteasy.runtime.QuarkusRestPathTemplateInterceptor", false, classLoader);
    } catch (ClassNotFoundException e) {
      throw rethrow$(e);
    }
    this.types = java.util.Set.of(aroundInvokeClass, Object.class);
    this.injectProviderSupplier = injectProviderSupplier;

    final java.util.HashSet<java.lang.annotation.Annotation>  bindings = new java.util.HashSet<java.lang.annotation.Annotation>();
    bindings.add(new QuarkusRestPathTemplate_ArcAnnotationLiteral(""));
    // The raw cast only changes the generic type, and getInterceptorBindings hands out this same
    // mutable set.
    this.bindings = (java.util.Set) bindings;
  }


  @Override
  public QuarkusRestPathTemplateInterceptor create(CreationalContext context) {
    try {
      var instance = new QuarkusRestPathTemplateInterceptor();
      try {
        // The provider is taken from the supplier on every creation, and the request is obtained
        // with a child creational context derived from the caller's context.
        var provider = injectProviderSupplier.get();
        instance.request = provider.get(CreationalContextImpl.child(provider, context));
      } catch (RuntimeException e) {
        throw new RuntimeException("Error injecting io.quarkus.vertx.http.runtime.CurrentVertxRequest io.quarkus.resteasy.runtime.QuarkusRestPathTemplateInterceptor.request", e);
      }
      return instance;
    } catch (RuntimeException e) {
      throw e;
    } catch (Exception e) {
      throw new CreationException(e);
    }
  }

  @Override
  public Object get() {
    return this;
  }


  @Override
  public QuarkusRestPathTemplateInterceptor get(CreationalContext cc) {
    QuarkusRestPathTemplateInterceptor instance = create(cc);
    // The cast requires the container to pass a CreationalContextImpl, and the new instance is
    // linked to its parent only when it holds dependent instances of its own.
    if (((CreationalContextImpl<?>) cc).hasDependentInstances()) {
      CreationalContextImpl.addDependencyToParent(this, instance, cc);
    }
    return instance;
  }

  @Override
  public java.lang.String getIdentifier() {
    return "u8LIAIDkPWo5QhciC6_gQpPhfbU";
  }

  @Override
  public java.util.Set<java.lang.reflect.Type> getTypes() {
    return types;
  }

  @Override
  public boolean hasPriority() {
    return true;
  }

  @Override
  public int getPriority() {
    return 1010;
  }

  @Override
  public java.lang.Class<?> getBeanClass() {
    return io.quarkus.resteasy.runtime.QuarkusRestPathTemplateInterceptor.class;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof io.quarkus.arc.InjectableBean)) {
      return false;
    }
    return "u8LIAIDkPWo5QhciC6_gQpPhfbU".equals(((io.quarkus.arc.InjectableBean) obj).getIdentifier());
  }

  @Override
  public int hashCode() {
    return 906062446;
  }

  @Override
  public java.lang.String toString() {
    return io.quarkus.arc.impl.Beans.toString(this);
  }

  @Override
  public Set<java.lang.annotation.Annotation> getInterceptorBindings() {
    return bindings;
  }

  @Override
  public boolean intercepts(InterceptionType type) {
    if (InterceptionType.AROUND_INVOKE == type) {
      return true;
    }
    return false;
  }

  @Override
  public Object intercept(InterceptionType type, QuarkusRestPathTemplateInterceptor instance, InvocationContext ctx) {
    try {
      // Only around-invoke is dispatched, matching intercepts; any other type yields null, and any
      // Throwable from restMethodInvoke is rethrown as it is.
      if (InterceptionType.AROUND_INVOKE == type) {
        return instance.restMethodInvoke(ctx);
      }
      return null;
    } catch (Throwable e) {
      throw rethrow$(e);
    }
  }

  // Rethrows any throwable unchecked, without wrapping it
  private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
    throw (T) thrown;
  }

}
