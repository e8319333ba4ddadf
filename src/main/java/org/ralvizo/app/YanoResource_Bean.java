/*
 * Builds and registers YanoResource as a singleton bean. create first constructs a
 * YanoResource_Subclass carrying the interceptor from the seventh supplier. It then fills six
 * fields in a fixed order: applicationVersion, chainQuery, historyArchive, ledgerQuery,
 * nodeLifecycle and txGateway. Finally it marks the instance constructed. The first supplier is
 * not used as given. The constructor wraps the config-value supplier in a provider that knows the
 * applicationVersion field and its config-property qualifier, with default "unknown". get never
 * calls create itself; it asks the active Singleton context for the instance and passes this bean
 * along.
 */
package org.ralvizo.app;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableInterceptor;
import io.quarkus.arc.InjectableReferenceProvider;
import io.quarkus.arc.impl.Beans;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.arc.impl.CurrentInjectionPointProvider;
import io.quarkus.arc.impl.FixedValueSupplier;
import io.quarkus.arc.impl.Reflections;

import jakarta.enterprise.context.spi.CreationalContext;
import jakarta.enterprise.inject.CreationException;
import jakarta.enterprise.inject.literal.InjectLiteral;
import jakarta.inject.Singleton;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty_ArcAnnotationLiteral;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.TxGateway;
import org.ralvizo.app.archive.HistoryArchiveService;

public class YanoResource_Bean implements InjectableBean, Supplier {

    private final Set types;

    /**
     * Unlike the other suppliers, this one is assembled in the constructor from
     * applicationVersionProviderSupplier rather than stored as passed.
     */
    private final Supplier injectProviderSupplier1;

    private final Supplier injectProviderSupplier2;

    private final Supplier injectProviderSupplier3;

    private final Supplier injectProviderSupplier4;

    private final Supplier injectProviderSupplier5;

    private final Supplier injectProviderSupplier6;

    /**
     * Supplies the interceptor handed to the subclass constructor in create.
     */
    private final Supplier interceptorProviderSupplier7;

    public YanoResource_Bean(Supplier applicationVersionProviderSupplier, Supplier injectProviderSupplier2, Supplier injectProviderSupplier3, Supplier injectProviderSupplier4, Supplier injectProviderSupplier5, Supplier injectProviderSupplier6, Supplier interceptorProviderSupplier7) {
        try {
            ClassLoader contextClassLoader = Thread.currentThread().getContextClassLoader();
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.app.YanoResource", false, contextClassLoader));
            // The qualifiers carry only the config-property literal, while the annotations set
            // also holds @Inject; together they describe the applicationVersion field as an
            // injection point.
            HashSet qualifiers = new HashSet<>();
            qualifiers.add(new ConfigProperty_ArcAnnotationLiteral("quarkus.application.version", "unknown"));
            HashSet annotations = new HashSet<>();
            annotations.add(InjectLiteral.INSTANCE);
            annotations.add(new ConfigProperty_ArcAnnotationLiteral("quarkus.application.version", "unknown"));
            // The reflected field goes into the injection-point provider built below, so the
            // config lookup can see which field it serves.
            Field field = Reflections.findField(YanoResource.class, "applicationVersion");
            // The config value is resolved through a provider that knows its injection point
            this.injectProviderSupplier1 = new FixedValueSupplier<>(new CurrentInjectionPointProvider<>(this, applicationVersionProviderSupplier, String.class,
                    qualifiers, annotations, field, -1, false));
            // The remaining five suppliers are kept as given and only resolved inside create.
            this.injectProviderSupplier2 = injectProviderSupplier2;
            this.injectProviderSupplier3 = injectProviderSupplier3;
            this.injectProviderSupplier4 = injectProviderSupplier4;
            this.injectProviderSupplier5 = injectProviderSupplier5;
            this.injectProviderSupplier6 = injectProviderSupplier6;
            this.interceptorProviderSupplier7 = interceptorProviderSupplier7;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public Object get() {
        return this;
    }

    @Override
    public YanoResource get(CreationalContext creationalContext) {
        // The incoming creational context is unused. A fresh one owned by this bean goes to the
        // singleton context, which holds the instance for the container.
        return (YanoResource) Arc.requireContainer().getActiveContext(Singleton.class).get(this, new CreationalContextImpl<>(this));
    }

    @Override
    public YanoResource create(CreationalContext creationalContext) {
        try {
            @SuppressWarnings({"unchecked"})
            YanoResource_Subclass instance = new YanoResource_Subclass(creationalContext, (InjectableInterceptor) interceptorProviderSupplier7.get());
            try {
                // Each reference gets a child of the incoming creational context, so what it
                // creates is recorded under this resource's context.
                InjectableReferenceProvider reference = (InjectableReferenceProvider) injectProviderSupplier1.get();
                instance.applicationVersion = (String) reference.get(CreationalContextImpl.child(reference, creationalContext));
            } catch (RuntimeException e) {
                // Only runtime exceptions are caught, and each is rewrapped with the field it
                // broke. The first failure stops all later injections.
                throw new RuntimeException("Error injecting java.lang.String org.ralvizo.app.YanoResource.applicationVersion", e);
            }
            try {
                InjectableReferenceProvider reference = (InjectableReferenceProvider) injectProviderSupplier2.get();
                instance.chainQuery = (ChainQuery) reference.get(CreationalContextImpl.child(reference, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.ChainQuery org.ralvizo.app.YanoResource.chainQuery", e);
            }
            try {
                InjectableReferenceProvider reference = (InjectableReferenceProvider) injectProviderSupplier3.get();
                instance.historyArchive = (HistoryArchiveService) reference.get(CreationalContextImpl.child(reference, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.app.archive.HistoryArchiveService org.ralvizo.app.YanoResource.historyArchive", e);
            }
            try {
                InjectableReferenceProvider reference = (InjectableReferenceProvider) injectProviderSupplier4.get();
                instance.ledgerQuery = (LedgerQuery) reference.get(CreationalContextImpl.child(reference, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.LedgerQuery org.ralvizo.app.YanoResource.ledgerQuery", e);
            }
            try {
                InjectableReferenceProvider reference = (InjectableReferenceProvider) injectProviderSupplier5.get();
                instance.nodeLifecycle = (NodeLifecycle) reference.get(CreationalContextImpl.child(reference, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.NodeLifecycle org.ralvizo.app.YanoResource.nodeLifecycle", e);
            }
            try {
                InjectableReferenceProvider reference = (InjectableReferenceProvider) injectProviderSupplier6.get();
                // The last of the six fields; an error here still leaves the instance unreturned.
                instance.txGateway = (TxGateway) reference.get(CreationalContextImpl.child(reference, creationalContext));
            } catch (RuntimeException e) {
                throw new RuntimeException("Error injecting org.ralvizo.api.TxGateway org.ralvizo.app.YanoResource.txGateway", e);
            }
            // Reached only after all six injections succeed; a failed injection never gets here.
            instance.arc$markConstructed();
            return instance;
        } catch (Exception e) {
            Throwable cause = e;
            // Rethrows the per-field wrappers as they are, and wraps anything checked in a
            // CreationException.
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new CreationException(cause);
        }
    }

    @Override
    public String getIdentifier() {
        return "ol5zakGNsY0NZXZLh3TLyq5ILFY";
    }

    @Override
    public Set getTypes() {
        return types;
    }

    @Override
    public Class getBeanClass() {
        return YanoResource.class;
    }

    @Override
    public Class getScope() {
        // A Singleton bean has no client proxy, which is why get goes straight to the context and
        // this class holds no proxy field.
        return Singleton.class;
    }

    @Override
    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other == null) {
            return false;
        } else if (other instanceof InjectableBean) {
            // Bean equality depends only on the identifier, so any InjectableBean sharing it is
            // equal.
            return getIdentifier().equals(((InjectableBean<?>) other).getIdentifier());
        } else {
            return false;
        }
    }

    public int hashCode() {
        // A constant hash shared by every instance of this class.
        return -582722903;
    }

    public String toString() {
        return Beans.toString(this);
    }

    // Rethrows any throwable without declaring it as checked.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The erased cast lets a checked throwable from the constructor escape undeclared.
        throw (T) thrown;
    }
}
