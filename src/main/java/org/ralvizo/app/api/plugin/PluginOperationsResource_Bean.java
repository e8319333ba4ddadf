/*
 * Describes a singleton bean of type PluginOperationsResource to the container and builds its
 * instances. create makes the intercepting subclass with the interceptor from its supplier. It
 * then injects catalog, objectMapper and operations in that order through reference providers, and
 * only after that marks the instance constructed so interception takes effect.
 * get(CreationalContext) goes through the active Singleton context, which returns the stored
 * instance and uses create when none exists yet. Bean identity rests on the identifier string, and
 * equals and the fixed hashCode both follow it.
 */
package org.ralvizo.app.api.plugin;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.plugin.PluginCatalogView;
import org.ralvizo.api.plugin.operations.PluginOperationsView;

public class PluginOperationsResource_Bean implements InjectableBean, Supplier {

  private final Set types;
  /**
   * Each provider supplier is read only inside create, so the providers it yields need to exist
   * only when an instance is built.
   */
  private final Supplier catalogProviderSupplier;
  private final Supplier objectMapperProviderSupplier;
  private final Supplier operationsProviderSupplier;
  private final Supplier interceptorProviderSupplier;

  public PluginOperationsResource_Bean(Supplier catalogProviderSupplier,
      Supplier objectMapperProviderSupplier,
      Supplier operationsProviderSupplier,
      Supplier interceptorProviderSupplier) {
    Class beanClass = null;

    try {
      beanClass = Class.forName("org.ralvizo.app.api.plugin.PluginOperationsResource", false, Thread.currentThread().getContextClassLoader());
    } catch (ClassNotFoundException e) {
      throw rethrow(e);
    }

    // The bean is exposed under exactly two types, Object and the resource class, so a lookup by
    // any other type does not match it.
    types = Set.of(Object.class, beanClass);
    this.catalogProviderSupplier = catalogProviderSupplier;
    this.objectMapperProviderSupplier = objectMapperProviderSupplier;
    this.operationsProviderSupplier = operationsProviderSupplier;
    this.interceptorProviderSupplier = interceptorProviderSupplier;
  }

  @Override
  public PluginOperationsResource create(CreationalContext creationalContext) {
    try {
      InjectableInterceptor instanceInterceptor = (InjectableInterceptor) interceptorProviderSupplier.get();
      PluginOperationsResource_Subclass instance = new PluginOperationsResource_Subclass(creationalContext, instanceInterceptor);
      try {
        InjectableReferenceProvider arg0 = (InjectableReferenceProvider) catalogProviderSupplier.get();
        // Each dependency is fetched with a child of the bean's creational context, so dependent
        // objects made for it belong to this instance.
        instance.catalog = (PluginCatalogView) arg0.get(CreationalContextImpl.child(arg0, creationalContext));
      } catch (RuntimeException e) {
        // The wrapper names the failing injection point, so a broken dependency reports which
        // field it was meant for.
        throw new RuntimeException("Error injecting org.ralvizo.api.plugin.PluginCatalogView org.ralvizo.app.api.plugin.PluginOperationsResource.catalog", e);
      }

      try {
        InjectableReferenceProvider arg0 = (InjectableReferenceProvider) objectMapperProviderSupplier.get();
        instance.objectMapper = (ObjectMapper) arg0.get(CreationalContextImpl.child(arg0, creationalContext));
      } catch (RuntimeException e) {
        throw new RuntimeException("Error injecting com.fasterxml.jackson.databind.ObjectMapper org.ralvizo.app.api.plugin.PluginOperationsResource.objectMapper", e);
      }

      try {
        InjectableReferenceProvider arg0 = (InjectableReferenceProvider) operationsProviderSupplier.get();
        instance.operations = (PluginOperationsView) arg0.get(CreationalContextImpl.child(arg0, creationalContext));
      } catch (RuntimeException e) {
        throw new RuntimeException("Error injecting org.ralvizo.api.plugin.operations.PluginOperationsView org.ralvizo.app.api.plugin.PluginOperationsResource.operations", e);
      }

      // This comes after all three fields are set. Before it, the subclass's business methods skip
      // the interceptor and run the resource code directly.
      instance.arc$markConstructed();
      return instance;
    } catch (Exception e) {
      // Runtime exceptions, including the injection wrappers above, pass through unchanged, and
      // only checked exceptions are wrapped in CreationException.
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      }
      throw new CreationException(e);
    }
  }

  @Override
  public Object get() {
    return this;
  }

  @Override
  public PluginOperationsResource get(CreationalContext creationalContext) {
    return (PluginOperationsResource) Arc.requireContainer()
      .getActiveContext(Singleton.class)
      .get(this, new CreationalContextImpl<>(this));
  }

  @Override
  public String getIdentifier() {
    return "fiDWw1fh-kSSUECvieYiSwbzaXs";
  }

  @Override
  public Set getTypes() {
    return types;
  }

  @Override
  public Class getScope() {
    return Singleton.class;
  }

  @Override
  public Class getBeanClass() {
    return PluginOperationsResource.class;
  }

  @Override
  public boolean isSuppressed() {
    return false;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof  InjectableBean)) {
      return false;
    }
    return "fiDWw1fh-kSSUECvieYiSwbzaXs".equals(((InjectableBean) obj)
      .getIdentifier());
  }

  @Override
  public int hashCode() {
    // The hash is constant because equals compares only identifiers, so beans that are equal
    // always hash alike.
    return -1904373279;
  }

  @Override
  public String toString() {
    return Beans.toString(this);
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Used in the constructor so that a missing resource class surfaces as the original
    // ClassNotFoundException.
    throw (T) thrown;
  }
}
