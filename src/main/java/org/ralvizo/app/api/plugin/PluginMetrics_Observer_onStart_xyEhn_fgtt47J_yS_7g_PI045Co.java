/*
 * Delivers StartupEvent to PluginMetrics.onStart. notify takes the declaring bean from the
 * supplier, finds the active application context, reuses the existing PluginMetrics instance or
 * creates one, then calls onStart with the event. The observed type and priority tell the
 * container which events reach it and in what order.
 */
package org.ralvizo.app.api.plugin;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.runtime.StartupEvent;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.Context;
import jakarta.enterprise.context.spi.Contextual;
import jakarta.enterprise.inject.spi.EventContext;

import java.lang.reflect.Type;
import java.util.function.Supplier;

public class PluginMetrics_Observer_onStart_xyEhn_fgtt47J_yS_7g_PI045Co implements InjectableObserverMethod {
    private final Type observedType;

    public Type getObservedType() {
        return this.observedType;
    }

    public Class getBeanClass() {
        return PluginMetrics.class;
    }

    public int getPriority() {
        // Orders this observer among StartupEvent observers; lower values are notified first.
        return 2100;
    }

    public String getDeclaringBeanIdentifier() {
        return "V3MHIjecTW3M2YxE0qBri29AJ0o";
    }

    public String toString() {
        return "Observer [method=org.ralvizo.app.api.plugin.PluginMetrics#onStart(io.quarkus.runtime.StartupEvent)]";
    }

    public void notify(EventContext eventContext) {
        Contextual declaringBean = (Contextual)this.declaringProviderSupplier.get();
        Context context = Arc.requireContainer().getActiveContext(ApplicationScoped.class);
        // If no application context is active, the event is dropped without error.
        if (context == null) {
            return;
        } else {
            // get without a creational context only returns an existing instance, so no second
            // instance is built.
            Object instance = context.get(declaringBean);
            if (instance == null) {
                // Creates the instance with a fresh creational context when none exists yet.
                instance = context.get(declaringBean, new CreationalContextImpl(declaringBean));
            }

            Object event = eventContext.getEvent();
            ((PluginMetrics)instance).onStart((StartupEvent)event);
        }
    }

    public PluginMetrics_Observer_onStart_xyEhn_fgtt47J_yS_7g_PI045Co(Supplier declaringProviderSupplier) {
        try {
            this.declaringProviderSupplier = declaringProviderSupplier;
            Object unused = null;
            // Resolved by name through the thread's context class loader; a missing class leaves
            // through rethrow.
            this.observedType = Class.forName(
              "io.quarkus.runtime.StartupEvent",
              false,
              Thread.currentThread().getContextClassLoader()
            );
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private final Supplier declaringProviderSupplier;
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
