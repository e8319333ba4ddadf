/*
 * Exposes YanoProducer.createPluginOperationsView as an application-scoped bean whose type set is
 * Object and PluginOperationsView. Requests through get(CreationalContext) return a client proxy
 * that is built once from the bean identifier and cached. The create method produces the actual
 * instance: it gets the declaring YanoProducer from the constructor's supplier, unwraps the client
 * proxy returned for it and calls the producer method. A null result is refused with
 * IllegalProductException. The same supplier also answers getDeclaringBean, and equality compares
 * only identifiers.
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

import java.util.Set;
import java.util.function.Supplier;

import org.ralvizo.api.plugin.operations.PluginOperationsView;
import org.ralvizo.api.plugin.operations.YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_ClientProxy;

public class YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_Bean implements InjectableBean, Supplier {
    private final Set types;
    private final Supplier declaringProviderSupplier;
    /**
     * Cached proxy, volatile so a value written by one thread is visible to readers in others.
     */
    private volatile YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_ClientProxy proxy;
    /**
     * Takes one read of the field. If it is null, creates the proxy for identifier
     * zdxZMZC7diFKHG-pttd63nZ3lCQ and stores it, then returns it.
     */
    private YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_ClientProxy proxy() {
        YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_ClientProxy val = proxy;
        if (val == null) {
            val = new YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_ClientProxy("zdxZMZC7diFKHG-pttd63nZ3lCQ");
            proxy = val;
        }
        return val;
    }

    public YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_Bean(Supplier declaringProviderSupplier) {
        try {
            // Loads PluginOperationsView through the context class loader with initialization off.
            // A ClassNotFoundException here reaches the catch and is rethrown as is.
            this.types = Set.of(Object.class, Class.forName("org.ralvizo.api.plugin.operations.PluginOperationsView", false, Thread.currentThread().getContextClassLoader()));
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable t) {
            // Because this is a throw, the constructor ends here and the final fields need not be
            // set on this path. The helper avoids wrapping the throwable.
            throw rethrow(t);
        }
    }
    public PluginOperationsView create(CreationalContext creationalContext) {
        try {
            // Fetches the declaring bean from the supplier, treated below as a reference provider.
            Object p = (Object)declaringProviderSupplier.get();
            // A creational context belonging to this bean, handed to the declaring provider.
            CreationalContextImpl ctx = new CreationalContextImpl<PluginOperationsView>(this);
            // The provider returns a client proxy, and arc_contextualInstance yields the real
            // YanoProducer so createPluginOperationsView runs on it directly.
            PluginOperationsView result = ((YanoProducer)((ClientProxy)((InjectableReferenceProvider)p).get((CreationalContext)ctx)).arc_contextualInstance()).createPluginOperationsView();
            // An application-scoped product must exist, so a null result stops creation.
            if (result == null) {
                throw new IllegalProductException("Normal scoped producer method may not return null: org.ralvizo.app.YanoProducer.createPluginOperationsView()");
            }
            return result;
        }
        catch (RuntimeException re) {
            // Unchecked exceptions propagate unchanged, among them the IllegalProductException
            // above. Checked exceptions are wrapped in CreationException.
            throw re;
        }
        catch (Exception e) {
            throw new CreationException((Throwable)e);
        }
    }

    /**
     * The Supplier view simply returns this bean.
     */
    public Object get() {
        return this;
    }

    /**
     * Ignores the context and returns the same cached proxy to all callers.
     */
    public PluginOperationsView get(CreationalContext creationalContext) {
        return proxy();
    }

    public String getIdentifier() {
        return "zdxZMZC7diFKHG-pttd63nZ3lCQ";
    }

    public Set getTypes() {
        return this.types;
    }

    public Class getScope() {
        return ApplicationScoped.class;
    }

    /**
     * Obtained through the supplier on every call.
     */
    public InjectableBean getDeclaringBean() {
        return (InjectableBean)declaringProviderSupplier.get();
    }

    public Class getBeanClass() {
        return YanoProducer.class;
    }

    public Class getImplementationClass() {
        return PluginOperationsView.class;
    }

    public InjectableBean.Kind getKind() {
        return InjectableBean.Kind.PRODUCER_METHOD;
    }

    public boolean isSuppressed() {
        return false;
    }

    public boolean equals(Object other) {
        if (this == other) return true;
        if (other == null) return false;
        if (!(other instanceof InjectableBean)) return false;
        // Any InjectableBean reporting this identifier is equal, regardless of class.
        return "zdxZMZC7diFKHG-pttd63nZ3lCQ".equals(((InjectableBean)other).getIdentifier());
    }

    public int hashCode() {
        return -608059333;
    }

    public String toString() {
        return Beans.toString((InjectableBean)this);
    }

    // Rethrows any throwable unchecked, without wrapping it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
