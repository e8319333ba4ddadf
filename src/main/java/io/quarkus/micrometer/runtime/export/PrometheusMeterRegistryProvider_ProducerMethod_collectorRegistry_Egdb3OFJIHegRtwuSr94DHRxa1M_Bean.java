/*
 * Describes the CollectorRegistry returned by the provider's collectorRegistry() method as a
 * default bean of types CollectorRegistry and Object. create fetches the provider instance through
 * the declaring-bean supplier and calls collectorRegistry() with no arguments.
 * get(CreationalContext) calls create on every lookup, so nothing is cached here. When the
 * caller's context holds dependents, get ties the result to that context. Unlike the registry
 * bean, the provider instance is not destroyed after use.
 */
package io.quarkus.micrometer.runtime.export;

import io.prometheus.client.CollectorRegistry;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

/**
 * @see io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProvider#collectorRegistry()
 */
public class PrometheusMeterRegistryProvider_ProducerMethod_collectorRegistry_Egdb3OFJIHegRtwuSr94DHRxa1M_Bean
        implements
            InjectableBean,
            Supplier {

    private final Set<Type> types;
    /**
     * Held as a supplier, so the declaring bean is resolved only when create or getDeclaringBean
     * runs.
     */
    private final Supplier<InjectableBean<PrometheusMeterRegistryProvider>> declaringProviderSupplier;

    public PrometheusMeterRegistryProvider_ProducerMethod_collectorRegistry_Egdb3OFJIHegRtwuSr94DHRxa1M_Bean(
            Supplier<InjectableBean<PrometheusMeterRegistryProvider>> declaringProviderSupplier) {
        try {
            // Set.of needs the two classes to differ; CollectorRegistry is loaded without
            // initialization.
            this.types = Set.of(Class.forName("io.prometheus.client.CollectorRegistry", false,
                    Thread.currentThread().getContextClassLoader()), Object.class);
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable e) {
            // rethrow lets a checked ClassNotFoundException leave the constructor unwrapped.
            throw rethrow(e);
        }
    }

    @Override
    public CollectorRegistry create(CreationalContext creationalContext) {
        try {
            Object declaringProvider;
            CreationalContextImpl ctx;
            PrometheusMeterRegistryProvider producerInstance;
            {
                declaringProvider = declaringProviderSupplier.get();
                // A fresh context owned by this bean is used for the provider lookup; the context
                // passed to create is not consulted.
                ctx = new CreationalContextImpl<>(this);
                producerInstance = (PrometheusMeterRegistryProvider) ((InjectableReferenceProvider) declaringProvider)
                        .get(ctx);
            }

            // No destroy call follows, so the provider instance is left as the declaring bean
            // supplied it.
            CollectorRegistry instance = producerInstance.collectorRegistry();
            return instance;
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                // Unchecked exceptions from collectorRegistry() pass through; only checked ones
                // are wrapped in CreationException.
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
    public CollectorRegistry get(CreationalContext creationalContext) {
        CollectorRegistry instance = create(creationalContext);
        // The cast requires a CreationalContextImpl. The registry is added to the parent only when
        // that context reports dependent instances.
        if (!((CreationalContextImpl<?>) creationalContext).hasDependentInstances()) {
            return instance;
        }
        CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
        return instance;
    }

    @Override
    public String getIdentifier() {
        return "_xo-AQabTAguwfr7XHGbcLZQ1NI";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public InjectableBean<PrometheusMeterRegistryProvider> getDeclaringBean() {
        return declaringProviderSupplier.get();
    }

    @Override
    public Class<PrometheusMeterRegistryProvider> getBeanClass() {
        return PrometheusMeterRegistryProvider.class;
    }

    @Override
    public Class<CollectorRegistry> getImplementationClass() {
        return CollectorRegistry.class;
    }

    @Override
    public boolean isDefaultBean() {
        // As a default bean, the container picks it only when no other enabled bean provides
        // CollectorRegistry.
        return true;
    }

    @Override
    public InjectableBean.Kind getKind() {
        return InjectableBean.Kind.PRODUCER_METHOD;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof InjectableBean)) {
            return false;
        }
        InjectableBean<?> other = (InjectableBean<?>) o;
        // Only the identifiers are compared.
        return "_xo-AQabTAguwfr7XHGbcLZQ1NI".equals(other.getIdentifier());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the identifier-based equals.
        return -317169174;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the original throwable is thrown as it is.
        throw (T) thrown;
    }

}
