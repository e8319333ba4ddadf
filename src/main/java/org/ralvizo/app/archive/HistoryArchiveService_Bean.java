/*
 * Tells the container how to make the application-scoped archive service and how to hand it out.
 * Its only dependency, the MicroProfile Config, is resolved first and passed to the constructor
 * rather than set on a field. get returns one lazily made client proxy, so the instance is built
 * through create only when its context first needs it.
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

public class HistoryArchiveService_Bean implements InjectableBean, Supplier {
	

    private final Set types;
    public HistoryArchiveService_Bean(java.util.function.Supplier config_) {
        try {
            ClassLoader cl = Thread.currentThread().getContextClassLoader();
            // The service is also registered under AutoCloseable, so it can be injected as that
            // type too.
            this.types = Set.of(AutoCloseable.class, 
        Object.class, 
        Class.forName("org.ralvizo.app.archive.HistoryArchiveService", false, cl));
            this.configProviderSupplier = config_;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    

    private volatile HistoryArchiveService_ClientProxy proxy;
    private final java.util.function.Supplier configProviderSupplier;

    private HistoryArchiveService_ClientProxy proxy() {
        HistoryArchiveService_ClientProxy proxy = this.proxy;
        // A race can build two proxies, but either one resolves the same bean by identifier.
        if (proxy == null) {
            proxy = new HistoryArchiveService_ClientProxy("Vm1j6hZNjB_dt_hR2q1sNAT7AMc");
            this.proxy = proxy;
        }
        return proxy;
    }

    public Object get() {
        return this;
    }

    public HistoryArchiveService create(CreationalContext creationalContext) {
        try
        {
            
            Config config_ = null;
            InjectableReferenceProvider instanceProvider_ = (InjectableReferenceProvider)this.configProviderSupplier.get();
            // The child context ties any dependent objects made for the config to this service
            // instance.
            CreationalContextImpl ccImpl = CreationalContextImpl.child(instanceProvider_, creationalContext);
            config_ = (Config) instanceProvider_.get(ccImpl);
            HistoryArchiveService instance = new HistoryArchiveService(config_
            );
            return instance;
        }
        catch (Exception e) {
            // Runtime failures, including ones thrown by the constructor, pass through, while
            // checked ones become CreationException.
            if (e instanceof RuntimeException)
            {
                throw (RuntimeException)e;
            }
            
            throw new CreationException(e);
            
        }
    }

    public HistoryArchiveService get(CreationalContext creationalContext) {
        return proxy();
    }

    public String getIdentifier() {
        return "Vm1j6hZNjB_dt_hR2q1sNAT7AMc";
    }

    public Set getTypes() {
        return types;
    }

    public java.lang.Class getScope() {
        return ApplicationScoped.class;
    }

    public java.lang.Class getBeanClass() {
        return org.ralvizo.app.archive.HistoryArchiveService.class;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof InjectableBean)) {
            return false;
        }
        // Equality rests on the identifier alone.
        return getIdentifier().equals(((InjectableBean)obj).getIdentifier());
    }

    public int hashCode() {
        // A fixed hash fits equality by a single identifier.
        return 1269897528;
    }

    public String toString() {
         return Beans.toString(this);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
         // This lets a checked exception from Class.forName escape the constructor without being
         // declared.
         throw (T)throwable;
    }

}
