package org.ralvizo.app.api.appchain;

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

/**
 * ArC generated observer method wrapper, do NOT edit!
 */
public class AppChainMetrics_Observer_onStart_iILofxV8mQBlF0_12lpmJhVWs1g
    implements
        InjectableObserverMethod {

    private final Supplier declaringProviderSupplier;
    private final Type observedType;

    {
        try {
            ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
            Object object = null;
            Class class1 = Class.forName("io.quarkus.runtime.StartupEvent", false, classLoader);
            observedType = class1;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public AppChainMetrics_Observer_onStart_iILofxV8mQBlF0_12lpmJhVWs1g(Supplier declaringProviderSupplier) {
        try {
            this.declaringProviderSupplier = declaringProviderSupplier;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    public Type getObservedType() {
        return observedType;
    }

    public Class getBeanClass() {
        return AppChainMetrics.class;
    }

    public int getPriority() {
        return 2100;
    }

    public String getDeclaringBeanIdentifier() {
        return "Kj0wR9kdemE9rThpilmJaOcxTFY";
    }

    @Override
    public String toString() {
        return "Observer [method=org.ralvizo.app.api.appchain.AppChainMetrics#onStart(io.quarkus.runtime.StartupEvent)]";
    }

    public void notify(EventContext eventContext) {
        Contextual contextual = (Contextual)declaringProviderSupplier.get();
        ArcContainer container = Arc.requireContainer();
        Context context = container.getActiveContext(ApplicationScoped.class);
        if (context == null) {
            return;
        }
        Object instance = context.get(contextual);
        if (instance == null) {
            instance = context.get(contextual, new CreationalContextImpl(contextual));
        }
        Object payload = eventContext.getEvent();
        ((AppChainMetrics)instance).onStart((StartupEvent)payload);
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
