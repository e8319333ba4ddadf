/*
 * Stands in for the RuntimeMaintenanceGate bean. It forwards read and maintenance leases, the
 * marking and clearing of degradation, and status queries to the instance ARC holds for the given
 * bean id. The bean and the first context of its scope are looked up once in the constructor. Each
 * forwarded call fetches the current instance from that context, so all holders of this proxy
 * share one gate's state. Each method checks bean for null and uses the superclass's own code only
 * until the constructor has assigned bean.
 */
package org.ralvizo.runtime.maintenance;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

/**
 * ARC client proxy for the bean produced by {@code createRuntimeMaintenanceGate}.
 */
public class YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_ClientProxy extends RuntimeMaintenanceGate implements ClientProxy {

  private final InjectableBean bean;
  private final InjectableContext context;

  public YanoProducer_ProducerMethod_createRuntimeMaintenanceGate_QZexGNzXfxzKGHAFUHb9AtZacAY_ClientProxy(String beanId) {
    // The fields are assigned only after this call returns, which is why every override tests bean
    // == null before delegating.
    super();
    ArcContainer container = Arc.requireContainer();
    this.bean = container.bean(beanId);
    this.context = container.getContexts(bean.getScope()).get(0);
  }

  /**
   * Not cached: each call asks the context again, so the gate instance is created on first use
   * rather than when the proxy is built.
   */
  private RuntimeMaintenanceGate arc$delegate() {
    return (RuntimeMaintenanceGate) ClientProxies.getApplicationScopedDelegate(context, bean);
  }

  @Override
  public Object arc_contextualInstance() {
    return arc$delegate();
  }

  @Override
  public InjectableBean arc_bean() {
    return bean;
  }

  @Override
  public void clearDegradedForOperation(String operation) {
    if (bean == null) {
      super.clearDegradedForOperation(operation);
      return;
    }
    arc$delegate().clearDegradedForOperation(operation);
  }

  @Override
  public RuntimeMaintenanceGate.ReadLease enterRead(String operation) {
    if (bean == null) {
      return super.enterRead(operation);
    }
    return arc$delegate().enterRead(operation);
  }

  @Override
  public String activeReason() {
    if (bean == null) {
      return super.activeReason();
    }
    return arc$delegate().activeReason();
  }

  @Override
  public boolean isDegraded() {
    if (bean == null) {
      return super.isDegraded();
    }
    return arc$delegate().isDegraded();
  }

  @Override
  public boolean isMaintenanceActive() {
    if (bean == null) {
      return super.isMaintenanceActive();
    }
    return arc$delegate().isMaintenanceActive();
  }

  @Override
  public Degradation degradation() {
    if (bean == null) {
      return super.degradation();
    }
    return arc$delegate().degradation();
  }

  public String toString() {
    if (bean == null) {
      return super.toString();
    }
    return arc$delegate().toString();
  }

  @Override
  public void clearDegraded() {
    if (bean == null) {
      super.clearDegraded();
      return;
    }
    arc$delegate().clearDegraded();
  }

  @Override
  public RuntimeMaintenanceGate.MaintenanceLease enterMaintenance(String operation) {
    if (bean == null) {
      return super.enterMaintenance(operation);
    }
    return arc$delegate().enterMaintenance(operation);
  }

  /**
   * The three arguments pass through unchanged, matching the markDegraded signature of
   * MaintenanceFailureReporter. Degradation is marked on the shared instance, so isDegraded and
   * degradation calls through any proxy see it.
   */
  @Override
  public void markDegraded(String operation, String reason, Throwable cause) {
    if (bean == null) {
      super.markDegraded(operation, reason, cause);
      return;
    }
    arc$delegate().markDegraded(operation, reason, cause);
  }
}
