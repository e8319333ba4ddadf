/*
 * Delivers StartupEvent to ProjectionHistoryMetrics.onStart for the container. The constructor
 * keeps a supplier for the declaring bean and resolves the observed event type by name. Each
 * notify call gets the bean from the active application context, creating it there if it is
 * absent, and passes the event to it.
 */
package org.ralvizo.app.archive;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.runtime.StartupEvent;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.Context;
import jakarta.enterprise.context.spi.Contextual;
import jakarta.enterprise.inject.spi.EventContext;

import java.lang.reflect.Type;
import java.util.function.Supplier;

public class ProjectionHistoryMetrics_Observer_onStart_zwFlXRevDEIyq_teGo2Qwol5q20 implements InjectableObserverMethod {
    private final Type observedType;
    private final Supplier declaringProviderSupplier;

    public ProjectionHistoryMetrics_Observer_onStart_zwFlXRevDEIyq_teGo2Qwol5q20(Supplier declaringProviderSupplier) {
        try {
            this.declaringProviderSupplier = declaringProviderSupplier;
            // StartupEvent is loaded through the context class loader without running its static
            // initializers; any failure is rethrown unchanged through rethrow.
            this.observedType = Class.forName("io.quarkus.runtime.StartupEvent", false,
                    Thread.currentThread().getContextClassLoader());
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public Type getObservedType() {
        return this.observedType;
    }

    public Class getBeanClass() {
        return ProjectionHistoryMetrics.class;
    }

    public String getDeclaringBeanIdentifier() {
        return "-xkJS02elBsQAyiYWHDoSjXj5CA";
    }

    public String toString() {
        return "Observer [method=org.ralvizo.app.archive.ProjectionHistoryMetrics#onStart(io.quarkus.runtime.StartupEvent)]";
    }

    public void notify(EventContext eventContext) {
        // The supplier yields the declaring bean, which serves as the key for looking up its
        // instance in the context.
        Contextual contextualInstance = (Contextual) this.declaringProviderSupplier.get();
        ArcContainer container = Arc.requireContainer();
        Context context = container.getActiveContext(ApplicationScoped.class);
        // With no active application context, notify returns without creating an instance or
        // calling onStart, so the event is dropped.
        if (context == null) {
        } else {
            Object instance = context.get(contextualInstance);
            // When the context holds no instance yet, the two-argument get creates one and stores
            // it, so later lookups and proxies share that same instance.
            if (instance == null) {
                CreationalContextImpl creationalContext = new CreationalContextImpl(contextualInstance);
                instance = context.get(contextualInstance, creationalContext);
            }

            ProjectionHistoryMetrics bean = (ProjectionHistoryMetrics) instance;
            StartupEvent event = (StartupEvent) eventContext.getEvent();
            bean.onStart(event);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
