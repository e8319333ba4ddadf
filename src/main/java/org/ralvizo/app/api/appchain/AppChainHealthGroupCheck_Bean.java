/*
 * Registers the application-scoped AppChainHealthGroupCheck under the types Object, HealthCheck
 * and its own class, with the HealthGroup qualifier "appchain" plus Any. create builds the
 * instance and injects appChainGateways. get does not return that instance: it returns a client
 * proxy, created once and kept in a volatile field, which resolves the current instance from the
 * application context on each call.
 */
package org.ralvizo.app.api.appchain;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.smallrye.health.api.HealthGroup_ArcAnnotationLiteral;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.Any;

import java.util.Set;
import java.util.function.Supplier;

@SuppressWarnings("unchecked")
public class AppChainHealthGroupCheck_Bean implements InjectableBean<org.ralvizo.app.api.appchain.AppChainHealthGroupCheck>, Supplier<Object>{

    private final java.util.Set<java.lang.reflect.Type> types;
    /**
     * Carries no Default qualifier, so under CDI rules an injection point asks for
     * HealthGroup("appchain") (or Any) to receive this bean.
     */
    private final java.util.Set<java.lang.annotation.Annotation> qualifiers;
    // Client proxy, created lazily
    private volatile org.ralvizo.app.api.appchain.AppChainHealthGroupCheck_ClientProxy proxy;
    private final java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier1;

    /**
     * The volatile field is read once into a local. Two racing threads may each build a proxy and
     * the later write wins; both proxies look the bean up by the same identifier.
     */
    private org.ralvizo.app.api.appchain.AppChainHealthGroupCheck_ClientProxy proxy() {
        org.ralvizo.app.api.appchain.AppChainHealthGroupCheck_ClientProxy v = proxy;
        if (v == null) {
            v = new org.ralvizo.app.api.appchain.AppChainHealthGroupCheck_ClientProxy("YqdUGvcaQ8GZwFDX5KAjcKr0G3E");
            proxy = v;
        }
        return v;
    }

    public AppChainHealthGroupCheck_Bean(java.util.function.Supplier<io.quarkus.arc.InjectableReferenceProvider<?>> injectProviderSupplier1) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            this.types = Set.of(Object.class,
                     Class.forName("org.eclipse.microprofile.health.HealthCheck", false, cl),
                     Class.forName("org.ralvizo.app.api.appchain.AppChainHealthGroupCheck", false, cl));
            this.qualifiers = Set.of(new HealthGroup_ArcAnnotationLiteral("appchain"),
                     Any.Literal.INSTANCE);
            // Fetched only inside create, so the gateways provider is resolved when the real
            // instance is built.
            this.injectProviderSupplier1 = injectProviderSupplier1;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public org.ralvizo.app.api.appchain.AppChainHealthGroupCheck create(CreationalContext<org.ralvizo.app.api.appchain.AppChainHealthGroupCheck> ctx) {
        try {
            // Built directly, without a subclass; the proxy, not this object, is what callers
            // hold.
            org.ralvizo.app.api.appchain.AppChainHealthGroupCheck instance = new org.ralvizo.app.api.appchain.AppChainHealthGroupCheck();
            
            try {
                InjectableReferenceProvider provider = injectProviderSupplier1.get();
                // A failure here names the appChainGateways field and keeps the original cause.
                instance.appChainGateways = (org.ralvizo.api.appchain.AppChainGateways) provider.get(CreationalContextImpl.child(provider, ctx));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.appchain.AppChainGateways org.ralvizo.app.api.appchain.AppChainHealthGroupCheck.appChainGateways", e);
            }
            
            return instance;
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                // Runtime exceptions pass through as they are; checked ones are wrapped in
                // CreationException.
                throw ((RuntimeException)e);
            }
            throw new jakarta.enterprise.inject.CreationException(e);
        }
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public org.ralvizo.app.api.appchain.AppChainHealthGroupCheck get(CreationalContext<org.ralvizo.app.api.appchain.AppChainHealthGroupCheck> creationalContext) {
        // Ignores the creational context and always returns the shared proxy, so the instance is
        // resolved on each proxied call.
        return proxy();
    }
    
    @Override
    public String getIdentifier() {
        return "YqdUGvcaQ8GZwFDX5KAjcKr0G3E";
    }

    @Override
    public java.util.Set<java.lang.reflect.Type> getTypes() {
        return types;
    }

    @Override
    public java.lang.Class<?> getScope() {
        // ApplicationScoped, unlike the singleton beans, which is why lookups get a proxy instead
        // of the instance.
        return jakarta.enterprise.context.ApplicationScoped.class;
    }
    
    @Override
    public java.util.Set<java.lang.annotation.Annotation> getQualifiers() {
        return qualifiers;
    }

    @Override
    public java.lang.Class<?> getBeanClass() {
        return org.ralvizo.app.api.appchain.AppChainHealthGroupCheck.class;
    }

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
        if (!(obj instanceof InjectableBean)) {
            return false;
        }
        // Any InjectableBean with the same identifier counts as equal; the proxy uses that
        // identifier to find this bean again.
        return "YqdUGvcaQ8GZwFDX5KAjcKr0G3E".equals(((InjectableBean<?>)obj).getIdentifier());
    }
    
    @Override
    public int hashCode() {
        // Fixed for the bean's whole life.
        return -1779274207;
    }
    
    @Override
    public String toString() {
        return Beans.toString(this);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

}
