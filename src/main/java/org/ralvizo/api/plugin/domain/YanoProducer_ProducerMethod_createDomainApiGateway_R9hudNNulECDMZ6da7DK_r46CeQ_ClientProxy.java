/*
 * Client proxy for the application-scoped DomainApiGateway. Each interface call looks up the
 * current contextual instance through ClientProxies.getApplicationScopedDelegate and forwards its
 * arguments unchanged. The constructor resolves the bean by its identifier and takes the first
 * context registered for the bean's scope, so the container must already be running when the proxy
 * is built.
 */
package org.ralvizo.api.plugin.domain;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.util.List;
import java.util.Map;
import java.util.Optional;

public class YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_ClientProxy implements DomainApiGateway, ClientProxy {

  private final InjectableBean bean;
  private final InjectableContext context;

  public YanoProducer_ProducerMethod_createDomainApiGateway_R9hudNNulECDMZ6da7DK_r46CeQ_ClientProxy(String beanId) {
    ArcContainer container = Arc.requireContainer();
    this.bean = container.bean(beanId);
    this.context = (InjectableContext) container.getContexts(bean.getScope()).get(0);
  }

  /**
   * The delegate is resolved on every call instead of being cached, so the proxy always reaches
   * whatever instance the application context currently holds.
   */
  private DomainApiGateway delegate() {
    return (DomainApiGateway) ClientProxies.getApplicationScopedDelegate(context, bean);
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
  public Optional access(String requestPath, DomainHttpMethod method, String principalId) {
    return delegate().access(requestPath,method,principalId);
  }

  @Override
  public List routes() {
    return delegate().routes();
  }

  @Override
  public String toString() {
    return delegate().toString();
  }

  @Override
  public DomainApiResponse dispatch(String requestPath, DomainHttpMethod method, String principalId, Map headers, byte[] body) {
    return delegate().dispatch(requestPath,method,principalId,headers,body);
  }
}
