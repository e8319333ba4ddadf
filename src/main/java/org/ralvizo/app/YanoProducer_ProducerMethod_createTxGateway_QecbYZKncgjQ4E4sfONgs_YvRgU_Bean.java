/*
 * Exposes YanoProducer.createTxGateway as an application-scoped TxGateway bean, following the same
 * pattern as the TxEvaluationGateway bean above. get always answers with a single lazily built
 * client proxy. create reaches the YanoProducer instance through the declaring bean's supplier,
 * unwrapping its client proxy, and returns the method's non-null result. The types set and the
 * identifier are fixed, and equality and hashing depend only on them.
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

import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.TxGateway;
import org.ralvizo.api.YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_ClientProxy;

public class YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_Bean implements InjectableBean, Supplier {

    private final Set types;

    /**
     * Read again on each create and getDeclaringBean call rather than cached.
     */
    private final Supplier declaringProviderSupplier;

    public YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_Bean(Supplier declaringProviderSupplier) {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            // Loads TxGateway by name without initializing it; a failure is rethrown unchecked.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.api.TxGateway", false, contextClassLoader));
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public TxGateway get(CreationalContext creationalContext) {
        // Hands back the cached proxy; the passed context plays no part.
        return proxy();
    }

    @Override
    public TxGateway create(CreationalContext creationalContext) {
        try {
            InjectableReferenceProvider bean = (InjectableReferenceProvider) declaringProviderSupplier.get();
            // Gets the declaring bean's client proxy, then calls arc_contextualInstance so the
            // producer method runs on the actual YanoProducer object, not the proxy.
            TxGateway instance = ((YanoProducer) ((ClientProxy) bean.get(new CreationalContextImpl<>(this))).arc_contextualInstance()).createTxGateway();
            // Null is illegal here because a normal-scoped bean must back its proxy with an
            // instance.
            if (instance == null) {
                throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createTxGateway()");
            }
            return instance;
        } catch (Exception e) {
            Throwable cause = e;
            // Runtime exceptions propagate as they are; checked exceptions become a
            // CreationException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new CreationException(cause);
        }
    }

    private volatile YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_ClientProxy proxy;

    private YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_ClientProxy proxy() {
        // A single volatile read. Concurrent first calls may create two proxies with the same
        // identifier, and whichever is written last stays cached.
        YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_ClientProxy v = proxy;
        if (v == null) {
            v = new YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_ClientProxy(getIdentifier());
            proxy = v;
        }
        return v;
    }

    @Override
    public String getIdentifier() {
        return "ma0JG8UJDD4LlW11BH0yEyVObOU";
    }

    @Override
    public Set getTypes() {
        return types;
    }

    @Override
    public Class getBeanClass() {
        // Reports YanoProducer, the class declaring the producer method, rather than TxGateway.
        return YanoProducer.class;
    }

    @Override
    public Class getScope() {
        return ApplicationScoped.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public Kind getKind() {
        return InjectableBean.Kind.PRODUCER_METHOD;
    }

    @Override
    public Class<?> getImplementationClass() {
        return TxGateway.class;
    }

    @Override
    public InjectableBean<?> getDeclaringBean() {
        // Uses the same supplier that create uses to find the producer.
        return (InjectableBean<?>) declaringProviderSupplier.get();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (other instanceof InjectableBean) {
            // Compares by identifier alone, so bean identity does not depend on object identity.
            return getIdentifier().equals(((InjectableBean<?>) other).getIdentifier());
        } else {
            return false;
        }
    }

    public int hashCode() {
        // A fixed hash shared by all instances of this bean class.
        return -250414827;
    }

    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable leaves as it is, checked or not.
        throw (T) thrown;
    }
}
