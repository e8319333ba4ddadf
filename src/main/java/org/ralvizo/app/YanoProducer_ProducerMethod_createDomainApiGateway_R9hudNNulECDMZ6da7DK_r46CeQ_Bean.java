/*
 * Registers the application-scoped product of YanoProducer.createDomainApiGateway() so it can be
 * injected as DomainApiGateway. get(CreationalContext) hands out one client proxy, created on the
 * first call and reused afterwards. create() makes the underlying object: it pulls the
 * YanoProducer bean from the supplied provider, unwraps that bean's proxy, calls the producer
 * method and refuses a null result. A fixed identifier string is used for equality and is also
 * passed to the proxy. The bean types are loaded in the constructor.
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

import org.ralvizo.api.plugin.domain.DomainApiGateway;
import org.ralvizo.api.plugin.domain.YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_ClientProxy;

public class YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_Bean
        implements
            InjectableBean<DomainApiGateway>,
            Supplier<Object> {

    /**
     * DomainApiGateway and Object, stored unmodifiable; these are the types an injection point can
     * use to reach this bean.
     */
    private final Set<Type> types;
    /**
     * Resolves the YanoProducer bean lazily; create and getDeclaringBean each call it anew.
     */
    private final Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier;
    /**
     * Single client proxy for this bean; volatile so its publication is visible to all threads.
     */
    private volatile YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_ClientProxy proxy;

    /**
     * Checks the local copy for null, builds the proxy with this bean's identifier only then, and
     * returns the stored instance on every later call.
     */
    private YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_ClientProxy proxy() {
        YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_ClientProxy proxy = this.proxy;
        if (proxy == null) {
            proxy = new YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_ClientProxy(
                    "B7YmTbEZH-N1dCtoOvVgZrDZEmc");
            this.proxy = proxy;
        }
        return proxy;
    }

    public YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_Bean(
            Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier) {
        Set<Type> types = new HashSet<>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try {
            // The interface is loaded through the context class loader and is not initialized; a
            // ClassNotFoundException is thrown on unwrapped through rethrow.
            types.add(Class.forName("org.ralvizo.api.plugin.domain.DomainApiGateway", false, classLoader));
            types.add(Object.class);
            this.types = Collections.unmodifiableSet(types);
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public DomainApiGateway create(
            CreationalContext<DomainApiGateway> creationalContext) {
        try {
            Object declaringProvider = declaringProviderSupplier.get();
            // The incoming creationalContext is ignored; a context created for this bean is used
            // to fetch the declaring bean.
            CreationalContextImpl<DomainApiGateway> creationalContextImpl = new CreationalContextImpl<>(this);
            Object beanInstance = ((InjectableReferenceProvider) declaringProvider).get(creationalContextImpl);
            // The YanoProducer reference is a client proxy, and arc_contextualInstance yields the
            // real object on which createDomainApiGateway is called.
            Object instance1 = ((ClientProxy) beanInstance).arc_contextualInstance();
            DomainApiGateway instance = ((YanoProducer) instance1).createDomainApiGateway();
            // A normal-scoped producer must supply an instance, so null triggers
            // IllegalProductException.
            if (instance == null) {
                throw new IllegalProductException(
                        "Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createDomainApiGateway()");
            }
            return instance;
        } catch (Exception e) {
            // RuntimeExceptions, including IllegalProductException, are rethrown directly; checked
            // exceptions are wrapped in CreationException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    @Override
    public Object get() {
        // As a Supplier, this returns this bean rather than a DomainApiGateway.
        return this;
    }

    @Override
    public DomainApiGateway get(CreationalContext<DomainApiGateway> creationalContext) {
        // Every call returns the same proxy; create is not called here.
        return proxy();
    }

    @Override
    public String getIdentifier() {
        return "B7YmTbEZH-N1dCtoOvVgZrDZEmc";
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
        // The cast affects generics only; whatever the supplier throws is rethrown unchanged.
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
        return DomainApiGateway.class;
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
        // Only the identifier is compared, so any InjectableBean with this identifier is equal
        // regardless of its class.
        return "B7YmTbEZH-N1dCtoOvVgZrDZEmc".equals(((InjectableBean<?>) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        // A fixed value for every instance of this class, so equal beans of this class hash the
        // same.
        return 1718385479;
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
     * Throws t unchecked through the type parameter so checked exceptions escape unwrapped;
     * returning RuntimeException lets callers write throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
