/*
 * Describes MempoolAdminResource to the container as a singleton and builds its instance on
 * demand. The constructor keeps the providers it is handed, but wraps the two config-backed ones
 * so they know which field and property they fill. create builds the intercepting subclass first,
 * fills apiKey, enabled and gateway in that order, and only then marks the instance constructed.
 * get asks the active singleton context for the instance, which calls create the first time and
 * returns the same object afterwards. Equality rests on the fixed identifier string.
 */
package org.ralvizo.app.api.tx;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.ParameterizedTypeImpl;
import io.quarkus.arc.impl.Reflections;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.literal.InjectLiteral;
import jakarta.inject.Singleton;

import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;

public class MempoolAdminResource_Bean implements InjectableBean<org.ralvizo.app.api.tx.MempoolAdminResource>, Supplier<Object> {

    /**
     * The bean types reported by getTypes are Object and the resource class. The resource class is
     * loaded without being initialised, through the thread's context class loader.
     */
    private final Set<Type> types;
    private final Supplier<InjectableReferenceProvider<java.util.Optional<java.lang.String>>> injectProviderSupplier1;
    private final Supplier<InjectableReferenceProvider<java.lang.Boolean>> injectProviderSupplier2;
    private final Supplier<InjectableReferenceProvider<org.ralvizo.api.MempoolAdminGateway>> injectProviderSupplier3;
    private final Supplier<InjectableInterceptor<org.ralvizo.app.api.tx.MempoolAdminResource>> interceptorProviderSupplier4;

    @SuppressWarnings({"rawtypes","unchecked"})
    public MempoolAdminResource_Bean(Supplier<InjectableReferenceProvider<java.util.Optional<java.lang.String>>> injectProviderSupplier1, Supplier<InjectableReferenceProvider<java.lang.Boolean>> injectProviderSupplier2, Supplier<InjectableReferenceProvider<org.ralvizo.api.MempoolAdminGateway>> injectProviderSupplier3, Supplier<InjectableInterceptor<org.ralvizo.app.api.tx.MempoolAdminResource>> interceptorProviderSupplier4) {
        try {
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.app.api.tx.MempoolAdminResource", false, Thread.currentThread().getContextClassLoader()));

            java.util.Set<java.lang.annotation.Annotation> qualifiers1 = new HashSet<>();
            // qualifiers1 holds only the config literal. annotations1 below repeats that literal
            // and adds @Inject, matching what the field declares.
            qualifiers1.add(new ConfigProperty_ArcAnnotationLiteral("yano.mempool.admin.api-key", "org.eclipse.microprofile.config.configproperty.unconfigureddvalue"));
            java.util.Set<java.lang.annotation.Annotation> annotations1 = new HashSet<>();
            annotations1.add(InjectLiteral.INSTANCE);
            annotations1.add(new ConfigProperty_ArcAnnotationLiteral("yano.mempool.admin.api-key", "org.eclipse.microprofile.config.configproperty.unconfigureddvalue"));
            java.lang.reflect.Field field1 = Reflections.findField(MempoolAdminResource.class, "apiKey");
            // Wraps the incoming provider so it is told this injection point: field apiKey,
            // declared type Optional<String>, and the qualifiers and annotations. The provider can
            // then see which property and type it is serving. FixedValueSupplier returns this same
            // wrapper on every get.
            this.injectProviderSupplier1 = new FixedValueSupplier(new io.quarkus.arc.impl.CurrentInjectionPointProvider<java.util.Optional<java.lang.String>>(this, injectProviderSupplier1, new ParameterizedTypeImpl(java.util.Optional.class, new java.lang.reflect.Type[] { java.lang.String.class }, null), qualifiers1, annotations1, field1, -1, false));

            java.util.Set<java.lang.annotation.Annotation> qualifiers2 = new HashSet<>();
            qualifiers2.add(new ConfigProperty_ArcAnnotationLiteral("yano.mempool.admin.enabled", "false"));
            java.util.Set<java.lang.annotation.Annotation> annotations2 = new HashSet<>();
            annotations2.add(InjectLiteral.INSTANCE);
            annotations2.add(new ConfigProperty_ArcAnnotationLiteral("yano.mempool.admin.enabled", "false"));
            java.lang.reflect.Field field2 = Reflections.findField(MempoolAdminResource.class, "enabled");
            // Same wrapping for enabled, which is declared with primitive type boolean and whose
            // config literal gives "false" as its default.
            this.injectProviderSupplier2 = new FixedValueSupplier(new io.quarkus.arc.impl.CurrentInjectionPointProvider<java.lang.Boolean>(this, injectProviderSupplier2, boolean.class, qualifiers2, annotations2, field2, -1, false));

            // The gateway and interceptor providers need no injection-point data, so they are
            // stored as given.
            this.injectProviderSupplier3 = injectProviderSupplier3;

            this.interceptorProviderSupplier4 = interceptorProviderSupplier4;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public MempoolAdminResource create(CreationalContext<org.ralvizo.app.api.tx.MempoolAdminResource> creationalContext) {
        try {
            // The interceptor bean is fetched on every create; the subclass constructor obtains
            // its instance.
            InjectableInterceptor _interceptorInstance = (InjectableInterceptor) interceptorProviderSupplier4.get();

            // The subclass is built before any field is set, so its constructed flag stays false
            // while injection runs and calls made meanwhile skip the interceptor.
            MempoolAdminResource_Subclass instance = new MempoolAdminResource_Subclass(creationalContext, _interceptorInstance);

            try {
                InjectableReferenceProvider _injectProvider;
                _injectProvider = injectProviderSupplier1.get();
                // Each dependency is obtained with a child creational context, so dependent
                // objects it creates are tied to this bean.
                java.lang.Object _injectCtx = _injectProvider.get(CreationalContextImpl.child(_injectProvider, creationalContext));
                instance.apiKey = (java.util.Optional<java.lang.String>) _injectCtx;
            } catch (RuntimeException e) {
                // Runtime failures are rewrapped with the field's full description so the message
                // names what could not be injected.
                throw new RuntimeException("Error injecting java.util.Optional<java.lang.String> org.ralvizo.app.api.tx.MempoolAdminResource.apiKey", e);
            }

            try {
                InjectableReferenceProvider _injectProvider;
                _injectProvider = injectProviderSupplier2.get();
                // The injectible field may be primitive and the producer may return null - we need to perform a null check
                java.lang.Object _injectCtx = _injectProvider.get(CreationalContextImpl.child(_injectProvider, creationalContext));
                if (_injectCtx == null) { _injectCtx = false; }
                // Example: a provider returning null yields false here, instead of a
                // NullPointerException from unboxing.
                instance.enabled = (boolean) _injectCtx;
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting boolean org.ralvizo.app.api.tx.MempoolAdminResource.enabled", e);
            }

            try {
                InjectableReferenceProvider _injectProvider;
                _injectProvider = injectProviderSupplier3.get();
                java.lang.Object _injectCtx = _injectProvider.get(CreationalContextImpl.child(_injectProvider, creationalContext));
                instance.gateway = (org.ralvizo.api.MempoolAdminGateway) _injectCtx;
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.MempoolAdminGateway org.ralvizo.app.api.tx.MempoolAdminResource.gateway", e);
            }
            // Turns interception on. It is never reached if any injection above throws, and in
            // that case no instance is returned.
            instance.arc$markConstructed();
            return instance;
        } catch (Exception e) {
            // Runtime exceptions, including the rewrapped injection errors, pass through as they
            // are; only checked ones become CreationException.
            if (e instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            throw new CreationException(e);
        }
    }

    @Override
    public Class<?> getBeanClass() {
        return org.ralvizo.app.api.tx.MempoolAdminResource.class;
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<? extends java.lang.annotation.Annotation> getScope() {
        return Singleton.class;
    }

    @Override
    public String getIdentifier() {
        return "SacNhzU7s9KuQkg1YKRCXpqjwAc";
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public MempoolAdminResource get(CreationalContext<MempoolAdminResource> arg0) {
        // The passed context is ignored. A new context bound to this bean lets the singleton
        // context create the instance once and hand back the same object afterwards.
        return Arc.requireContainer().getActiveContext(Singleton.class).get(this,
                new CreationalContextImpl<org.ralvizo.app.api.tx.MempoolAdminResource>(this));
    }

    @Override
    public Object get() {
        // As a Supplier, this bean hands back the bean descriptor itself.
        return this;
    }

    @Override
    public int hashCode() {
        // Fixed value, the same for every instance of this class.
        return -2129531388;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) { return true; }
        if (obj == null) { return false; }
        // Any InjectableBean reporting the same identifier counts as equal, whatever its class.
        if (!(obj instanceof InjectableBean)) { return false; }
        InjectableBean other = (InjectableBean) obj;
        return "SacNhzU7s9KuQkg1YKRCXpqjwAc".equals(other.getIdentifier());
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable unchecked, so checked exceptions pass the constructor unwrapped
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
