/*
 * Describes PrometheusMeterRegistryProducer to the ArC container as an injectable bean whose
 * get(CreationalContext) builds a new producer with its no-argument constructor on every call. Its
 * types, the producer class and Object, are resolved once in the constructor. Equality rests on a
 * fixed identifier. The registry producer-method bean obtains producer instances through this
 * descriptor and destroys each one after calling registry.
 */
package io.quarkus.micrometer.runtime.export;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

/**
 * @see io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProducer
 */
public class PrometheusMeterRegistryProducer_Bean
        implements
            InjectableBean,
            Supplier {

    private final Set<Type> types;

    public PrometheusMeterRegistryProducer_Bean() {
        try {
            // The class is loaded with initialize=false through the thread's context class loader,
            // so describing the bean does not run its static initialization.
            this.types = Set.of(Class.forName("io.quarkus.micrometer.runtime.export.PrometheusMeterRegistryProducer", false,
                    Thread.currentThread().getContextClassLoader()), Object.class);
        } catch (Throwable e) {
            // rethrow lets a checked ClassNotFoundException leave the constructor unwrapped.
            throw rethrow(e);
        }
    }

    @Override
    public PrometheusMeterRegistryProducer create(CreationalContext creationalContext) {
        try {
            return new PrometheusMeterRegistryProducer();
        } catch (Exception e) {
            // Unchecked exceptions pass through as they are; only checked ones are wrapped in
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
    public PrometheusMeterRegistryProducer get(CreationalContext creationalContext) {
        PrometheusMeterRegistryProducer instance = create(creationalContext);
        // The cast requires a CreationalContextImpl. The new instance is registered with the
        // parent context only when that context reports dependent instances; otherwise it is
        // returned untracked.
        if (!((CreationalContextImpl<?>) creationalContext).hasDependentInstances()) {
            return instance;
        }
        CreationalContextImpl.addDependencyToParent(this, instance, creationalContext);
        return instance;
    }

    @Override
    public String getIdentifier() {
        return "x3I4FawpoTMnyHeBfMGGOuGu7-o";
    }

    @Override
    public Set<Type> getTypes() {
        return types;
    }

    @Override
    public Class<PrometheusMeterRegistryProducer> getBeanClass() {
        return PrometheusMeterRegistryProducer.class;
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
        // Any InjectableBean reporting the same identifier is equal, whatever its class.
        return "x3I4FawpoTMnyHeBfMGGOuGu7-o".equals(other.getIdentifier());
    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with the identifier-based equals.
        return 1578371378;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable, checked or not, without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast checks nothing and the original throwable is thrown; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }

}
