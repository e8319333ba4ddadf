/*
 * Forwards each DebugLedgerStateAccess call, and toString, to the instance the ARC container holds
 * for a given bean id. The constructor looks up the bean and the first context of its scope once.
 * Each later call asks that context for the current instance, so the instance is resolved on use
 * rather than when the proxy is built.
 */
package org.ralvizo.runtime.debug;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.util.Optional;

import org.ralvizo.api.utxo.UtxoState;

/**
 * ARC client proxy for the bean produced by {@code createDebugLedgerStateAccess}.
 */
public class YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_ClientProxy implements DebugLedgerStateAccess, ClientProxy {

  private final InjectableBean bean;
  private final InjectableContext context;

  public YanoProducer_ProducerMethod_createDebugLedgerStateAccess_2mmi2mc0Mh_WI8c6X6QQIKZ601U_ClientProxy(String beanId) {
    ArcContainer container = Arc.requireContainer();
    this.bean = container.bean(beanId);
    this.context = container.getContexts(bean.getScope()).get(0);
  }

  private DebugLedgerStateAccess arc$delegate() {
    // Not cached: the context is asked again on every call, so this proxy always reaches the
    // instance the application scope currently holds.
    return (DebugLedgerStateAccess) ClientProxies.getApplicationScopedDelegate(context, bean);
  }

  @Override
  public Object arc_contextualInstance() {
    return arc$delegate();
  }

  @Override
  public InjectableBean arc_bean() {
    return bean;
  }

  public String toString() {
    return arc$delegate().toString();
  }

  public Optional getDefaultAccountStateStore() {
    return arc$delegate().getDefaultAccountStateStore();
  }

  public UtxoState getUtxoState() {
    return arc$delegate().getUtxoState();
  }
}
