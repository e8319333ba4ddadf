/*
 * Producer-method bean for the singleton PluginLoaderHandle named pluginClassLoader. It is exposed
 * as AutoCloseable, Object and PluginLoaderHandle, with the qualifiers Any, Default and Named.
 * create obtains the PluginClassLoaderProducer through the declaring provider supplier and returns
 * its createPluginClassLoader result. destroy fetches the producer again and hands the handle to
 * disposePluginClassLoader. get resolves the single instance from the active Singleton context.
 */
package org.ralvizo.app;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.UncaughtExceptions;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.Any;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.Default;
import jakarta.inject.Named_ArcAnnotationLiteral;
import jakarta.inject.Singleton;

import java.util.Set;
import java.util.function.Supplier;

import org.jboss.logging.Logger;
import org.ralvizo.runtime.plugins.PluginLoaderHandle;

public class PluginClassLoaderProducer_ProducerMethod_createPluginClassLoader_0_IcwvtT_IEscUNKgPVa_e9xXcs_Bean implements InjectableBean, Supplier {

  private final Set types;
  private final Set qualifiers;
  /**
   * The supplier for the declaring producer bean is read on each create, destroy and
   * getDeclaringBean call rather than being resolved in the constructor.
   */
  private final Supplier declaringProviderSupplier;

  public PluginClassLoaderProducer_ProducerMethod_createPluginClassLoader_0_IcwvtT_IEscUNKgPVa_e9xXcs_Bean(Supplier declaringProviderSupplier) {
    try {
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      types = Set.of(
        AutoCloseable.class
        ,Object.class
        ,Class.forName("org.ralvizo.runtime.plugins.PluginLoaderHandle", false, cl)
      );
      qualifiers = Set.of(
        Any.Literal.INSTANCE
        ,Default.Literal.INSTANCE
        ,new Named_ArcAnnotationLiteral("pluginClassLoader")
      );
      this.declaringProviderSupplier = declaringProviderSupplier;
    } catch (Throwable t) { throw rethrow(t); }
  }

  public PluginLoaderHandle create(CreationalContext creationalContext) {
    try {
      InjectableReferenceProvider declaringProvider = (InjectableReferenceProvider) this.declaringProviderSupplier.get();
      // The declaring provider is asked for its instance with a new creational context tied to
      // this bean, and the producer's createPluginClassLoader result becomes this bean's instance.
      PluginLoaderHandle bean = ((PluginClassLoaderProducer) declaringProvider.get(new CreationalContextImpl(this))).createPluginClassLoader();
      return bean;
    } catch (RuntimeException re) {
      throw re;
    } catch (Exception e) {
      throw new CreationException(e);
    }
  }

  public void destroy(PluginLoaderHandle instance, CreationalContext creationalContext) {
    try {
      InjectableReferenceProvider declaringProvider = (InjectableReferenceProvider) this.declaringProviderSupplier.get();
      // Disposal reaches the producer through a separate, ownerless creational context. That
      // context is released after disposePluginClassLoader returns, followed by the handle's own
      // creational context.
      CreationalContext declaringProviderContext = new CreationalContextImpl(null);
      PluginClassLoaderProducer declaringProviderInstance = null;
      declaringProviderInstance = (PluginClassLoaderProducer) declaringProvider.get(declaringProviderContext);
      declaringProviderInstance.disposePluginClassLoader(instance);
      declaringProviderContext.release();
      creationalContext.release();
    } catch (Throwable t) {
      Logger logger = UncaughtExceptions.LOGGER;
      // Without debug logging, only the throwable's toString is appended to the message. With
      // debug enabled, the throwable itself is passed to the logger so its stack trace is
      // recorded.
      if (!logger.isDebugEnabled()) {
        logger.error(
          "Error occurred while destroying instance of PRODUCER METHOD bean "
          + "[types=[java.lang.AutoCloseable, java.lang.Object, org.ralvizo.runtime.plugins.PluginLoaderHandle],"
          + " qualifiers=[@Any, @Default, @Named(\"pluginClassLoader\")],"
          + " target=org.ralvizo.runtime.plugins.PluginLoaderHandle createPluginClassLoader(),"
          + " declaringBean=org.ralvizo.app.PluginClassLoaderProducer]"
          + ": " + t
        );
      } else {
        logger.error(
          "Error occurred while destroying instance of PRODUCER METHOD bean "
          + "[types=[java.lang.AutoCloseable, java.lang.Object, org.ralvizo.runtime.plugins.PluginLoaderHandle],"
          + " qualifiers=[@Any, @Default, @Named(\"pluginClassLoader\")],"
          + " target=org.ralvizo.runtime.plugins.PluginLoaderHandle createPluginClassLoader(),"
          + " declaringBean=org.ralvizo.app.PluginClassLoaderProducer]",
          t
        );
      }
    }
  }

  /**
   * Untyped entry point that casts and defers to the typed destroy. An instance that is not a
   * PluginLoaderHandle throws ClassCastException here, outside the logging try block.
   */
  public void destroy(Object instance, CreationalContext creationalContext) {
    destroy((PluginLoaderHandle) instance, creationalContext);
  }

  public Object get() {
    return this;
  }

  public PluginLoaderHandle get(CreationalContext creationalContext) {
    // Returns the real handle, not a proxy, and hands the Singleton context a creational context
    // to use if it has no instance yet.
    return (PluginLoaderHandle) Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl(this));
  }

  public String getIdentifier() {
    return "0G_ZZGrNzWURSzAeX9Dr7bxgw_Q";
  }

  public Set getTypes() {
    return types;
  }

  public Class getScope() {
    return Singleton.class;
  }

  public Set getQualifiers() {
    return qualifiers;
  }

  public InjectableBean getDeclaringBean() {
    return (InjectableBean) this.declaringProviderSupplier.get();
  }

  public Class getBeanClass() {
    return PluginClassLoaderProducer.class;
  }

  public Class getImplementationClass() {
    return PluginLoaderHandle.class;
  }

  /**
   * Matches the Named qualifier, so lookups by name and by qualifier find the same bean.
   */
  public String getName() {
    return "pluginClassLoader";
  }

  public Kind getKind() {
    return Kind.PRODUCER_METHOD;
  }

  public boolean isSuppressed() {
    return false;
  }

  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null) return false;
    if (!(o instanceof InjectableBean)) return false;
    return "0G_ZZGrNzWURSzAeX9Dr7bxgw_Q".equals(((InjectableBean) o).getIdentifier());
  }

  public int hashCode() {
    return -136032736;
  }

  public String toString() {
    return Beans.toString(this);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
