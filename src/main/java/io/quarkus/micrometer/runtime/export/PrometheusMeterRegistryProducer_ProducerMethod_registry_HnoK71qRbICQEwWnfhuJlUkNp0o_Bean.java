/*
 * Describes the PrometheusMeterRegistry made by the producer's registry method as a singleton bean
 * of types MeterRegistry, PrometheusMeterRegistry and Object. create fetches a producer instance
 * through the declaring-bean supplier under its own context. It then resolves PrometheusConfig,
 * CollectorRegistry, an Optional and a Clock from the four injection suppliers, each in a child of
 * the caller's context. It calls registry with them in that order and destroys the producer
 * instance afterwards. get(CreationalContext) routes through the singleton context, which holds
 * the result so later lookups reuse it. The bean is an alternative with priority 2100.
 */
package io.quarkus.micrometer.runtime.export;

import io.micrometer.core.instrument.Clock;
import io.micrometer.prometheus.PrometheusConfig;
import io.micrometer.prometheus.PrometheusMeterRegistry;
import io.prometheus.client.CollectorRegistry;
import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

/**
 * @see io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProducer#registry
 */
public class PrometheusMeterRegistryProducer_ProducerMethod_registry_HnoK71qRbICQEwWnfhuJlUkNp0o_Bean
        implements
            InjectableBean,
            Supplier {

    private final Set<Type> types;
    /**
     * Suppliers are held instead of resolved beans, so each one is looked up only when create or
     * getDeclaringBean runs.
     */
    private final Supplier<InjectableBean<PrometheusMeterRegistryProducer>> declaringProviderSupplier;
    /**
     * The numeric suffixes 1 to 4 follow the order of registry's parameters.
     */
    private final Supplier<InjectableReferenceProvider<PrometheusConfig>> injectProviderSupplier1;
    private final Supplier<InjectableReferenceProvider<CollectorRegistry>> injectProviderSupplier2;
    private final Supplier<InjectableReferenceProvider<Optional<?>>> injectProviderSupplier3;
    private final Supplier<InjectableReferenceProvider<Clock>> injectProviderSupplier4;

    public PrometheusMeterRegistryProducer_ProducerMethod_registry_HnoK71qRbICQEwWnfhuJlUkNp0o_Bean(
            Supplier<InjectableBean<PrometheusMeterRegistryProducer>> declaringProviderSupplier,
            Supplier<InjectableReferenceProvider<PrometheusConfig>> injectProviderSupplier1,
            Supplier<InjectableReferenceProvider<CollectorRegistry>> injectProviderSupplier2,
            Supplier<InjectableReferenceProvider<Optional<?>>> injectProviderSupplier3,
            Supplier<InjectableReferenceProvider<Clock>> injectProviderSupplier4) {
        try {
            // Set.of rejects duplicates, so the three classes must be distinct; each is loaded
            // without initialization through the context class loader.
            this.types = Set.of(
                    Class.forName("io.micrometer.core.instrument.MeterRegistry", false,
                            Thread.currentThread().getContextClassLoader()),
                    Class.forName("io.micrometer.prometheus.PrometheusMeterRegistry", false,
                            Thread.currentThread().getContextClassLoader()),
                    Object.class);
            this.declaringProviderSupplier = declaringProviderSupplier;
            this.injectProviderSupplier1 = injectProviderSupplier1;
            this.injectProviderSupplier2 = injectProviderSupplier2;
            this.injectProviderSupplier3 = injectProviderSupplier3;
            this.injectProviderSupplier4 = injectProviderSupplier4;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public PrometheusMeterRegistry create(CreationalContext creationalContext) {
        try {
            InjectableBean bean;
            Object declaringProvider;
            CreationalContextImpl ctx;
            PrometheusMeterRegistryProducer producerInstance;
            InjectableReferenceProvider provider;
            CreationalContextImpl ctx1;
            PrometheusConfig registryParam1;
            CreationalContextImpl ctx2;
            CollectorRegistry registryParam2;
            CreationalContextImpl ctx3;
            Optional registryParam3;
            CreationalContextImpl ctx4;
            Clock registryParam4;
            {
                declaringProvider = declaringProviderSupplier.get();
                bean = ((InjectableBean) declaringProvider);
                // The producer instance gets a fresh context owned by this bean rather than a
                // child of the caller's, so destroying it below releases only what was created for
                // it.
                ctx = new CreationalContextImpl<>(this);
                producerInstance = (PrometheusMeterRegistryProducer) ((InjectableReferenceProvider) declaringProvider)
                        .get(ctx);
            }
            {
                provider = injectProviderSupplier1.get();
                // Each argument is resolved in a child of the caller's context, so dependent
                // arguments stay owned by the caller and are not released when the producer is
                // destroyed.
                ctx1 = CreationalContextImpl.child(provider, creationalContext);
                registryParam1 = (PrometheusConfig) provider.get(ctx1);
            }
            {
                provider = injectProviderSupplier2.get();
                ctx2 = CreationalContextImpl.child(provider, creationalContext);
                registryParam2 = (CollectorRegistry) provider.get(ctx2);
            }
            {
                provider = injectProviderSupplier3.get();
                ctx3 = CreationalContextImpl.child(provider, creationalContext);
                // A raw cast; the Optional's contents are not checked here.
                registryParam3 = (Optional) provider.get(ctx3);
            }
            {
                provider = injectProviderSupplier4.get();
                ctx4 = CreationalContextImpl.child(provider, creationalContext);
                registryParam4 = (Clock) provider.get(ctx4);
            }

            // The arguments go to registry in the order 1 to 4, matching the supplier fields.
            PrometheusMeterRegistry instance = producerInstance.registry(registryParam1, registryParam2, registryParam3,
                    registryParam4);
            // The producer instance and its context are destroyed once the registry exists; the
            // returned registry is not tied to ctx.
            bean.destroy(producerInstance, ctx);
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
    public PrometheusMeterRegistry get(CreationalContext creationalContext) {
        // The caller's context is not used; a new one owned by this bean is passed instead, so
        // dependents created for the singleton belong to it rather than to whichever caller asked
        // first.
        return (PrometheusMeterRegistry) Arc.requireContainer()
                .getActiveContext(Singleton.class)
                .get(this, new CreationalContextImpl(this));
    }

    @Override
    public String getIdentifier() {
        return "jVyS8g4ZtNAyiPbr53fVpC4alhs";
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
    public boolean isAlternative() {
        // With isAlternative and hasPriority both true, the priority below enables this
        // alternative and ranks it against other alternatives of the same types; under CDI rules
        // the higher value wins.
        return true;
    }

    @Override
    public boolean hasPriority() {
        return true;
    }

    @Override
    public int getPriority() {
        return 2100;
    }

    @Override
    public InjectableBean<PrometheusMeterRegistryProducer> getDeclaringBean() {
        // Resolved through the supplier on each call rather than cached.
        return declaringProviderSupplier.get();
    }

    @Override
    public Class<PrometheusMeterRegistryProducer> getBeanClass() {
        return PrometheusMeterRegistryProducer.class;
    }

    @Override
    public Class<PrometheusMeterRegistry> getImplementationClass() {
        return PrometheusMeterRegistry.class;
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
        return "jVyS8g4ZtNAyiPbr53fVpC4alhs".equals(other.getIdentifier());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the identifier-based equals.
        return 1305512101;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The original throwable is thrown unchanged; the return type exists only so callers can
        // write throw rethrow(e).
        throw (T) thrown;
    }

}
