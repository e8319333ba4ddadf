/*
 * Describes ProjectionHistoryService to the container as an application-scoped bean and builds its
 * instances. A caller asking for a reference gets one shared client proxy, made lazily, while
 * create builds the real service from a Config obtained through the injected provider. The fixed
 * identifier string is the bean's identity: getIdentifier returns it, equals compares it, and the
 * proxy uses it to look the bean up.
 */
package org.ralvizo.app.archive;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;

import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.Config;

public class ProjectionHistoryService_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Supplier injectProviderSupplier1;
    /**
     * Volatile so that a proxy built by one thread is seen fully built by the others; it is never
     * reset once set.
     */
    private volatile ProjectionHistoryService_ClientProxy proxy;

    private ProjectionHistoryService_ClientProxy proxy() {
        ProjectionHistoryService_ClientProxy v = this.proxy;
        // The check is unsynchronized: two threads arriving together may each build a proxy, and
        // the last write stays, but both proxies look up the same identifier.
        if (v == null) {
            v = new ProjectionHistoryService_ClientProxy("7Vij7_sKE3pjW8x0LDOlowk3XRw");
            this.proxy = v;
        }

        return v;
    }

    public ProjectionHistoryService_Bean(Supplier injectProvider1) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // The bean can be injected as AutoCloseable, Object or ProjectionHistoryService; the
            // service class is loaded without running its static initializers.
            this.types = Set.of(AutoCloseable.class, Object.class,
                    Class.forName("org.ralvizo.app.archive.ProjectionHistoryService", false, cl));
            this.injectProviderSupplier1 = injectProvider1;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public ProjectionHistoryService create(CreationalContext creationalContext) {
        try {
            InjectableReferenceProvider injectableProvider1 = (InjectableReferenceProvider)this.injectProviderSupplier1.get();
            // The Config reference is obtained under a child of this bean's creational context
            // rather than directly under the parent.
            CreationalContextImpl childContext1 = CreationalContextImpl.child(injectableProvider1, creationalContext);
            Config config = (Config)injectableProvider1.get(childContext1);
            return new ProjectionHistoryService(config);
        } catch (Exception e) {
            // Unchecked exceptions pass through as thrown; checked ones are wrapped in
            // CreationException.
            if (e instanceof RuntimeException runtimeException) {
                throw runtimeException;
            }
            throw new CreationException(e);
        }
    }

    public Object get() {
        return this;
    }

    public ProjectionHistoryService get(CreationalContext creationalContext) {
        // Returns the proxy, not an instance: the real service is fetched from the context only
        // when a proxy method runs.
        ProjectionHistoryService contextInstance = this.proxy();
        return contextInstance;
    }

    public String getIdentifier() {
        return "7Vij7_sKE3pjW8x0LDOlowk3XRw";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return ProjectionHistoryService.class;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null) {
            return false;
        } else if (!(obj instanceof InjectableBean)) {
            return false;
        } else {
            InjectableBean other = (InjectableBean)obj;
            return "7Vij7_sKE3pjW8x0LDOlowk3XRw".equals(other.getIdentifier());
        }
    }

    /**
     * A constant hash stays consistent with equals, which compares nothing but the identifier.
     */
    public int hashCode() {
        return -953075689;
    }

    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
