/*
 * Observer that passes each StartupEvent to ApiPrefixContract.verifyBeforeStartup. notify looks up
 * the declaring bean, takes the active application context, fetches the existing instance or has
 * the context create one, and then calls the method with the event. The fixed identifier ties the
 * observer to the ApiPrefixContract bean, with priority 0.
 */
package org.ralvizo.app;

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

public class ApiPrefixContract_Observer_verifyBeforeStartup_KbGakmcasZ_yLiuTjb_Tv3ndn3o implements InjectableObserverMethod {

  private final Type observedType;
  private final Supplier declaringProviderSupplier;

  public ApiPrefixContract_Observer_verifyBeforeStartup_KbGakmcasZ_yLiuTjb_Tv3ndn3o(Supplier declaringProviderSupplier) {
    try {
      this.declaringProviderSupplier = declaringProviderSupplier;
      ClassLoader cl = Thread.currentThread().getContextClassLoader();
      // The observed type is loaded by name through the context class loader without being
      // initialised.
      observedType = Class.forName("io.quarkus.runtime.StartupEvent", false, cl);
    } catch (Throwable t) { throw rethrow(t); }
  }

  public Type getObservedType() {
    return observedType;
  }

  public Class getBeanClass() {
    return ApiPrefixContract.class;
  }

  public int getPriority() {
    return 0;
  }

  public String getDeclaringBeanIdentifier() {
    return "hhTOxhZGkAqA4cwbiC8Djnbkn60";
  }

  public String toString() {
    return "Observer [method=org.ralvizo.app.ApiPrefixContract#verifyBeforeStartup(io.quarkus.runtime.StartupEvent)]";
  }

  public void notify(EventContext eventContext) {
    Contextual __bean = (Contextual) this.declaringProviderSupplier.get();
    Context __context = Arc.requireContainer().getActiveContext(ApplicationScoped.class);
    // With no active application context, the event is dropped silently: no instance is created
    // and no verification runs.
    if (__context == null) {
      return;
    }
    Object __instance = __context.get(__bean);
    // The one-argument get only returns an existing instance. Passing a creational context lets
    // the context create one, so the startup check also forces the bean to be built.
    if (__instance == null) {
      __instance = __context.get(__bean, new CreationalContextImpl(__bean));
    }
    Object event = eventContext.getEvent();
    ((ApiPrefixContract)__instance).verifyBeforeStartup((StartupEvent)event);
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }
}
