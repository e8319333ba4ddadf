/*
 * Registers RuntimeMaintenanceReadLease as a request-scoped bean. create makes a plain instance
 * with no injected fields. get(CreationalContext) hands out one lazily built client proxy rather
 * than an instance, and destroy closes an instance when its request context ends. The proxy looks
 * up the real per-request instance by this bean's identifier on each call, which lets a singleton
 * such as the gate filter hold a reference that follows the current request.
 */
package org.ralvizo.app.api;

import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.UncaughtExceptions;

import jakarta.enterprise.context.RequestScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.function.Supplier;

import org.jboss.logging.Logger;

public class RuntimeMaintenanceReadLease_Bean
implements InjectableBean,
Supplier {
    private final Set<Type> types;
    /**
     * The proxy is created lazily, and volatile makes a published proxy visible to other threads.
     * If two threads race, each builds a proxy keyed by the same identifier, so it does not matter
     * which one is kept.
     */
    private volatile RuntimeMaintenanceReadLease_ClientProxy proxy;

    private RuntimeMaintenanceReadLease_ClientProxy proxy() {
        RuntimeMaintenanceReadLease_ClientProxy v = this.proxy;
        if (v == null) {
            this.proxy = v = new RuntimeMaintenanceReadLease_ClientProxy("f0kR2uzwM39BbKLps5-RJ_9ff9k");
        }
        return v;
    }

    public RuntimeMaintenanceReadLease_Bean() {
        try {
            // The type set includes AutoCloseable, which matches the close call made in destroy.
            this.types = Set.of(AutoCloseable.class, Object.class, Class.forName("org.ralvizo.app.api.RuntimeMaintenanceReadLease", false, Thread.currentThread().getContextClassLoader()));
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    @Override
    public RuntimeMaintenanceReadLease create(CreationalContext creationalContext) {
        try {
            return new RuntimeMaintenanceReadLease();
        }
        catch (Exception exception) {
            if (exception instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            throw new CreationException(exception);
        }
    }

    /**
     * ClientProxy.unwrap yields the underlying instance when it is given a proxy, so close runs on
     * the real lease. The creational context is released only after close returns normally.
     */
    public void destroy(RuntimeMaintenanceReadLease instance, CreationalContext creationalContext) {
        try {
            ClientProxy.unwrap(instance).close();
            creationalContext.release();
            return;
        }
        catch (Throwable throwable) {
            // Any failure in close or release is logged and swallowed, so destruction never
            // throws. The stack trace is attached only when debug logging is on; otherwise only
            // the throwable's text is appended.
            Logger logger = UncaughtExceptions.LOGGER;
            if (logger.isDebugEnabled()) {
                logger.error("Error occurred while destroying instance of CLASS bean [types=[java.lang.AutoCloseable, java.lang.Object, org.ralvizo.app.api.RuntimeMaintenanceReadLease], qualifiers=[@Any, @Default], target=org.ralvizo.app.api.RuntimeMaintenanceReadLease]", throwable);
            }
            else {
                logger.error("Error occurred while destroying instance of CLASS bean [types=[java.lang.AutoCloseable, java.lang.Object, org.ralvizo.app.api.RuntimeMaintenanceReadLease], qualifiers=[@Any, @Default], target=org.ralvizo.app.api.RuntimeMaintenanceReadLease]: " + String.valueOf(throwable));
            }
            return;
        }
    }

    @Override
    public void destroy(Object instance, CreationalContext creationalContext) {
        // Casts the instance and delegates to the typed overload above.
        this.destroy((RuntimeMaintenanceReadLease)instance, creationalContext);
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public RuntimeMaintenanceReadLease get(CreationalContext creationalContext) {
        // Every caller receives the same proxy and never a direct instance; the context argument
        // is not used.
        return this.proxy();
    }

    @Override
    public String getIdentifier() {
        return "f0kR2uzwM39BbKLps5-RJ_9ff9k";
    }

    @Override
    public Set<Type> getTypes() {
        return this.types;
    }

    @Override
    public Class<? extends Annotation> getScope() {
        return RequestScoped.class;
    }

    @Override
    public Class<?> getBeanClass() {
        return RuntimeMaintenanceReadLease.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof InjectableBean)) {
            return false;
        }
        // Equality depends only on the reported identifier, which is the same one passed to the
        // proxy.
        return "f0kR2uzwM39BbKLps5-RJ_9ff9k".equals(((InjectableBean)obj).getIdentifier());
    }

    public int hashCode() {
        return 1796435490;
    }

    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
