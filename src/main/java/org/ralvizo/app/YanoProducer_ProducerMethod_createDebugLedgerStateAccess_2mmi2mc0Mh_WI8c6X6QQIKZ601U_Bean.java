/*
 * Makes the application-scoped product of YanoProducer.createDebugLedgerStateAccess() available
 * for injection as DebugLedgerStateAccess. get(CreationalContext) gives out one lazily built
 * client proxy. create() builds the actual object by resolving the YanoProducer bean through the
 * supplied provider, unwrapping its proxy and calling the producer method, and it rejects a null
 * result. One identifier string is used for equality and is also given to the proxy. The bean
 * types are loaded in the constructor.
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

import org.ralvizo.runtime.debug.DebugLedgerStateAccess;
import org.ralvizo.runtime.debug.YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_ClientProxy;

public class YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_Bean
        implements
            InjectableBean<DebugLedgerStateAccess>,
            Supplier<Object> {

    /**
     * Unmodifiable set holding DebugLedgerStateAccess and Object, the only types this bean is
     * registered under.
     */
    private final Set<Type> types;
    /**
     * Looks up the YanoProducer bean on demand; both create and getDeclaringBean call it each
     * time.
     */
    private final Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier;
    /**
     * Shared client proxy, null until the first get; volatile so the published reference is seen
     * across threads.
     */
    private volatile YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_ClientProxy proxy;

    /**
     * After the first call, every later call returns the same proxy; the single read into a local
     * avoids a second volatile read on the common path.
     */
    private YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_ClientProxy proxy() {
        YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_ClientProxy proxy = this.proxy;
        if (proxy == null) {
            proxy = new YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_ClientProxy(
                    "Z6PN84G3ElZFytZP4xc75U_EW-A");
            this.proxy = proxy;
        }
        return proxy;
    }

    public YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_Bean(
            Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier) {
        Set<Type> types = new HashSet<>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try {
            // The class is loaded through the context class loader without static initialization;
            // if it is absent, the ClassNotFoundException surfaces unwrapped through rethrow.
            types.add(Class.forName("org.ralvizo.runtime.debug.DebugLedgerStateAccess", false, classLoader));
            types.add(Object.class);
            this.types = Collections.unmodifiableSet(types);
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public DebugLedgerStateAccess create(
            CreationalContext<DebugLedgerStateAccess> creationalContext) {
        try {
            Object declaringProvider = declaringProviderSupplier.get();
            // The caller's creationalContext is not passed along; this bean's own new context is
            // used to obtain the declaring bean.
            CreationalContextImpl<DebugLedgerStateAccess> creationalContextImpl = new CreationalContextImpl<>(this);
            Object beanInstance = ((InjectableReferenceProvider) declaringProvider).get(creationalContextImpl);
            // arc_contextualInstance strips the client proxy off the YanoProducer reference so the
            // producer method runs on the real instance.
            Object instance1 = ((ClientProxy) beanInstance).arc_contextualInstance();
            DebugLedgerStateAccess instance = ((YanoProducer) instance1).createDebugLedgerStateAccess();
            // A normal-scoped producer may not yield null, so a null result raises
            // IllegalProductException.
            if (instance == null) {
                throw new IllegalProductException(
                        "Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createDebugLedgerStateAccess()");
            }
            return instance;
        } catch (Exception e) {
            // RuntimeExceptions, such as the IllegalProductException above, pass through
            // unchanged; other exceptions are wrapped in CreationException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    @Override
    public Object get() {
        // Used as a Supplier, this returns this bean rather than a DebugLedgerStateAccess
        // instance.
        return this;
    }

    @Override
    public DebugLedgerStateAccess get(CreationalContext<DebugLedgerStateAccess> creationalContext) {
        // Injection gets the proxy; this method never calls create.
        return proxy();
    }

    @Override
    public String getIdentifier() {
        return "Z6PN84G3ElZFytZP4xc75U_EW-A";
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
        // The generic cast is unchecked and changes nothing at run time; an error from the
        // supplier is rethrown as is.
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
        return DebugLedgerStateAccess.class;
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
        // Two beans are equal exactly when the other bean's getIdentifier matches this fixed
        // string; the class of the other bean plays no part.
        return "Z6PN84G3ElZFytZP4xc75U_EW-A".equals(((InjectableBean<?>) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        // A fixed value shared by every instance of this class, so the hash is consistent with
        // equals for this class.
        return 1060879143;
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
     * Casting to the type parameter lets any Throwable, checked or not, be thrown without a throws
     * clause; callers write throw rethrow(e) so the branch ends.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
