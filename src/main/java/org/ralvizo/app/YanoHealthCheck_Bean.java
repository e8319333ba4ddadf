/*
 * Exposes the application-scoped readiness health check as a bean the container can inject. It
 * holds the bean's types, qualifiers and identifier, and builds a new YanoHealthCheck by filling
 * four fields from injected providers. The constructor receives the four provider suppliers, and
 * create reads them in a fixed order, so each supplier's position must match its field.
 * get(CreationalContext) never builds an instance itself: it returns a shared client proxy, and
 * the proxy resolves the real instance through the application context. Equality rests solely on
 * the identifier string.
 */
package org.ralvizo.app;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.Any;

import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.health.Readiness_ArcAnnotationLiteral;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.app.archive.HistoryArchiveService;
import org.ralvizo.app.archive.ProjectionHistoryService;
import org.ralvizo.runtime.kernel.NodeKernel;

public class YanoHealthCheck_Bean implements InjectableBean, Supplier {

    /**
     * Builds the proxy on the first call and returns the same one afterwards. The volatile field
     * lets a proxy written by one thread be seen by the others.
     */
    private YanoHealthCheck_ClientProxy proxy() {
        YanoHealthCheck_ClientProxy proxy;
        if ((proxy = this.proxy) == null) {
            proxy = new YanoHealthCheck_ClientProxy("5eqxOyfohpRxDuSVxLl2iGTj5CE");
            this.proxy = proxy;
        }
        return proxy;
    }

    private volatile YanoHealthCheck_ClientProxy proxy;

    private final Set types;
    private final Set qualifiers;
    private final Supplier injectProviderSupplier1;
    private final Supplier injectProviderSupplier2;
    private final Supplier injectProviderSupplier3;
    private final Supplier injectProviderSupplier4;

    public YanoHealthCheck_Bean(
            Supplier injectProviderSupplier1,
            Supplier injectProviderSupplier2,
            Supplier injectProviderSupplier3,
            Supplier injectProviderSupplier4) {
        // Any failure while loading these classes, including ClassNotFoundException, leaves
        // through rethrow$ as the original Throwable, not wrapped.
        var loader = Thread.currentThread().getContextClassLoader();
        try {
            // Bean types are loaded through the context class loader without initializing them
            var o = Object.class;
            var hc = Class.forName("org.eclipse.microprofile.health.HealthCheck", false, loader);
            var ythc = Class.forName("org.ralvizo.app.YanoHealthCheck", false, loader);
            // Set.of gives an immutable set and throws on a duplicate element, so the three types
            // must stay distinct.
            this.types = Set.of(o, hc, ythc);
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }

        // With both the Any and Readiness qualifiers, the bean matches injection points or lookups
        // that ask for either one.
        this.qualifiers = Set.of(Any.Literal.INSTANCE, Readiness_ArcAnnotationLiteral.INSTANCE);
        this.injectProviderSupplier1 = injectProviderSupplier1;
        this.injectProviderSupplier2 = injectProviderSupplier2;
        this.injectProviderSupplier3 = injectProviderSupplier3;
        this.injectProviderSupplier4 = injectProviderSupplier4;
    }

    /**
     * Each field is filled by taking its provider from the matching supplier and calling get with
     * a child of the given creational context. That keeps the objects obtained for the injection
     * under this instance's creation. Only RuntimeException is wrapped, and the new message names
     * the field being injected; an Error passes through as is. A failure stops creation before any
     * later field is set.
     */
    public YanoHealthCheck create(CreationalContext creationalContext) {
        YanoHealthCheck instance = new YanoHealthCheck();
        try {
            var provider1 = this.injectProviderSupplier1.get();
            instance.historyArchive = (HistoryArchiveService) ((InjectableReferenceProvider) provider1)
                    .get(CreationalContextImpl.child((InjectableReferenceProvider) provider1, creationalContext));
        } catch (RuntimeException e) {
            throw new RuntimeException(
                    "Error injecting org.ralvizo.app.archive.HistoryArchiveService org.ralvizo.app.YanoHealthCheck.historyArchive",
                    e);
        }
        try {
            var provider2 = this.injectProviderSupplier2.get();
            instance.nodeKernel = (NodeKernel) ((InjectableReferenceProvider) provider2)
                    .get(CreationalContextImpl.child((InjectableReferenceProvider) provider2, creationalContext));
        } catch (RuntimeException e) {
            throw new RuntimeException(
                    "Error injecting org.ralvizo.runtime.kernel.NodeKernel org.ralvizo.app.YanoHealthCheck.nodeKernel",
                    e);
        }
        try {
            var provider3 = this.injectProviderSupplier3.get();
            instance.nodeLifecycle = (NodeLifecycle) ((InjectableReferenceProvider) provider3)
                    .get(CreationalContextImpl.child((InjectableReferenceProvider) provider3, creationalContext));
        } catch (RuntimeException e) {
            throw new RuntimeException(
                    "Error injecting org.ralvizo.api.NodeLifecycle org.ralvizo.app.YanoHealthCheck.nodeLifecycle",
                    e);
        }
        try {
            var provider4 = this.injectProviderSupplier4.get();
            instance.projectionHistory = (ProjectionHistoryService) ((InjectableReferenceProvider) provider4)
                    .get(CreationalContextImpl.child((InjectableReferenceProvider) provider4, creationalContext));
        } catch (RuntimeException e) {
            throw new RuntimeException(
                    "Error injecting org.ralvizo.app.archive.ProjectionHistoryService org.ralvizo.app.YanoHealthCheck.projectionHistory",
                    e);
        }
        return instance;
    }

    /**
     * Supplies this bean object itself, so the bean can be passed wherever a Supplier of it is
     * expected.
     */
    public Object get() {
        return this;
    }

    /**
     * Ignores the creational context and returns the shared proxy. Every call made on that proxy
     * looks up the current application-scoped instance.
     */
    public YanoHealthCheck get(CreationalContext creationalContext) {
        return proxy();
    }

    public String getIdentifier() {
        return "5eqxOyfohpRxDuSVxLl2iGTj5CE";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Set getQualifiers() {
        return this.qualifiers;
    }

    public Class getBeanClass() {
        return YanoHealthCheck.class;
    }

    public boolean isSuppressed() {
        return false;
    }

    /**
     * Any InjectableBean that reports the same identifier string counts as equal, whatever its
     * class.
     */
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof InjectableBean)) {
            return false;
        } else {
            InjectableBean otherBean = (InjectableBean) other;
            return "5eqxOyfohpRxDuSVxLl2iGTj5CE".equals(otherBean.getIdentifier());
        }
    }

    /**
     * A fixed constant, so every instance of this class hashes alike, which agrees with equals
     * between them.
     */
    public int hashCode() {
        return 2081969629;
    }

    public String toString() {
        return Beans.toString(this);
    }

    /**
     * The cast to the type variable T is erased at run time, so the original Throwable, checked or
     * not, is thrown without wrapping and without a throws clause. The RuntimeException return
     * type only lets callers write throw rethrow$(...), so that branch counts as ending in a
     * throw.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
