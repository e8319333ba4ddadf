/*
 * Describes the PrometheusConfig returned by the provider's configure method as a singleton
 * default bean of types MeterRegistryConfig, PrometheusConfig and Object. The constructor builds
 * its one injection supplier itself. That supplier points at parameter 0 of
 * configure(PrometheusRuntimeConfig), found by reflection, and at the beanDeployment supplier the
 * constructor receives. create fetches the provider instance under its own context, resolves the
 * PrometheusRuntimeConfig in a child of the caller's context and passes it to configure.
 * get(CreationalContext) routes through the singleton context, which holds the result for later
 * lookups.
 */
package io.quarkus.micrometer.runtime.export;

import io.micrometer.prometheus.PrometheusConfig;
import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.Qualifiers;
import io.quarkus.arc.impl.Reflections;
import io.quarkus.micrometer.runtime.config.runtime.PrometheusRuntimeConfig;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

/**
 * @see io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProvider#configure
 */
public class PrometheusMeterRegistryProvider_ProducerMethod_configure_YVxzA3UgI5YIJOOaoKLPSpLgWHc_Bean
        implements
            InjectableBean,
            Supplier {

    private final Set<Type> types;
    private final Supplier<InjectableBean<PrometheusMeterRegistryProvider>> declaringProviderSupplier;
    /**
     * There is only one injection supplier, matching configure's single parameter, and it is built
     * in the constructor rather than passed in.
     */
    private final Supplier<InjectableReferenceProvider<PrometheusRuntimeConfig>> injectProviderSupplier1;

    public PrometheusMeterRegistryProvider_ProducerMethod_configure_YVxzA3UgI5YIJOOaoKLPSpLgWHc_Bean(
            Supplier<InjectableBean<PrometheusMeterRegistryProvider>> declaringProviderSupplier,
            Supplier beanDeployment) {
        try {
            // Set.of needs the three classes to be distinct; each is loaded without
            // initialization.
            this.types = Set.of(Class.forName("io.micrometer.core.instrument.config.MeterRegistryConfig", false,
                    Thread.currentThread().getContextClassLoader()),
                    Class.forName("io.micrometer.prometheus.PrometheusConfig", false,
                            Thread.currentThread().getContextClassLoader()),
                    Object.class);
            this.declaringProviderSupplier = declaringProviderSupplier;
            // An empty set means the injection point carries no annotations beyond the default
            // qualifiers.
            Set annotations = Set.of();
            // The reflected method and the index 0 below mark configure's first parameter as the
            // injection point; any failure here leaves the constructor through rethrow.
            Method method = Reflections.findMethod(PrometheusMeterRegistryProvider.class, "configure",
                    PrometheusRuntimeConfig.class);
            // Wrapped so the field has the same Supplier shape as the provider fields of the other
            // beans; the PrometheusRuntimeConfig class is loaded without initialization.
            this.injectProviderSupplier1 = new FixedValueSupplier<>(new CurrentInjectionPointProvider<>(this, beanDeployment,
                    Class.forName("io.quarkus.micrometer.runtime.config.runtime.PrometheusRuntimeConfig", false,
                            Thread.currentThread().getContextClassLoader()),
                    Qualifiers.IP_DEFAULT_QUALIFIERS, annotations, method, 0, false));
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public PrometheusConfig create(CreationalContext creationalContext) {
        try {
            Object declaringProvider;
            CreationalContextImpl ctx;
            PrometheusMeterRegistryProvider producerInstance;
            InjectableReferenceProvider provider;
            CreationalContextImpl ctx1;
            PrometheusRuntimeConfig registryParam1;
            {
                declaringProvider = declaringProviderSupplier.get();
                // A fresh context owned by this bean is used for the provider lookup.
                ctx = new CreationalContextImpl<>(this);
                producerInstance = (PrometheusMeterRegistryProvider) ((InjectableReferenceProvider) declaringProvider)
                        .get(ctx);
            }
            {
                provider = injectProviderSupplier1.get();
                // A child of the caller's context, so a dependent config instance is owned by the
                // caller's context.
                ctx1 = CreationalContextImpl.child(provider, creationalContext);
                registryParam1 = (PrometheusRuntimeConfig) provider.get(ctx1);
            }

            // No destroy call follows configure, so the provider instance is left as supplied.
            PrometheusConfig instance = producerInstance.configure(registryParam1);
            return instance;
        } catch (Exception e) {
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
    public PrometheusConfig get(CreationalContext creationalContext) {
        // The caller's context is not used; a new one owned by this bean is passed, so the
        // singleton's dependents belong to it.
        return (PrometheusConfig) Arc.requireContainer()
                .getActiveContext(Singleton.class)
                .get(this, new CreationalContextImpl(this));
    }

    @Override
    public String getIdentifier() {
        return "T5fH28hX0U_gzCZMMUP1a4ZfbxM";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<? extends Annotation> getScope() {
        return Singleton.class;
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
    public Class<PrometheusConfig> getImplementationClass() {
        return PrometheusConfig.class;
    }

    @Override
    public boolean isDefaultBean() {
        // As a default bean, the container picks it only when no other enabled bean provides these
        // types.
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
        return "T5fH28hX0U_gzCZMMUP1a4ZfbxM".equals(other.getIdentifier());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the identifier-based equals.
        return -1980142419;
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
