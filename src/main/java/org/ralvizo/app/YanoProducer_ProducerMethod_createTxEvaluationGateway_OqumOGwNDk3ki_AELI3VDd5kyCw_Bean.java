/*
 * Registers the producer method createTxEvaluationGateway of YanoProducer as an application-scoped
 * bean whose type is TxEvaluationGateway. Callers asking for the bean through get receive one
 * shared client proxy, built lazily and cached in a volatile field, not the product itself. The
 * product comes from create. It fetches the declaring YanoProducer bean through the supplier
 * passed at construction, unwraps that bean's client proxy to the real instance, calls the
 * producer method and rejects a null result. Equality and identity rest on the fixed identifier
 * string.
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

import org.ralvizo.api.TxEvaluationGateway;
import org.ralvizo.api.YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_ClientProxy;

public class YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_Bean implements InjectableBean, Supplier {

    /**
     * Holds Object plus the gateway interface, and is built once in the constructor.
     */
    private final Set types;

    /**
     * Resolved on every call to create and getDeclaringBean, so the declaring bean is never looked
     * up during construction.
     */
    private final Supplier declaringProviderSupplier;

    public YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_Bean(Supplier declaringProviderSupplier) {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            // The false flag loads the interface without running its static initializers, and the
            // context class loader is the one searched.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.api.TxEvaluationGateway", false, contextClassLoader));
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable t) {
            // A ClassNotFoundException is checked, so rethrow lets it escape a constructor that
            // declares no exceptions.
            throw rethrow(t);
        }
    }

    @Override
    public Object get() {
        // The bean acts as its own Supplier, handing itself to whoever holds it as one.
        return this;
    }

    @Override
    public TxEvaluationGateway get(CreationalContext creationalContext) {
        // The creational context is ignored; every caller shares the same cached proxy.
        return proxy();
    }

    @Override
    public TxEvaluationGateway create(CreationalContext creationalContext) {
        try {
            InjectableReferenceProvider bean = (InjectableReferenceProvider) declaringProviderSupplier.get();
            // The declaring bean's reference is a client proxy, so arc_contextualInstance unwraps
            // it to the real YanoProducer before the producer method is invoked. The new
            // creational context is owned by this bean.
            TxEvaluationGateway instance = ((YanoProducer) ((ClientProxy) bean.get(new CreationalContextImpl<>(this))).arc_contextualInstance()).createTxEvaluationGateway();
            // An application-scoped bean must have a real instance behind its proxy, so a null
            // product is refused.
            if (instance == null) {
                throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createTxEvaluationGateway()");
            }
            return instance;
        } catch (Exception e) {
            Throwable cause = e;
            // Unchecked exceptions, including the IllegalProductException above, propagate
            // unchanged; only checked ones are wrapped.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new CreationException(cause);
        }
    }

    private volatile YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_ClientProxy proxy;

    private YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_ClientProxy proxy() {
        // The field is read once into a local. Two threads racing here can each build a proxy, and
        // the later write replaces the earlier one; both are built from the same identifier.
        YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_ClientProxy v = proxy;
        if (v == null) {
            v = new YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_ClientProxy(getIdentifier());
            proxy = v;
        }
        return v;
    }

    @Override
    public String getIdentifier() {
        return "jKIt8APeMHlAeLhrU5g5ibiDusA";
    }

    @Override
    public Set getTypes() {
        return types;
    }

    @Override
    public Class getBeanClass() {
        // The bean class is the producer's declaring class, while getImplementationClass reports
        // the interface.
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
        return TxEvaluationGateway.class;
    }

    @Override
    public InjectableBean<?> getDeclaringBean() {
        return (InjectableBean<?>) declaringProviderSupplier.get();
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (other instanceof InjectableBean) {
            // Any InjectableBean with the same identifier counts as equal, whatever its class.
            return getIdentifier().equals(((InjectableBean<?>) other).getIdentifier());
        } else {
            return false;
        }
    }

    public int hashCode() {
        // The constant makes every instance of this class hash alike.
        return -1329560522;
    }

    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
