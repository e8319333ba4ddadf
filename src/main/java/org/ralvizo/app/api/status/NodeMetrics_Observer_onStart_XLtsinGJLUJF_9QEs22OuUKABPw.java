/*
 * Delivers the StartupEvent to NodeMetrics.onStart. notify gets the active application context,
 * reuses the NodeMetrics instance it holds or creates one, and calls onStart on that instance
 * directly rather than through the client proxy. The declaring bean is named by the same
 * identifier that NodeMetrics_Bean reports.
 */
package org.ralvizo.app.api.status;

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

public class NodeMetrics_Observer_onStart_XLtsinGJLUJF_9QEs22OuUKABPw implements InjectableObserverMethod {
    private final Type observedType;
    private final Supplier declaringProviderSupplier;

    public NodeMetrics_Observer_onStart_XLtsinGJLUJF_9QEs22OuUKABPw(Supplier declaringProviderSupplier) {
        try {
            this.declaringProviderSupplier = declaringProviderSupplier;
            // StartupEvent is loaded without static initialization; any failure is rethrown
            // unchecked.
            this.observedType = Class.forName("io.quarkus.runtime.StartupEvent", false, Thread.currentThread().getContextClassLoader());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }

    }

    @Override
    public Type getObservedType() {
        return this.observedType;
    }

    @Override
    public Class getBeanClass() {
        return NodeMetrics.class;
    }

    @Override
    public String getDeclaringBeanIdentifier() {
        return "WSDCxB66YcVp14OYLoo_eUQ0E04";
    }

    @Override
    public String toString() {
        return "Observer [method=org.ralvizo.app.api.status.NodeMetrics#onStart(io.quarkus.runtime.StartupEvent)]";
    }

    @Override
    public void notify(EventContext eventContext) {
        // The supplier yields the NodeMetrics bean, which acts as the key for the context lookup.
        Contextual declaringProvider = (Contextual)this.declaringProviderSupplier.get();
        Context context = Arc.requireContainer().getActiveContext(ApplicationScoped.class);
        // With no active application context the event is dropped and onStart is not called.
        if (context == null) {
            return;
        }

        // The lookup without a creational context returns an existing instance or null; a new
        // context is made only when an instance must be created.
        Object bean = context.get(declaringProvider);
        if (bean == null) {
            bean = context.get(declaringProvider, new CreationalContextImpl(declaringProvider));
        }

        Object event = eventContext.getEvent();
        ((NodeMetrics)bean).onStart((StartupEvent)event);
    }

    // Throws any throwable unchecked, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T)thrown;
    }
}
