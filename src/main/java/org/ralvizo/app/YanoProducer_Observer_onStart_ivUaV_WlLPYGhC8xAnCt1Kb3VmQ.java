/*
 * Delivers StartupEvent to YanoProducer.onStart. It reports the observed event type, the declaring
 * bean class and identifier, and a fixed priority. On each notification it finds or creates the
 * producer instance in the active application context and calls onStart on it with the event.
 */
package org.ralvizo.app;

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

public class YanoProducer_Observer_onStart_ivUaV_WlLPYGhC8xAnCt1Kb3VmQ implements InjectableObserverMethod {

    private final Supplier declaringProviderSupplier;
    private final Type observedType;

    /**
     * The observed type is loaded through the context class loader without being initialized. A
     * loading failure leaves through rethrow$ unchanged.
     */
    public YanoProducer_Observer_onStart_ivUaV_WlLPYGhC8xAnCt1Kb3VmQ(Supplier declaringProviderSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
        Class c;
        try {
            c = Class.forName("io.quarkus.runtime.StartupEvent", false, Thread.currentThread().getContextClassLoader());
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
        this.observedType = c;
    }

    public Type getObservedType() {
        return this.observedType;
    }

    public Class getBeanClass() {
        return YanoProducer.class;
    }

    /**
     * A fixed value used to order this observer among the observers of the same event.
     */
    public int getPriority() {
        return 2000;
    }

    public String getDeclaringBeanIdentifier() {
        return "Q11kS8992ViKjXkuK2qjQGY8f1I";
    }

    public String toString() {
        return "Observer [method=org.ralvizo.app.YanoProducer#onStart(io.quarkus.runtime.StartupEvent)]";
    }

    /**
     * If no application context is active, the event is dropped without an error. An existing
     * instance is reused; otherwise one is created with a new creational context for the declaring
     * bean. onStart is then called on the instance itself, not on a client proxy.
     */
    public void notify(EventContext eventContext) {
        Contextual declaringBean = (Contextual) this.declaringProviderSupplier.get();
        ArcContainer container = Arc.requireContainer();
        Context activeContext = container.getActiveContext(ApplicationScoped.class);
        if (activeContext == null) {
            return;
        }
        Object declaringProvider = activeContext.get(declaringBean);
        if (declaringProvider == null) {
            CreationalContextImpl creationalContext = new CreationalContextImpl(declaringBean);
            declaringProvider = activeContext.get(declaringBean, creationalContext);
        }
        Object event = eventContext.getEvent();
        ((YanoProducer) declaringProvider).onStart((StartupEvent)event);
    }

    /**
     * Throws the given Throwable as is. The generic cast is erased, so checked exceptions pass
     * without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
