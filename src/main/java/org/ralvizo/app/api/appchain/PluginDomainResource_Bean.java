/*
 * Describes the singleton bean for PluginDomainResource to the Quarkus ArC container. A call to
 * get(CreationalContext) asks the active Singleton context for the instance, and that context
 * calls create when it needs one. create builds an intercepting PluginDomainResource_Subclass,
 * fills its domainApis and objectMapper fields from reference providers, and only then marks it
 * constructed, which switches its interception on. Two beans count as equal when their identifier
 * strings match.
 */
package org.ralvizo.app.api.appchain;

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

public class PluginDomainResource_Bean
    implements InjectableBean,
        Supplier {
  /**
   * Bean types reported by getTypes: Object and the resource class, resolved once in the
   * constructor.
   */
  private final Set types;

  /**
   * Each supplier is only unwrapped inside create, so a provider is fetched per creation and never
   * in the constructor.
   */
  private final Supplier domainApisSupplier;

  private final Supplier objectMapperSupplier;

  private final Supplier interceptorSupplier;

  public PluginDomainResource_Bean(
      Supplier domainApisSupplier,
      Supplier objectMapperSupplier,
      Supplier interceptorSupplier) {
    try {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      // Passing false to Class.forName loads the class through the context class loader without
      // running its static initializers; a lookup failure such as ClassNotFoundException leaves
      // the constructor through rethrow.
      types = Set.of(Object.class, Class.forName("org.ralvizo.app.api.appchain.PluginDomainResource", false, cl));
      this.domainApisSupplier = domainApisSupplier;
      this.objectMapperSupplier = objectMapperSupplier;
      this.interceptorSupplier = interceptorSupplier;
    } catch (Throwable e) {
      throw rethrow(e);
    }
  }

  public PluginDomainResource create(CreationalContext creationalContext) {
    try {
      // The interceptor comes first because the subclass constructor needs it to build the
      // around-invoke chain before any field is set.
      InjectableInterceptor interceptor = (InjectableInterceptor) interceptorSupplier.get();
      PluginDomainResource_Subclass instance = new PluginDomainResource_Subclass(creationalContext, interceptor);
      try
      {
         InjectableReferenceProvider targetreferenceprovider_0 = (InjectableReferenceProvider) domainApisSupplier.get();
         // The dependency is resolved in a child of this bean's creational context, so objects
         // created for the field are recorded under this creation.
         instance.domainApis = (org.ralvizo.api.plugin.domain.DomainApiGateway) targetreferenceprovider_0.get(CreationalContextImpl.child(targetreferenceprovider_0, creationalContext));
      }
      catch (RuntimeException e)
      {
         // Any runtime failure is wrapped with the full field signature, so the message names
         // exactly which injection point broke.
         throw new RuntimeException("Error injecting org.ralvizo.api.plugin.domain.DomainApiGateway org.ralvizo.app.api.appchain.PluginDomainResource.domainApis", e);
      }
      try
      {
         InjectableReferenceProvider targetreferenceprovider_1 = (InjectableReferenceProvider) objectMapperSupplier.get();
         instance.objectMapper = (com.fasterxml.jackson.databind.ObjectMapper) targetreferenceprovider_1.get(CreationalContextImpl.child(targetreferenceprovider_1, creationalContext));
      }
      catch (RuntimeException e)
      {
         throw new RuntimeException("Error injecting com.fasterxml.jackson.databind.ObjectMapper org.ralvizo.app.api.appchain.PluginDomainResource.objectMapper", e);
      }
      // This runs only after both fields are set; until then the subclass sends calls straight to
      // the superclass, so the interceptor never sees a half-built instance.
      instance.arc$markConstructed();
      return instance;
    } catch (Exception e) {
      // Unchecked exceptions pass through unchanged, and checked ones are wrapped in
      // CreationException.
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      } else {
        throw new CreationException(e);
      }
    }
  }

  /**
   * As a Supplier, the bean yields itself, so whoever holds the supplier gets this bean object.
   */
  public Object get() {
    return this;
  }

  public PluginDomainResource get(CreationalContext creationalContext) {
    // A new CreationalContextImpl is passed on each call; the Singleton context decides whether to
    // return the existing instance or call create.
    return (PluginDomainResource) Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
  }

  public String getIdentifier() {
    return "-9O47TYnwKeGlu0DTczMWi31-KA";
  }

  public Set getTypes() {
    return types;
  }

  public Class getScope() {
    return Singleton.class;
  }

  public Class getBeanClass() {
    return PluginDomainResource.class;
  }

  public boolean isSuppressed() {
    return false;
  }

  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null) {
      return false;
    }
    if (!(obj instanceof InjectableBean)) {
      return false;
    }
    // Equality rests only on the identifier: any InjectableBean reporting the same string is
    // equal, whatever its class.
    return "-9O47TYnwKeGlu0DTczMWi31-KA".equals(((InjectableBean) obj).getIdentifier());
  }

  public int hashCode() {
    // A fixed value independent of any field, so the hash never changes over the bean's life.
    return -632342245;
  }

  public String toString() {
    return Beans.toString(this);
  }

  /**
   * Casting to the type parameter E is erased at runtime, so the original throwable, checked or
   * not, is thrown without being declared; the RuntimeException return type only lets callers
   * write throw rethrow(e).
   */
  private static <E extends Throwable> RuntimeException rethrow(Throwable e) throws E {
    throw (E) e;
  }
}
