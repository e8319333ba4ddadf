/*
 * Stands in for the NodeKernel bean as a subclass whose lifecycle, health, subsystem and context
 * methods forward to the instance ARC holds for the bean id. The constructor resolves the bean and
 * its scope's context once, and each call then fetches the current instance from that context.
 * Every method checks bean first, so a call made before the constructor assigns bean runs
 * NodeKernel's own code on this object instead.
 */
package org.ralvizo.runtime.kernel;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.util.List;
import java.util.Optional;

/**
 * ARC client proxy for the bean produced by {@code createNodeKernel}.
 */
public class YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_ClientProxy extends NodeKernel implements ClientProxy {

  private final InjectableBean bean;
  private final InjectableContext context;

  public YanoProducer_ProducerMethod_createNodeKernel_8WU1KfqVWTCLdLvPWwAmidU7g1k_ClientProxy(String beanId) {
    // super() must run first, so bean and context are still null while NodeKernel's constructor
    // runs; the bean == null checks cover exactly that window.
    super();
    ArcContainer container = Arc.requireContainer();
    this.bean = container.bean(beanId);
    this.context = container.getContexts(bean.getScope()).get(0);
  }

  private NodeKernel arc$delegate() {
    return (NodeKernel) ClientProxies.getApplicationScopedDelegate(context, bean);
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
  public KernelState state() {
    if (bean == null) {
      return super.state();
    }
    return arc$delegate().state();
  }

  @Override
  public List health() {
    if (bean == null) {
      return super.health();
    }
    return arc$delegate().health();
  }

  @Override
  public Optional subsystem(Class type) {
    if (bean == null) {
      return super.subsystem(type);
    }
    return arc$delegate().subsystem(type);
  }

  @Override
  public void close() {
    if (bean == null) {
      super.close();
      return;
    }
    // Start, stop and close act on the one application-scoped instance, so stopping it through
    // this proxy stops it for every other holder of the bean.
    arc$delegate().close();
  }

  @Override
  public void start() {
    if (bean == null) {
      super.start();
      return;
    }
    arc$delegate().start();
  }

  @Override
  public List subsystems() {
    if (bean == null) {
      return super.subsystems();
    }
    return arc$delegate().subsystems();
  }

  public String toString() {
    if (bean == null) {
      return super.toString();
    }
    return arc$delegate().toString();
  }

  @Override
  public SubsystemContext context() {
    if (bean == null) {
      return super.context();
    }
    return arc$delegate().context();
  }

  @Override
  public void stop() {
    if (bean == null) {
      super.stop();
      return;
    }
    arc$delegate().stop();
  }
}
