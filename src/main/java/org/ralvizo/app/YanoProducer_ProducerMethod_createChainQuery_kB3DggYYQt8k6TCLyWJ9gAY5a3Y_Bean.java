/*
 * Registers the application-scoped product of YanoProducer.createChainQuery() with the ArC
 * container so it can be injected as either ChainQuery or ChainBlockReader. Injection points
 * receive a single client proxy from get(CreationalContext), while create() makes the real object:
 * it fetches the YanoProducer bean through the supplied provider, unwraps its proxy and calls the
 * producer method. A fixed identifier string decides equality and is also passed to the proxy. The
 * bean types are resolved once, in the constructor.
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

import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.YanoProducer_ProducerMethod_createChainQuery_kB3DggYYQt8k6TCLyWJ9gAY5a3Y_ClientProxy;

public class YanoProducer_ProducerMethod_createChainQuery_kB3DggYYQt8k6TCLyWJ9gAY5a3Y_Bean
        implements
            InjectableBean<ChainQuery>,
            Supplier<Object> {

    /**
     * Read-only set of ChainQuery, ChainBlockReader and Object; an injection point declared with
     * any of these can match this bean.
     */
    private final Set<Type> types;
    /**
     * Supplies the YanoProducer bean on every create and getDeclaringBean call; nothing is cached
     * from it.
     */
    private final Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier;
    /**
     * Client proxy created on first request; volatile so other threads see the stored reference.
     */
    private volatile YanoProducer_ProducerMethod_createChainQuery_kB3DggYYQt8k6TCLyWJ9gAY5a3Y_ClientProxy proxy;

    /**
     * Copies the field into a local, builds the proxy with this bean's identifier only when it is
     * still null, and otherwise returns the existing one.
     */
    private YanoProducer_ProducerMethod_createChainQuery_kB3DggYYQt8k6TCLyWJ9gAY5a3Y_ClientProxy proxy() {
        YanoProducer_ProducerMethod_createChainQuery_kB3DggYYQt8k6TCLyWJ9gAY5a3Y_ClientProxy proxy = this.proxy;
        if (proxy == null) {
            proxy = new YanoProducer_ProducerMethod_createChainQuery_kB3DggYYQt8k6TCLyWJ9gAY5a3Y_ClientProxy(
                    "epS6xUWRyzXhO7ZeaIrnYl7BtC8");
            this.proxy = proxy;
        }
        return proxy;
    }

    public YanoProducer_ProducerMethod_createChainQuery_kB3DggYYQt8k6TCLyWJ9gAY5a3Y_Bean(
            Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier) {
        Set<Type> types = new HashSet<>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try {
            // Both interfaces are loaded through the context class loader without being
            // initialized; a missing class reaches the caller unwrapped through rethrow.
            types.add(Class.forName("org.ralvizo.api.ChainQuery", false, classLoader));
            types.add(Class.forName("org.ralvizo.api.ChainBlockReader", false, classLoader));
            types.add(Object.class);
            this.types = Collections.unmodifiableSet(types);
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public ChainQuery create(
            CreationalContext<ChainQuery> creationalContext) {
        try {
            Object declaringProvider = declaringProviderSupplier.get();
            // The caller's creationalContext is ignored; a fresh context owned by this bean is
            // used to resolve the declaring bean.
            CreationalContextImpl<ChainQuery> creationalContextImpl = new CreationalContextImpl<>(this);
            Object beanInstance = ((InjectableReferenceProvider) declaringProvider).get(creationalContextImpl);
            // The YanoProducer reference is a client proxy, so the underlying instance is taken
            // out before createChainQuery is called on it.
            Object instance1 = ((ClientProxy) beanInstance).arc_contextualInstance();
            ChainQuery instance = ((YanoProducer) instance1).createChainQuery();
            // A null product is rejected with IllegalProductException, because an
            // application-scoped bean must have an instance.
            if (instance == null) {
                throw new IllegalProductException(
                        "Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createChainQuery()");
            }
            return instance;
        } catch (Exception e) {
            // Runtime exceptions are rethrown as they are; checked exceptions from the chain are
            // wrapped in CreationException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    @Override
    public Object get() {
        // Used as a Supplier, this gives back this bean object, not a ChainQuery.
        return this;
    }

    @Override
    public ChainQuery get(CreationalContext<ChainQuery> creationalContext) {
        // Always returns the shared proxy; create is not called from here.
        return proxy();
    }

    @Override
    public String getIdentifier() {
        return "epS6xUWRyzXhO7ZeaIrnYl7BtC8";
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
        // The cast only changes the generic type; a failure in the supplier is rethrown without
        // wrapping.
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
        return ChainQuery.class;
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
        // Any InjectableBean whose getIdentifier returns this identifier is equal to this one,
        // even if its class differs.
        return "epS6xUWRyzXhO7ZeaIrnYl7BtC8".equals(((InjectableBean<?>) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        // A fixed value for every instance, consistent with equality based on a fixed identifier.
        return -1660059523;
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
     * Rethrows t unchecked by casting it to the inferred type parameter; returning
     * RuntimeException lets call sites use throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
