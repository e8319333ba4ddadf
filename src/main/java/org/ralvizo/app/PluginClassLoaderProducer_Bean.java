/*
 * Bean definition for the singleton PluginClassLoaderProducer, which has a no-argument constructor
 * and no injected dependencies. create instantiates it directly. get(CreationalContext) asks the
 * active Singleton context for the instance, so callers share one object instead of receiving a
 * proxy. The bean types are Object and the producer class, loaded by name.
 */
package org.ralvizo.app;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.util.Set;
import java.util.function.Supplier;

public class PluginClassLoaderProducer_Bean implements InjectableBean, Supplier {

  private final Set types;

  public PluginClassLoaderProducer_Bean() {
    try {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      types = Set.of(
        Object.class
        ,Class.forName("org.ralvizo.app.PluginClassLoaderProducer", false, cl)
      );
    } catch (Throwable t) { throw rethrow(t); }
  }

  public PluginClassLoaderProducer create(CreationalContext creationalContext) {
    try {
      // Checked exceptions from construction are wrapped in CreationException, while runtime ones
      // pass through untouched.
      PluginClassLoaderProducer bean = new PluginClassLoaderProducer();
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

  public PluginClassLoaderProducer get(CreationalContext creationalContext) {
    // A fresh CreationalContextImpl is built on each call, but the Singleton context only uses it
    // when it holds no instance yet.
    return (PluginClassLoaderProducer) Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
  }

  public String getIdentifier() {
    return "BehQakQvePVSzfpoe9mil2YDNrQ";
  }

  public Set getTypes() {
    return types;
  }

  public Class getScope() {
    return Singleton.class;
  }

  public Class getBeanClass() {
    return PluginClassLoaderProducer.class;
  }

  public boolean isSuppressed() {
    return false;
  }

  /**
   * Equality goes by the fixed identifier, matching any InjectableBean that reports it, and the
   * constant hashCode keeps equal beans consistent.
   */
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof InjectableBean)) return false;
    return "BehQakQvePVSzfpoe9mil2YDNrQ".equals(((InjectableBean) o).getIdentifier());
  }

  public int hashCode() {
    return -512727938;
  }

  public String toString() {
    return Beans.toString(this);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
