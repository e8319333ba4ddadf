package org.ralvizo.app.api.appchain;

import io.micrometer.core.instrument.MeterRegistry;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Reflections;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.literal.InjectLiteral;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;
import org.ralvizo.api.appchain.AppChainGateways;

/**
 * ArC generated bean, do NOT edit!
 */
public class AppChainMetrics_Bean
    implements
        InjectableBean,
        Supplier {

    private final Set types;
    private final Supplier gatewaysProviderSupplier;
    private final Supplier enabledProviderSupplier;
    private final Supplier registryProviderSupplier;
    private volatile AppChainMetrics_ClientProxy proxy;
    private final Supplier firstChainIdProviderSupplier;

    private AppChainMetrics_ClientProxy proxy() {
        AppChainMetrics_ClientProxy proxy = this.proxy;
        if (proxy == null) {
            proxy = new AppChainMetrics_ClientProxy("Kj0wR9kdemE9rThpilmJaOcxTFY");
            this.proxy = proxy;
            return proxy;
        }
        return proxy;
    }

    public AppChainMetrics_Bean(Supplier declaringProviderSupplier, Supplier gatewaysProviderSupplier, Supplier declaringProviderSupplier1, Supplier registryProviderSupplier) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Object object = null;
            Class class1 = Object.class;
            Object object1 = null;
            HashSet hashSet = new HashSet();
            hashSet.add(class1);
            hashSet.add(Class.forName("org.ralvizo.app.api.appchain.AppChainMetrics", false, classLoader));
            types = Set.of(hashSet.toArray());
            HashSet hashSet1 = new HashSet();
            hashSet1.add(new ConfigProperty_ArcAnnotationLiteral("yano.app-chain.enabled", "false"));
            HashSet hashSet2 = new HashSet();
            hashSet2.add(new ConfigProperty_ArcAnnotationLiteral("yano.app-chain.enabled", "false"));
            hashSet2.add(InjectLiteral.INSTANCE);
            Field field = Reflections.findField(AppChainMetrics.class, "appChainEnabled");
            Object object2 = null;
            Class primitiveClass = boolean.class;
            CurrentInjectionPointProvider currentInjectionPointProvider = new CurrentInjectionPointProvider(this, declaringProviderSupplier, primitiveClass, hashSet1, hashSet2, field, -1, false);
            enabledProviderSupplier = new FixedValueSupplier(currentInjectionPointProvider);
            this.gatewaysProviderSupplier = gatewaysProviderSupplier;
            HashSet hashSet3 = new HashSet();
            hashSet3.add(new ConfigProperty_ArcAnnotationLiteral("yano.app-chain.chains[0].chain-id", "org.eclipse.microprofile.config.configproperty.unconfigureddvalue"));
            HashSet hashSet4 = new HashSet();
            hashSet4.add(new ConfigProperty_ArcAnnotationLiteral("yano.app-chain.chains[0].chain-id", "org.eclipse.microprofile.config.configproperty.unconfigureddvalue"));
            hashSet4.add(InjectLiteral.INSTANCE);
            Field field1 = Reflections.findField(AppChainMetrics.class, "firstChainId");
            Object object3 = null;
            Object object4 = null;
            Class class2 = String.class;
            Type[] type = {class2};
            Class class3 = Optional.class;
            ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(class3, type, null);
            CurrentInjectionPointProvider currentInjectionPointProvider1 = new CurrentInjectionPointProvider(this, declaringProviderSupplier1, parameterizedType, hashSet3, hashSet4, field1, -1, false);
            firstChainIdProviderSupplier = new FixedValueSupplier(currentInjectionPointProvider1);
            this.registryProviderSupplier = registryProviderSupplier;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public AppChainMetrics create(CreationalContext creationalContext) {
        try {
            AppChainMetrics instance = new AppChainMetrics();
            {
                try {
                    Object object = enabledProviderSupplier.get();
                    Object injectedReference = ((InjectableReferenceProvider)object).get(CreationalContextImpl.child((InjectableReferenceProvider)object, creationalContext));
                    injectedReference = injectedReference != null ? injectedReference : false;
                    instance.appChainEnabled = (boolean)injectedReference;
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error injecting boolean org.ralvizo.app.api.appchain.AppChainMetrics.appChainEnabled", e);
                }
                try {
                    Object object = gatewaysProviderSupplier.get();
                    Object injectedReference = ((InjectableReferenceProvider)object).get(CreationalContextImpl.child((InjectableReferenceProvider)object, creationalContext));
                    instance.appChainGateways = (AppChainGateways)injectedReference;
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error injecting org.ralvizo.api.appchain.AppChainGateways org.ralvizo.app.api.appchain.AppChainMetrics.appChainGateways", e);
                }
                try {
                    Object object = firstChainIdProviderSupplier.get();
                    Object injectedReference = ((InjectableReferenceProvider)object).get(CreationalContextImpl.child((InjectableReferenceProvider)object, creationalContext));
                    instance.firstChainId = (Optional)injectedReference;
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error injecting java.util.Optional<java.lang.String> org.ralvizo.app.api.appchain.AppChainMetrics.firstChainId", e);
                }
                try {
                    Object object = registryProviderSupplier.get();
                    Object injectedReference = ((InjectableReferenceProvider)object).get(CreationalContextImpl.child((InjectableReferenceProvider)object, creationalContext));
                    instance.registry = (MeterRegistry)injectedReference;
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error injecting io.micrometer.core.instrument.MeterRegistry org.ralvizo.app.api.appchain.AppChainMetrics.registry", e);
                }
                return instance;
            }
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (!(object instanceof InjectableBean)) {
            return false;
        }
        return "Kj0wR9kdemE9rThpilmJaOcxTFY".equals(((InjectableBean)object).getIdentifier());
    }

    public Object get() {
        return this;
    }

    public AppChainMetrics get(CreationalContext creationalContext) {
        return proxy();
    }

    public String getIdentifier() {
        return "Kj0wR9kdemE9rThpilmJaOcxTFY";
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return AppChainMetrics.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public int hashCode() {
        return 85275192;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable object) throws T {
        throw (T) object;
    }
}
