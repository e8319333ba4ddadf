package org.ralvizo.app.api.appchain;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Reflections;

import jakarta.enterprise.context.spi.Contextual;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.literal.InjectLiteral;
import jakarta.inject.Singleton;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;
import org.ralvizo.api.appchain.AppChainGateways;
import org.ralvizo.api.plugin.PluginCatalogView;

/**
 * ArC generated bean, do NOT edit!
 */
public class AppChainResource_Bean
    implements
        InjectableBean,
        Supplier {

    private final Set types;
    private final Supplier gatewaysProviderSupplier;
    private final Supplier pluginCatalogProviderSupplier;
    private final Supplier releaseCatalogDigestProviderSupplier;
    private final Supplier resolvedConfigDigestProviderSupplier;
    private final Supplier interceptorProviderSupplier;

    public AppChainResource_Bean(Supplier gatewaysProviderSupplier, Supplier pluginCatalogProviderSupplier, Supplier declaringProviderSupplier, Supplier declaringProviderSupplier1, Supplier interceptorProviderSupplier) {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Object object = null;
            Class class1 = Object.class;
            Object object1 = null;
            HashSet hashSet = new HashSet();
            hashSet.add(class1);
            hashSet.add(Class.forName("org.ralvizo.app.api.appchain.AppChainResource", false, classLoader));
            types = Set.of(hashSet.toArray());
            this.gatewaysProviderSupplier = gatewaysProviderSupplier;
            this.pluginCatalogProviderSupplier = pluginCatalogProviderSupplier;
            HashSet hashSet1 = new HashSet();
            hashSet1.add(new ConfigProperty_ArcAnnotationLiteral("yano.app-chain.dx.release-catalog-digest", "org.eclipse.microprofile.config.configproperty.unconfigureddvalue"));
            HashSet hashSet2 = new HashSet();
            hashSet2.add(InjectLiteral.INSTANCE);
            hashSet2.add(new ConfigProperty_ArcAnnotationLiteral("yano.app-chain.dx.release-catalog-digest", "org.eclipse.microprofile.config.configproperty.unconfigureddvalue"));
            Field field = Reflections.findField(AppChainResource.class, "releaseCatalogDigest");
            Object object2 = null;
            Object object3 = null;
            Class class2 = String.class;
            Type[] type = {class2};
            Class class3 = Optional.class;
            ParameterizedTypeImpl parameterizedType = new ParameterizedTypeImpl(class3, type, null);
            CurrentInjectionPointProvider currentInjectionPointProvider = new CurrentInjectionPointProvider(this, declaringProviderSupplier, parameterizedType, hashSet1, hashSet2, field, -1, false);
            releaseCatalogDigestProviderSupplier = new FixedValueSupplier(currentInjectionPointProvider);
            HashSet hashSet3 = new HashSet();
            hashSet3.add(new ConfigProperty_ArcAnnotationLiteral("yano.app-chain.dx.resolved-config-digest", "org.eclipse.microprofile.config.configproperty.unconfigureddvalue"));
            HashSet hashSet4 = new HashSet();
            hashSet4.add(InjectLiteral.INSTANCE);
            hashSet4.add(new ConfigProperty_ArcAnnotationLiteral("yano.app-chain.dx.resolved-config-digest", "org.eclipse.microprofile.config.configproperty.unconfigureddvalue"));
            Field field1 = Reflections.findField(AppChainResource.class, "resolvedConfigDigest");
            Object object4 = null;
            Object object5 = null;
            Class class4 = String.class;
            Type[] type1 = {class4};
            Class class5 = Optional.class;
            ParameterizedTypeImpl parameterizedType1 = new ParameterizedTypeImpl(class5, type1, null);
            CurrentInjectionPointProvider currentInjectionPointProvider1 = new CurrentInjectionPointProvider(this, declaringProviderSupplier1, parameterizedType1, hashSet3, hashSet4, field1, -1, false);
            resolvedConfigDigestProviderSupplier = new FixedValueSupplier(currentInjectionPointProvider1);
            this.interceptorProviderSupplier = interceptorProviderSupplier;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public AppChainResource create(CreationalContext creationalContext) {
        try {
            Object object = interceptorProviderSupplier.get();
            AppChainResource_Subclass instance = new AppChainResource_Subclass(creationalContext, (InjectableInterceptor)object);
            {
                try {
                    object = gatewaysProviderSupplier.get();
                    Object injectedReference = ((InjectableReferenceProvider)object).get(CreationalContextImpl.child((InjectableReferenceProvider)object, creationalContext));
                    instance.appChainGateways = (AppChainGateways)injectedReference;
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error injecting org.ralvizo.api.appchain.AppChainGateways org.ralvizo.app.api.appchain.AppChainResource.appChainGateways", e);
                }
                try {
                    object = pluginCatalogProviderSupplier.get();
                    Object injectedReference = ((InjectableReferenceProvider)object).get(CreationalContextImpl.child((InjectableReferenceProvider)object, creationalContext));
                    instance.pluginCatalog = (PluginCatalogView)injectedReference;
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error injecting org.ralvizo.api.plugin.PluginCatalogView org.ralvizo.app.api.appchain.AppChainResource.pluginCatalog", e);
                }
                try {
                    object = releaseCatalogDigestProviderSupplier.get();
                    Object injectedReference = ((InjectableReferenceProvider)object).get(CreationalContextImpl.child((InjectableReferenceProvider)object, creationalContext));
                    instance.releaseCatalogDigest = (Optional)injectedReference;
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error injecting java.util.Optional<java.lang.String> org.ralvizo.app.api.appchain.AppChainResource.releaseCatalogDigest", e);
                }
                try {
                    object = resolvedConfigDigestProviderSupplier.get();
                    Object injectedReference = ((InjectableReferenceProvider)object).get(CreationalContextImpl.child((InjectableReferenceProvider)object, creationalContext));
                    instance.resolvedConfigDigest = (Optional)injectedReference;
                } catch (RuntimeException e) {
                    throw new RuntimeException("Error injecting java.util.Optional<java.lang.String> org.ralvizo.app.api.appchain.AppChainResource.resolvedConfigDigest", e);
                }
                instance.arc$markConstructed();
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
        return "WDzmxRd1bSkC4jN9Az5JUtzOrAU".equals(((InjectableBean)object).getIdentifier());
    }

    public Object get() {
        return this;
    }

    public AppChainResource get(CreationalContext creationalContext) {
        ArcContainer container = Arc.requireContainer();
        InjectableContext context = container.getActiveContext(Singleton.class);
        return (AppChainResource)context.get((Contextual)this, (CreationalContext)new CreationalContextImpl((Contextual)this));
    }

    public String getIdentifier() {
        return "WDzmxRd1bSkC4jN9Az5JUtzOrAU";
    }

    public Set getTypes() {
        return types;
    }

    public Class getScope() {
        return Singleton.class;
    }

    public Class getBeanClass() {
        return AppChainResource.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public int hashCode() {
        return 317469811;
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
