/*
 * Client proxy for ApiPrefixContract that subclasses it, so it can be injected wherever that class
 * type is expected. Each overridden method forwards to the current application-scoped instance,
 * resolved on every call. When bean is null, the method runs the inherited body instead.
 */
package org.ralvizo.app;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;
import io.quarkus.runtime.StartupEvent;

public class ApiPrefixContract_ClientProxy extends org.ralvizo.app.ApiPrefixContract implements ClientProxy {

  private final InjectableBean bean;
  private final InjectableContext context;

  public ApiPrefixContract_ClientProxy(String beanId) {
    ArcContainer container = Arc.requireContainer();
    this.bean = container.bean(beanId);
    this.context = (InjectableContext) container.getContexts(bean.getScope()).get(0);
  }

  private ApiPrefixContract delegate() {
    return (ApiPrefixContract) ClientProxies.getApplicationScopedDelegate(context, bean);
  }

  public Object arc_contextualInstance() {
    return delegate();
  }

  public InjectableBean arc_bean() {
    return bean;
  }

  public String pathPrefix() {
    InjectableBean _b = bean;
    // bean is final and set in the constructor, so the null branch only applies to calls made from
    // the superclass constructor before this field is assigned.
    return _b == null ? super.pathPrefix() : (String) delegate().pathPrefix();
  }

  public String publicPrefix() {
    InjectableBean _b = bean;
    return _b == null ? super.publicPrefix() : (String) delegate().publicPrefix();
  }

  public void verifyBeforeStartup(StartupEvent _arcEvent) {
    InjectableBean _b = bean;
    if (_b == null) {
      super.verifyBeforeStartup(_arcEvent);
    } else {
      delegate().verifyBeforeStartup(_arcEvent);
    }
  }

  public String toString() {
    InjectableBean _b = bean;
    return _b == null ? super.toString() : (String) delegate().toString();
  }

  public void verify() {
    InjectableBean _b = bean;
    if (_b == null) {
      super.verify();
    } else {
      delegate().verify();
    }
  }
}
