/*
 * Exposes ConfigProducer's getLongValue producer method as an injectable bean that yields a Long
 * for config-property injection points. create gets the declaring ConfigProducer instance through
 * its client proxy, gets the current InjectionPoint from a fixed InjectionPointProvider, and
 * passes it to getLongValue. get calls create, then registers the result with the caller's
 * creational context when that context tracks dependent instances. equals compares beans by their
 * identifier string.
 */
package io.smallrye.config.inject;

import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.InjectionPointProvider;
import io.quarkus.arc.impl.ParameterizedTypeImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.Any;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.spi.InjectionPoint;

import java.io.Serializable;
import java.lang.constant.Constable;
import java.lang.constant.ConstantDesc;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;

public class ConfigProducer_ProducerMethod_getLongValue_RpxcpcPhuZFYZcelIYsuy_zhtvE_Bean implements InjectableBean, Supplier {

  private final Set types;

  private final Set qualifiers;

  private final Supplier declaringProviderSupplier;

  private final Supplier injectionPointProviderSupplier;

  public ConfigProducer_ProducerMethod_getLongValue_RpxcpcPhuZFYZcelIYsuy_zhtvE_Bean(Supplier declaringProviderSupplier) {
    Thread.currentThread().getContextClassLoader();
    // The bean can be resolved as Long or as any of its supertypes, including the parameterized
    // Comparable<Long>.
    this.types = Set.of(Serializable.class, new ParameterizedTypeImpl(Comparable.class, new Type[] { Long.class }, null), Long.class, Number.class, Object.class, Constable.class, ConstantDesc.class);
    // It matches @Any and a ConfigProperty literal with an empty name argument.
    this.qualifiers = Set.of(Any.Literal.INSTANCE, new ConfigProperty_ArcAnnotationLiteral("","org.eclipse.microprofile.config.configproperty.unconfigureddvalue"));
    this.declaringProviderSupplier = declaringProviderSupplier;
    // The same provider object serves every create call, since the supplier holds one fixed value.
    this.injectionPointProviderSupplier = new FixedValueSupplier<>(new InjectionPointProvider());
  }

  public Long create(CreationalContext creationalContext) {
    try {
      ConfigProducer instance;
      // The declaring bean hands back a client proxy, so arc_contextualInstance unwraps it and
      // getLongValue runs on the real ConfigProducer.
      instance = (ConfigProducer) ((ClientProxy) ((InjectableReferenceProvider) declaringProviderSupplier.get()).get(new CreationalContextImpl(this))).arc_contextualInstance();
      Object __injectionPointProvider = injectionPointProviderSupplier.get();
      // The child context links the injection point lookup to the caller's creationalContext, so
      // it is released together with that context.
      return instance.getLongValue((InjectionPoint) ((InjectableReferenceProvider) __injectionPointProvider).get(CreationalContextImpl.child((InjectableReferenceProvider) __injectionPointProvider, creationalContext)));
    } catch (Exception e) {
      // Unchecked exceptions pass through unchanged, while checked ones are wrapped in
      // CreationException.
      if (e instanceof RuntimeException) {
        throw (RuntimeException) e;
      } else {
        throw new CreationException(e);
      }
    }
  }

  public Object get() {
    return this;
  }

  public Long get(CreationalContext creationalContext) {
    Long instance = create(creationalContext);
    // The cast requires the ArC creational context implementation.
    CreationalContextImpl ctx = (CreationalContextImpl) creationalContext;
    // With no dependent instances in the context, there is nothing to tie the result to, so it is
    // returned without registration.
    if (!ctx.hasDependentInstances()) {
      return instance;
    }
    CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
    return instance;
  }

  public String getIdentifier() {
    return "9Ztkc1SdWOFgnwS5F1x1IEq6Onk";
  }

  public Set getTypes() {
    return types;
  }

  public Set getQualifiers() {
    return qualifiers;
  }

  public InjectableBean getDeclaringBean() {
    return (InjectableBean) declaringProviderSupplier.get();
  }

  public Class getBeanClass() {
    return ConfigProducer.class;
  }

  public Class getImplementationClass() {
    return Long.class;
  }

  public Kind getKind() {
    return InjectableBean.Kind.PRODUCER_METHOD;
  }

  public boolean isSuppressed() {
    return false;
  }

  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null) {
      return false;
    }
    if(!(o instanceof InjectableBean)) {
      return false;
    }
    // Equality depends only on the identifier, so any InjectableBean that reports the same
    // identifier counts as equal.
    return "9Ztkc1SdWOFgnwS5F1x1IEq6Onk".equals(((InjectableBean) o).getIdentifier());
  }

  public int hashCode() {
    // A fixed hash stays consistent with equals, because equal beans share one identifier.
    return -155048436;
  }

  public String toString() {
    return Beans.toString(this);
  }

}
