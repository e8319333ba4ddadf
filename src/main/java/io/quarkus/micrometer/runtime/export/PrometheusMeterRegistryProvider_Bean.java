/*
 * Describes PrometheusMeterRegistryProvider to the ArC container as a singleton bean of types
 * PrometheusMeterRegistryProvider and Object. create builds the provider with its no-argument
 * constructor. get(CreationalContext) asks the singleton context for the instance, and that
 * context calls create only when it holds none yet. The collectorRegistry and configure
 * producer-method beans obtain their declaring instance through a bean of this type. Equality and
 * hashing rest on a fixed identifier.
 */
package io.quarkus.micrometer.runtime.export;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

/**
 * @see io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProvider
 */
public class PrometheusMeterRegistryProvider_Bean
        implements
            InjectableBean,
            Supplier {

    private final Set<Type> types;

    public PrometheusMeterRegistryProvider_Bean() {
        try {
            // The class is loaded without initialization through the thread's context class
            // loader.
            this.types = Set.of(Class.forName("io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProvider", false,
                    Thread.currentThread().getContextClassLoader()), Object.class);
        } catch (Throwable e) {
            // rethrow lets a checked ClassNotFoundException leave the constructor unwrapped.
            throw rethrow(e);
        }
    }

    @Override
    public PrometheusMeterRegistryProvider create(CreationalContext creationalContext) {
        try {
            return new PrometheusMeterRegistryProvider();
        } catch (Exception e) {
            // Unchecked exceptions pass through; only checked ones are wrapped in
            // CreationException.
            if (e instanceof RuntimeException) {
                throw (RuntimeException) e;
            }
            throw new CreationException(e);
        }
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public PrometheusMeterRegistryProvider get(CreationalContext creationalContext) {
        // The caller's context is replaced by a new one owned by this bean, so the singleton's
        // dependents are not attached to whichever caller asked first.
        return (PrometheusMeterRegistryProvider) Arc.requireContainer()
                .getActiveContext(Singleton.class)
                .get(this, new CreationalContextImpl(this));
    }

    @Override
    public String getIdentifier() {
        return "tZgo89oa5i0ZddLUKtzznmYCQ9E";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<? extends Annotation> getScope() {
        return Singleton.class;
    }

    @Override
    public Class<PrometheusMeterRegistryProvider> getBeanClass() {
        return PrometheusMeterRegistryProvider.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof InjectableBean)) {
            return false;
        }
        InjectableBean<?> other = (InjectableBean<?>) o;
        // Any InjectableBean reporting the same identifier counts as equal.
        return "tZgo89oa5i0ZddLUKtzznmYCQ9E".equals(other.getIdentifier());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the identifier-based equals.
        return -1021138813;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the original throwable is thrown as it is.
        throw (T) thrown;
    }

}
