/*
 * Forwards a shutdown event to the application-scoped PluginMetrics bean's onStop method. The
 * constructor resolves the event type by name. At notify time the supplier yields the bean's
 * Contextual, which is looked up or created in the active application context before the event is
 * cast and passed on.
 */
package org.ralvizo.app.api.plugin;

import io.quarkus.arc.Arc;
import io.quarkus.arc.InjectableObserverMethod;
import io.quarkus.arc.impl.CreationalContextImpl;
import io.quarkus.runtime.ShutdownEvent;

import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.context.spi.Context;
import jakarta.enterprise.context.spi.Contextual;
import jakarta.enterprise.inject.spi.EventContext;

import java.lang.reflect.Type;
import java.util.function.Supplier;

public class PluginMetrics_Observer_onStop_J6lbqjtKIl6BkHzrhmQVxEtFPfk implements InjectableObserverMethod {

  private final Type observedType;
  private final Supplier declaringProviderSupplier;

  public PluginMetrics_Observer_onStop_J6lbqjtKIl6BkHzrhmQVxEtFPfk(Supplier declaringProviderSupplier) {
    this.declaringProviderSupplier = declaringProviderSupplier;
    Class eventClass = null;

    try {
      // Passing false loads the class without running its static initializers.
      eventClass = Class.forName("io.quarkus.runtime.ShutdownEvent", false, Thread.currentThread().getContextClassLoader());
    } catch (ClassNotFoundException e) {
      throw rethrow(e);
    }

    observedType = eventClass;
  }

  @Override
  public Type getObservedType() {
    return observedType;
  }

  @Override
  public Class getBeanClass() {
    return PluginMetrics.class;
  }

  @Override
  public String getDeclaringBeanIdentifier() {
    return "V3MHIjecTW3M2YxE0qBri29AJ0o";
  }

  @Override
  public String toString() {
    return "Observer [method=org.ralvizo.app.api.plugin.PluginMetrics#onStop(io.quarkus.runtime.ShutdownEvent)]";
  }

  @Override
  public void notify(
      EventContext context) {

    Contextual bean = (Contextual) declaringProviderSupplier.get();
    Context beanContext = Arc.requireContainer()
      .getActiveContext(ApplicationScoped.class);
    // With no active application context there is no instance to call, so the event is dropped.
    if (beanContext == null) {
      return;
    }
    Object arg_ = beanContext.get(bean);
    if (arg_ == null) {
      // A null from the lookup-only get means no instance exists yet, and this overload creates
      // and stores one.
      arg_ = beanContext.get(bean, new CreationalContextImpl(bean));
    }
    Object arg1_ = context.getEvent();
    ((PluginMetrics) arg_).onStop(
        (ShutdownEvent) arg1_
        );
  }

  // Rethrows a checked exception without declaring it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Generic erasure makes this cast a no-op, so the checked exception propagates unchanged to
    // the caller.
    throw (T) thrown;
  }
}
