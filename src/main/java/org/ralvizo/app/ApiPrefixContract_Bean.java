/*
 * Bean definition for the application-scoped ApiPrefixContract, which is built from three String
 * configuration values. The constructor wraps each incoming supplier so that it describes the
 * injection point it serves: the config property with its default, the three-String constructor,
 * and the parameter position. create pulls a provider from each wrapped supplier, reads the values
 * in constructor order and builds the instance. get hands callers a lazily built client proxy
 * rather than the instance itself.
 */
package org.ralvizo.app;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.Reflections;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;

public class ApiPrefixContract_Bean implements InjectableBean, Supplier {

  /**
   * Holds Object and ApiPrefixContract; the latter is loaded by name through the thread context
   * class loader without being initialised.
   */
  private final Set types;
  /**
   * Volatile so that a proxy written by one thread is visible to others. Two threads racing
   * through proxy() can each build one, and both resolve the same bean identifier.
   */
  private volatile ApiPrefixContract_ClientProxy proxy;
  private final Supplier yanoApiPrefixSupplier;
  private final Supplier resteasyPathSupplier;
  private final Supplier rootPathSupplier;

  private ApiPrefixContract_ClientProxy proxy() {
    ApiPrefixContract_ClientProxy v = proxy;
    if (v == null) {
      v = new ApiPrefixContract_ClientProxy("hhTOxhZGkAqA4cwbiC8Djnbkn60");
      proxy = v;
    }
    return v;
  }

  public ApiPrefixContract_Bean(Supplier yanoApiPrefixSupplier, Supplier resteasyPathSupplier, Supplier rootPathSupplier) {
    try {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      types = Set.of(
        Object.class
        ,Class.forName("org.ralvizo.app.ApiPrefixContract", false, cl)
      );
      // Feeds parameter 0 of the three-String constructor from yano.api-prefix, defaulting to
      // /api/v1. The same ConfigProperty literal is passed in both annotation sets.
      this.yanoApiPrefixSupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(
        this,
        yanoApiPrefixSupplier,
        String.class,
        new HashSet(Set.of(new ConfigProperty_ArcAnnotationLiteral("yano.api-prefix","/api/v1")))
        ,
        new HashSet(Set.of(new ConfigProperty_ArcAnnotationLiteral("yano.api-prefix","/api/v1")))
        ,
        Reflections.findConstructor(ApiPrefixContract.class,String.class,String.class,String.class),
        0,
        false
      ));
      // Parameter 1 comes from quarkus.resteasy.path, which has the same /api/v1 default as the
      // prefix property.
      this.resteasyPathSupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(
        this,
        resteasyPathSupplier,
        String.class,
        new HashSet(Set.of(new ConfigProperty_ArcAnnotationLiteral("quarkus.resteasy.path","/api/v1")))
        ,
        new HashSet(Set.of(new ConfigProperty_ArcAnnotationLiteral("quarkus.resteasy.path","/api/v1")))
        ,
        Reflections.findConstructor(ApiPrefixContract.class,String.class,String.class,String.class),
        1,
        false
      ));
      // Parameter 2 comes from quarkus.http.root-path, defaulting to "/".
      this.rootPathSupplier = new FixedValueSupplier(new CurrentInjectionPointProvider(
        this,
        rootPathSupplier,
        String.class,
        new HashSet(Set.of(new ConfigProperty_ArcAnnotationLiteral("quarkus.http.root-path","/")))
        ,
        new HashSet(Set.of(new ConfigProperty_ArcAnnotationLiteral("quarkus.http.root-path","/")))
        ,
        Reflections.findConstructor(ApiPrefixContract.class,String.class,String.class,String.class),
        2,
        false
      ));
    } catch (Throwable t) { throw rethrow(t); }
  }

  /**
   * Reads the three values in parameter order, each with a child creational context, so dependents
   * a provider creates are tied to this bean. Runtime exceptions propagate unchanged, and checked
   * ones become CreationException.
   */
  public ApiPrefixContract create(CreationalContext creationalContext) {
    try {
      InjectableReferenceProvider yanoApiPrefixProvider = (InjectableReferenceProvider) yanoApiPrefixSupplier.get();
      String yanoApiPrefixVal = (String) yanoApiPrefixProvider.get(CreationalContextImpl.child(yanoApiPrefixProvider, creationalContext));
      InjectableReferenceProvider resteasyPathProvider = (InjectableReferenceProvider) resteasyPathSupplier.get();
      String resteasyPathVal = (String) resteasyPathProvider.get(CreationalContextImpl.child(resteasyPathProvider, creationalContext));
      InjectableReferenceProvider rootPathProvider = (InjectableReferenceProvider) rootPathSupplier.get();
      String rootPathVal = (String) rootPathProvider.get(CreationalContextImpl.child(rootPathProvider, creationalContext));
      ApiPrefixContract bean = new ApiPrefixContract(yanoApiPrefixVal,resteasyPathVal,rootPathVal);
      return bean;
    } catch (RuntimeException re) {
      throw re;
    } catch (Exception e) {
      throw new CreationException(e);
    }
  }

  public Object get() {
    return this;
  }

  /**
   * Always returns the shared client proxy, never a new ApiPrefixContract; callers reach the real
   * instance through the proxy's delegate lookup.
   */
  public ApiPrefixContract get(CreationalContext creationalContext) {
    return proxy();
  }

  public String getIdentifier() {
    return "hhTOxhZGkAqA4cwbiC8Djnbkn60";
  }

  public Set getTypes() {
    return types;
  }

  public Class getScope() {
    return ApplicationScoped.class;
  }

  public Class getBeanClass() {
    return ApiPrefixContract.class;
  }

  public boolean isSuppressed() {
    return false;
  }

  /**
   * Any InjectableBean reporting the same identifier is equal, whatever its class, and the
   * constant hashCode keeps equal beans hashing alike.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof InjectableBean)) return false;
    return "hhTOxhZGkAqA4cwbiC8Djnbkn60".equals(((InjectableBean) o).getIdentifier());
  }

  public int hashCode() {
    return 566089789;
  }

  public String toString() {
    return Beans.toString(this);
  }

  /**
   * The unchecked cast lets the constructor rethrow any Throwable, checked ones included, without
   * wrapping or declaring it.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
