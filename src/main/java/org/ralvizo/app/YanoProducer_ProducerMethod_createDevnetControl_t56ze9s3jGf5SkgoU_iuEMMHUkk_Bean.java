/*
 * Makes the application-scoped product of YanoProducer.createDevnetControl() injectable as
 * DevnetControl. Consumers get a single client proxy from get(CreationalContext), built on first
 * use. create() obtains the YanoProducer bean from the supplied provider, unwraps its proxy and
 * calls createDevnetControl, then rejects a null result. Equality depends only on a fixed
 * identifier, which is also passed to the proxy. The bean types are loaded once, when the bean is
 * constructed.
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

import org.ralvizo.api.DevnetControl;
import org.ralvizo.api.YanoProducer_ProducerMethod_createDevnetControl_t56ze9s3jGf5SkgoU_iuEMMHUkk_ClientProxy;

public class YanoProducer_ProducerMethod_createDevnetControl_t56ze9s3jGf5SkgoU_iuEMMHUkk_Bean
        implements
            InjectableBean<DevnetControl>,
            Supplier<Object> {

    /**
     * Contains DevnetControl and Object; it is wrapped read-only so the registered types cannot
     * change after construction.
     */
    private final Set<Type> types;
    /**
     * Source of the YanoProducer bean, asked each time create or getDeclaringBean runs.
     */
    private final Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier;
    /**
     * Lazily created client proxy held in a volatile field, so a reference written by one thread
     * becomes visible to the others.
     */
    private volatile YanoProducer_ProducerMethod_createDevnetControl_t56ze9s3jGf5SkgoU_iuEMMHUkk_ClientProxy proxy;

    /**
     * On the first call, creates the proxy with this bean's identifier and stores it; later calls
     * find the field set and return it.
     */
    private YanoProducer_ProducerMethod_createDevnetControl_t56ze9s3jGf5SkgoU_iuEMMHUkk_ClientProxy proxy() {
        YanoProducer_ProducerMethod_createDevnetControl_t56ze9s3jGf5SkgoU_iuEMMHUkk_ClientProxy proxy = this.proxy;
        if (proxy == null) {
            proxy = new YanoProducer_ProducerMethod_createDevnetControl_t56ze9s3jGf5SkgoU_iuEMMHUkk_ClientProxy(
                    "yo9KXeJDvlZr2U1DPhVegD-Sir4");
            this.proxy = proxy;
        }
        return proxy;
    }

    public YanoProducer_ProducerMethod_createDevnetControl_t56ze9s3jGf5SkgoU_iuEMMHUkk_Bean(
            Supplier<InjectableBean<YanoProducer>> declaringProviderSupplier) {
        Set<Type> types = new HashSet<>();
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        try {
            // Loading without initialization means DevnetControl's static initializers do not run
            // here; lookup uses the thread's context class loader, and any failure is rethrown
            // unwrapped.
            types.add(Class.forName("org.ralvizo.api.DevnetControl", false, classLoader));
            types.add(Object.class);
            this.types = Collections.unmodifiableSet(types);
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public DevnetControl create(
            CreationalContext<DevnetControl> creationalContext) {
        try {
            Object declaringProvider = declaringProviderSupplier.get();
            // The creationalContext argument is unused; a new context bound to this bean is
            // created to resolve the declaring bean.
            CreationalContextImpl<DevnetControl> creationalContextImpl = new CreationalContextImpl<>(this);
            Object beanInstance = ((InjectableReferenceProvider) declaringProvider).get(creationalContextImpl);
            // The declaring bean is obtained as a client proxy, and arc_contextualInstance returns
            // the real YanoProducer instance behind it.
            Object instance1 = ((ClientProxy) beanInstance).arc_contextualInstance();
            DevnetControl instance = ((YanoProducer) instance1).createDevnetControl();
            // A null DevnetControl is not allowed for a normal-scoped bean, so it is reported as
            // IllegalProductException.
            if (instance == null) {
                throw new IllegalProductException(
                        "Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createDevnetControl()");
            }
            return instance;
        } catch (Exception e) {
            // Runtime exceptions propagate unchanged; checked exceptions become CreationException
            // with the original as cause.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    @Override
    public Object get() {
        // As a Supplier, this gives back the bean object itself.
        return this;
    }

    @Override
    public DevnetControl get(CreationalContext<DevnetControl> creationalContext) {
        // Returns the proxy, not a DevnetControl built by create.
        return proxy();
    }

    @Override
    public String getIdentifier() {
        return "yo9KXeJDvlZr2U1DPhVegD-Sir4";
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
        // Only the static type is widened; if the supplier throws, rethrow passes the exception on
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
        return DevnetControl.class;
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
        // Matches any InjectableBean reporting the same identifier, so equality does not depend on
        // object identity or class.
        return "yo9KXeJDvlZr2U1DPhVegD-Sir4".equals(((InjectableBean<?>) o).getIdentifier());
    }

    @Override
    public int hashCode() {
        // A fixed value, the same for every instance of this class, so equal instances of this
        // class share one hash.
        return -55050450;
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
     * Throws t as the inferred unchecked type parameter, so checked exceptions pass without
     * wrapping; the return type exists only for throw rethrow(e).
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
