/*
 * Registers the application-scoped product of YanoProducer.createAppChainGateways() with the ArC
 * container and builds it on demand. Injection points receive one shared client proxy from
 * get(CreationalContext). create() makes the real object: it resolves the YanoProducer bean
 * through the supplied provider, unwraps that bean's proxy and calls the producer method. Lookups
 * and equality use a fixed identifier string, which is also passed to the proxy. The bean types
 * are resolved once, in the constructor.
 */
package org.ralvizo.app;

import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.IllegalProductException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.appchain.AppChainGateways;
import org.ralvizo.api.appchain.YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_ClientProxy;

public class YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_Bean
        implements
            InjectableBean<AppChainGateways>,
            Supplier<Object> {

    /**
     * Types this bean satisfies, the produced interface plus Object, kept read-only so callers
     * cannot change what the bean matches.
     */
    private final Set<Type> types;
    /**
     * Provides the YanoProducer bean; it is asked again on every create and getDeclaringBean call
     * rather than cached here.
     */
    private final Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier;
    /**
     * Client proxy built lazily; volatile so a proxy stored by one thread is visible to other
     * threads.
     */
    private volatile YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_ClientProxy proxy;

    /**
     * Reads the field once into a local, builds the proxy with this bean's identifier on first
     * use, and returns that same object on later calls.
     */
    private YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_ClientProxy proxy() {
        YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_ClientProxy proxy = this.proxy;
        if (proxy == null) {
            proxy = new YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_ClientProxy(
                    "t9-X2WB5_ycKnlZOPdIlY0YPeU4");
            this.proxy = proxy;
        }
        return proxy;
    }

    public YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_Bean(
            Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier) {
        Set<Type> types = new HashSet<>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try {
            // With initialize set to false, Class.forName only loads the interface through the
            // context class loader and does not run its static initializers; a
            // ClassNotFoundException reaches the caller unwrapped through rethrow.
            types.add(Class.forName("org.ralvizo.api.appchain.AppChainGateways", false, classLoader));
            types.add(Object.class);
            this.types = Collections.unmodifiableSet(types);
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public AppChainGateways create(
            CreationalContext<AppChainGateways> creationalContext) {
        try {
            Object declaringProvider = declaringProviderSupplier.get();
            // The creationalContext argument is not used; a fresh context tied to this bean is
            // created for resolving the declaring bean.
            CreationalContextImpl<AppChainGateways> creationalContextImpl = new CreationalContextImpl<>(this);
            Object beanInstance = ((InjectableReferenceProvider) declaringProvider).get(creationalContextImpl);
            // The declaring bean comes back as a client proxy, so it is unwrapped to the actual
            // YanoProducer instance before the producer method is invoked.
            Object instance1 = ((ClientProxy) beanInstance).arc_contextualInstance();
            AppChainGateways instance = ((YanoProducer) instance1).createAppChainGateways();
            // A normal-scoped product must exist, so a null result stops creation with
            // IllegalProductException.
            if (instance == null) {
                throw new IllegalProductException(
                        "Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createAppChainGateways()");
            }
            return instance;
        } catch (Exception e) {
            // Unchecked exceptions, including the IllegalProductException above, pass through
            // unchanged; only checked ones are wrapped in CreationException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    @Override
    public Object get() {
        // Used as a Supplier, this returns the bean object itself, not a product.
        return this;
    }

    @Override
    public AppChainGateways get(CreationalContext<AppChainGateways> creationalContext) {
        // Returns the shared proxy instead of calling create.
        return proxy();
    }

    @Override
    public String getIdentifier() {
        return "t9-X2WB5_ycKnlZOPdIlY0YPeU4";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<? extends Annotation> getScope() {
        return ApplicationScoped.class;
    }

    @Override
    public InjectableBean<?> getDeclaringBean() {
        // cast1 only widens the supplier's generic type; anything its get throws is rethrown
        // unchanged.
        Supplier<InjectableBean<?>> bean = cast1(declaringProviderSupplier);
        try {
            return bean.get();
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public Class<?> getBeanClass() {
        return YanoProducer.class;
    }

    @Override
    public Class<?> getImplementationClass() {
        return AppChainGateways.class;
    }

    @Override
    public Kind getKind() {
        return Kind.PRODUCER_METHOD;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof InjectableBean<?>))
            return false;
        // Equality depends only on the identifier, so any InjectableBean that reports this
        // identifier is equal, whatever its class.
        return "t9-X2WB5_ycKnlZOPdIlY0YPeU4".equals(((InjectableBean<?>) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        // A fixed value shared by every instance, so equal beans of this class always hash alike.
        return 339261922;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    @SuppressWarnings("unchecked")
    private static Supplier<InjectableBean<?>> cast1(Object val) {
        return (Supplier<InjectableBean<?>>) val;
    }

    /**
     * Throws t as an unchecked T so checked exceptions escape unwrapped; the RuntimeException
     * return type lets callers write throw rethrow(e) and end the branch.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
