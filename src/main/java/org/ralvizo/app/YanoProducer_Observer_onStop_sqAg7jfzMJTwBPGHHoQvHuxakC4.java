/*
 * Delivers ShutdownEvent to YanoProducer.onStop. On each notification it finds or creates the
 * producer instance in the active application context and calls onStop on it with the event,
 * following the same lookup steps as the startup observer.
 */
package org.ralvizo.app;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.runtime.ShutdownEvent;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.Context;
import jakarta.enterprise.context.spi.Contextual;
import jakarta.enterprise.inject.spi.EventContext;

import java.lang.reflect.Type;
import java.util.function.Supplier;

public class YanoProducer_Observer_onStop_sqAg7jfzMJTwBPGHHoQvHuxakC4 implements InjectableObserverMethod {

    private final Supplier declaringProviderSupplier;
    private final Type observedType;

    /**
     * Loads the ShutdownEvent class through the context class loader without initializing it. A
     * failure is rethrown unwrapped.
     */
    public YanoProducer_Observer_onStop_sqAg7jfzMJTwBPGHHoQvHuxakC4(Supplier declaringProviderSupplier) {
        this.declaringProviderSupplier = declaringProviderSupplier;
        Class c;
        try {
            c = Class.forName("io.quarkus.runtime.ShutdownEvent", false, Thread.currentThread().getContextClassLoader());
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
     * Uses the same identifier as the startup observer, so both observers are tied to one producer
     * bean.
     */
    public String getDeclaringBeanIdentifier() {
        return "Q11kS8992ViKjXkuK2qjQGY8f1I";
    }

    public String toString() {
        return "Observer [method=org.ralvizo.app.YanoProducer#onStop(io.quarkus.runtime.ShutdownEvent)]";
    }

    /**
     * When no application context is active, the event is ignored. Otherwise the existing producer
     * instance is used, or a new one is created with a new creational context. onStop is called on
     * that instance directly, so it acts on the same object that received onStart, as long as the
     * context still holds it.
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
        ((YanoProducer) declaringProvider).onStop((ShutdownEvent)event);
    }

    /**
     * Throws the given Throwable unchanged; the erased cast lets checked exceptions through
     * without a throws clause.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
