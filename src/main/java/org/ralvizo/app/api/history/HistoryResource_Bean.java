/*
 * Builds the singleton HistoryResource for the container. create first constructs the intercepting
 * HistoryResource_Subclass with the interceptor from the third supplier. It then sets the history
 * and projection fields from their reference providers, and marks the instance constructed only
 * after both are set. get(CreationalContext) does not build anything itself; it asks the active
 * Singleton context for the instance, and that context calls create when it has none yet. equals
 * rests on the identifier string, and getTypes reports HistoryResource plus Object.
 */
package org.ralvizo.app.api.history;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.inject.Singleton;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.app.archive.HistoryArchiveService;
import org.ralvizo.app.archive.ProjectionHistoryService;

public class HistoryResource_Bean implements InjectableBean<HistoryResource>, Supplier<Object> {

    /**
     * Built once in the constructor; getTypes hands back this same set on every call.
     */
    private final Set<Type> types;

    /**
     * Held as suppliers and resolved only inside create, so constructing this bean does not touch
     * the providers.
     */
    private final Supplier<InjectableReferenceProvider<HistoryArchiveService>> historyProviderSupplier;

    private final Supplier<InjectableReferenceProvider<ProjectionHistoryService>> projectionProviderSupplier;

    private final Supplier<InjectableInterceptor<?>> interceptorProviderSupplier;

    public HistoryResource_Bean(Supplier<InjectableReferenceProvider<HistoryArchiveService>> historyProviderSupplier, Supplier<InjectableReferenceProvider<ProjectionHistoryService>> projectionProviderSupplier,
            Supplier<InjectableInterceptor<?>> interceptorProviderSupplier) {
        try {
            // The bean type is resolved through the context class loader
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            // Class.forName with initialize false loads HistoryResource without running its static
            // initializers. A failure such as ClassNotFoundException reaches the catch and is
            // rethrown unchanged.
            this.types = Set.of(Object.class,  Class.forName("org.ralvizo.app.api.history.HistoryResource", false, contextClassLoader));
            this.historyProviderSupplier = historyProviderSupplier;
            this.projectionProviderSupplier = projectionProviderSupplier;
            this.interceptorProviderSupplier = interceptorProviderSupplier;
        } catch(Throwable e) {
            // rethrow lets a checked exception leave a constructor that declares none; its return
            // type exists only so this can be written as a throw statement.
            throw rethrow(e);
        }
    }

    @Override
    public HistoryResource create(CreationalContext<HistoryResource> creationalContext) {
        try {
            // The interceptor has to exist before the subclass is built, because the subclass
            // constructor assembles the interceptor chain from it.
            final InjectableInterceptor interceptor = interceptorProviderSupplier.get();
            HistoryResource_Subclass bean = new HistoryResource_Subclass(
                    creationalContext,
                    interceptor);
            InjectableReferenceProvider injectableReferenceProvider;
            try {
                injectableReferenceProvider = historyProviderSupplier.get();
                // Each dependency is fetched with a child of the passed creational context, so its
                // dependent instances are tied to this bean. A RuntimeException is wrapped with
                // the dependency type and the target field named in the message.
                bean.history = ((HistoryArchiveService)(injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext))));
            } catch(RuntimeException e) {
                throw new RuntimeException("Error injecting "+"org.ralvizo.app.archive.HistoryArchiveService"+" "+"org.ralvizo.app.api.history.HistoryResource"+"."+"history", e);
            }
            try {
                injectableReferenceProvider = projectionProviderSupplier.get();
                bean.projection = ((ProjectionHistoryService)(injectableReferenceProvider.get(CreationalContextImpl.child(injectableReferenceProvider, creationalContext))));
            } catch(RuntimeException e) {
                throw new RuntimeException("Error injecting "+"org.ralvizo.app.archive.ProjectionHistoryService"+" "+"org.ralvizo.app.api.history.HistoryResource"+"."+"projection", e);
            }
            // Marking constructed last means any endpoint call made during injection ran straight
            // to HistoryResource; from here on, calls go through the interceptor.
            bean.arc$markConstructed();
            return bean;
        } catch(Exception e) {
            // RuntimeExceptions, including the wrapped injection errors, pass through as they are;
            // only checked exceptions become CreationException.
            if(e instanceof RuntimeException) {
                throw e;
            }
            throw new CreationException(e);
        }
    }

    @Override
    public Object get() {
        // As a Supplier, this bean hands out itself, not a HistoryResource instance.
        return this;
    }

    @Override
    public HistoryResource get(CreationalContext<HistoryResource> creationalContext) {
        // A fresh CreationalContextImpl is made for each lookup, but the Singleton context uses it
        // only when it has to create the instance; later calls return the stored one.
        return Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl<HistoryResource>(this));
    }

    @Override
    public String getIdentifier() {
        return "CVwkO2LC02NsYDdQAEav5_Y-IYI";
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
    public Class<?> getBeanClass() {
        return HistoryResource.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        if(other == null) {
            return false;
        }
        if(!(other instanceof InjectableBean)) {
            return false;
        }
        InjectableBean bean = (InjectableBean)other;
        // Equality depends only on the identifier, so any InjectableBean reporting the same
        // identifier is equal whatever its class; hashCode is a fixed value.
        return "CVwkO2LC02NsYDdQAEav5_Y-IYI".equals(bean.getIdentifier());
    }

    @Override
    public int hashCode() {
        return -232080766;
    }

    @Override
    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is, checked
        // or not.
        throw (T) thrown;
    }

}
