/*
 * Client proxy for the application-scoped PluginOperationsView. Each snapshot or toString call
 * resolves the current contextual instance from the application context and delegates to it, so
 * holders of the proxy never keep a direct reference to that instance. The bean and its context
 * are fixed once in the constructor, which needs a running container.
 */
package org.ralvizo.api.plugin.operations;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

public class YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_ClientProxy implements PluginOperationsView, ClientProxy {

  private final InjectableBean bean;
  private final InjectableContext context;

  public YanoProducer_ProducerMethod_createPluginOperationsView_ZiCtbv820eBY1lR5vPRgOKXSdwc_ClientProxy(String beanId) {
    ArcContainer container = Arc.requireContainer();
    this.bean = container.bean(beanId);
    this.context = (InjectableContext) container.getContexts(bean.getScope()).get(0);
  }

  private PluginOperationsView delegate() {
    return (PluginOperationsView) ClientProxies.getApplicationScopedDelegate(context, bean);
  }

  @Override
  public Object arc_contextualInstance() {
    return delegate();
  }

  @Override
  public InjectableBean arc_bean() {
    return bean;
  }

  @Override
  public String toString() {
    // toString is forwarded as well, so it describes the underlying instance rather than the
    // proxy.
    return delegate().toString();
  }

  @Override
  public PluginOperationsSnapshot snapshot() {
    return delegate().snapshot();
  }
}
