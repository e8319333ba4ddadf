/*
 * Describes to the ArC container how to build and hand out the application-scoped scan resource.
 * The constructor records the bean's types and the suppliers for its three injected services, its
 * interceptor and the configured concurrency limit. create builds an intercepted subclass
 * instance, fills its fields in a fixed order, marks it constructed and then calls initialize. get
 * returns a single lazily made client proxy instead, so callers reach the instance through that
 * proxy and the container creates it only when the application context first needs it.
 */
package org.ralvizo.app.api.wallet;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.Reflections;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.literal.InjectLiteral;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;

public class WalletScanResource_Bean implements InjectableBean, Supplier {
   

    private final Set types;
    public WalletScanResource_Bean(java.util.function.Supplier chainQuery, java.util.function.Supplier ledgerQuery, java.util.function.Supplier mapper, java.util.function.Supplier maxConcurrent, java.util.function.Supplier interceptor) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // These are the types the bean can be injected as. The class is loaded through the
            // context class loader with initialization off, so its static initializer does not run
            // here.
            this.types = Set.of(Object.class,
                    Class.forName("org.ralvizo.app.api.wallet.WalletScanResource", false, cl));
            this.chainQuery = chainQuery;
            this.ledgerQuery = ledgerQuery;
            this.mapper = mapper;
            Set resources2 = new HashSet<>();
            resources2.add(new ConfigProperty_ArcAnnotationLiteral("yano.scan.max-concurrent", "2"));
            Set resources3 = new HashSet<>();
            resources3.add(InjectLiteral.INSTANCE);
            resources3.add(new ConfigProperty_ArcAnnotationLiteral("yano.scan.max-concurrent", "2"));
            // The limit's supplier is wrapped so its value is looked up against a description of
            // the field. The first set holds only the config qualifier for
            // "yano.scan.max-concurrent" with "2", and the second also holds the @Inject marker.
            // FixedValueSupplier returns that same provider on every call.
            this.maxConcurrent = new FixedValueSupplier(new CurrentInjectionPointProvider(this, maxConcurrent, Integer.TYPE, resources2, resources3, Reflections.findField(WalletScanResource.class, "maxConcurrent"), -1, false));
            this.interceptor = interceptor;
        } catch (Throwable throwable) {
            // This rethrows anything from Class.forName or the setup above, including checked
            // exceptions, without declaring them.
            throw WalletScanResource_Bean.sneakyThrow(throwable);
        }
    }

    /**
     * The proxy is created lazily and is volatile, so a proxy written by one thread is seen fully
     * by others.
     */
    private volatile WalletScanResource_ClientProxy proxy;
    private final java.util.function.Supplier maxConcurrent;
    private final java.util.function.Supplier interceptor;
    private final java.util.function.Supplier chainQuery;
    private final java.util.function.Supplier mapper;
    private final java.util.function.Supplier ledgerQuery;

    private WalletScanResource_ClientProxy proxy() {
        WalletScanResource_ClientProxy proxy = this.proxy;
        // Two threads may both see null and each build a proxy; the last write wins, and either
        // proxy resolves the same bean through the identifier.
        if (proxy == null) {
            proxy = new WalletScanResource_ClientProxy("BV3_qGPUkELoJf9zZi2al1EvMhQ");
            this.proxy = proxy;
        }

        return proxy;
    }

    public Object get() {
        return this;
    }

    public WalletScanResource create(CreationalContext creationalContext) {
        try {
            // The subclass is built first, so the interceptor instance is bound before any field
            // is set.
            WalletScanResource_Subclass instance = new WalletScanResource_Subclass(creationalContext, (InjectableInterceptor)this.interceptor.get());
            InjectableReferenceProvider instanceProvider = null;

            try {
                // Each dependency is resolved through its own provider under a child creational
                // context, which ties dependent objects to this instance. A failure is rewrapped
                // with the field's full name.
                instanceProvider = (InjectableReferenceProvider)this.chainQuery.get();
                instance.chainQuery = (ChainQuery)instanceProvider.get(CreationalContextImpl.child((InjectableReferenceProvider)instanceProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException(
                        "Error injecting " + "org.ralvizo.api.ChainQuery org.ralvizo.app.api.wallet.WalletScanResource.chainQuery",
                        e);
            }

            try {
                instanceProvider = (InjectableReferenceProvider)this.ledgerQuery.get();
                instance.ledgerQuery = (LedgerQuery)instanceProvider.get(CreationalContextImpl.child((InjectableReferenceProvider)instanceProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException(
                        "Error injecting " + "org.ralvizo.api.LedgerQuery org.ralvizo.app.api.wallet.WalletScanResource.ledgerQuery",
                        e);
            }

            try {
                instanceProvider = (InjectableReferenceProvider)this.mapper.get();
                instance.mapper = (ObjectMapper)instanceProvider.get(CreationalContextImpl.child((InjectableReferenceProvider)instanceProvider, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException(
                        "Error injecting " + "com.fasterxml.jackson.databind.ObjectMapper org.ralvizo.app.api.wallet.WalletScanResource.mapper", e);
            }

            try {
                instanceProvider = (InjectableReferenceProvider)this.maxConcurrent.get();
                // The field is a primitive int, so a null from the provider becomes 0 instead of
                // failing on unboxing; otherwise the configured value, such as 2, is stored.
                instance.maxConcurrent = (Integer)Optional.ofNullable(
                        instanceProvider.get(CreationalContextImpl.child((InjectableReferenceProvider)instanceProvider, creationalContext))).orElse(0);
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting " + "int org.ralvizo.app.api.wallet.WalletScanResource.maxConcurrent",
                        e);
            }

            // Construction is marked only after injection, so scan calls made before this point
            // skip the interceptor. initialize runs last so it sees every field set.
            instance.arc$markConstructed();
            instance.initialize();
            return instance;
        } catch (Exception e) {
            if (e instanceof RuntimeException) {
                throw (RuntimeException)e;
            } else {
                throw new CreationException(e);
            }
        }
    }

    /**
     * This hands out the shared proxy, not a new instance; the creational context is not used.
     */
    public WalletScanResource get(CreationalContext creationalContext) {
        return this.proxy();
    }

    public String getIdentifier() {
        return "BV3_qGPUkELoJf9zZi2al1EvMhQ";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    public Class getBeanClass() {
        return WalletScanResource.class;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (!(other instanceof InjectableBean)) {
            return false;
        } else {
            // Beans compare equal by identifier alone, so any InjectableBean reporting the same
            // identifier counts as this bean.
            return "BV3_qGPUkELoJf9zZi2al1EvMhQ"
                    .equals(((InjectableBean)other).getIdentifier());
        }
    }

    public int hashCode() {
        // A constant keeps the hash stable for this bean's single identifier.
        return 476948877;
    }

    public String toString() {
        return Beans.toString(this);
    }

    /**
     * Casting to the inferred type parameter lets a checked Throwable escape without a throws
     * clause, and the declared return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T)throwable;
    }
}
