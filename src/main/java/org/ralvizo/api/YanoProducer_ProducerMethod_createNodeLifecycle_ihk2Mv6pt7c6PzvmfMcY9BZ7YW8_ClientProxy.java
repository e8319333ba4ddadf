/*
 * Stands in for the node lifecycle bean. Every call, including toString, looks up the bean's
 * current contextual instance through the context of its scope and forwards to it, so whoever
 * holds this object never keeps a direct reference to the instance. The constructor resolves the
 * bean and its context once, and after that the two fields are only read. Lifecycle calls such as
 * start and stop and queries such as getStatus all go through the same lookup.
 */
package org.ralvizo.api;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import org.ralvizo.api.config.NodeConfig;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.NodePeers;
import org.ralvizo.api.model.NodeStatus;

public class YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_ClientProxy implements NodeLifecycle, ClientProxy {
   private final InjectableBean bean;
   private final InjectableContext context;

   public YanoProducer_ProducerMethod_createNodeLifecycle_ihk2Mv6pt7c6PzvmfMcY9BZ7YW8_ClientProxy(String beanId) {
      ArcContainer container = Arc.requireContainer();
      this.bean = container.bean(beanId);
      // Takes the first context registered for the bean's scope; if none is registered, get(0)
      // throws and the proxy cannot be built.
      this.context = (InjectableContext)container.getContexts(this.bean.getScope()).get(0);
   }

   private NodeLifecycle arc$delegate() {
      // Resolved again on every call rather than cached in a field, so each forwarded method
      // reaches whatever instance the context returns at that moment.
      return (NodeLifecycle)ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
   }

   public Object arc_contextualInstance() {
      return this.arc$delegate();
   }

   public InjectableBean arc_bean() {
      return this.bean;
   }

   public NodeStatus getStatus() {
      return this.arc$delegate().getStatus();
   }

   public void addNodeEventListener(NodeEventListener listener) {
      this.arc$delegate().addNodeEventListener(listener);
   }

   public boolean isRunning() {
      return this.arc$delegate().isRunning();
   }

   public void removeNodeEventListener(NodeEventListener listener) {
      this.arc$delegate().removeNodeEventListener(listener);
   }

   public boolean isServerRunning() {
      return this.arc$delegate().isServerRunning();
   }

   public void start() {
      this.arc$delegate().start();
   }

   public NodeConfig getConfig() {
      return this.arc$delegate().getConfig();
   }

   public boolean isSyncing() {
      return this.arc$delegate().isSyncing();
   }

   public String toString() {
      return this.arc$delegate().toString();
   }

   public NodePeers getPeers() {
      return this.arc$delegate().getPeers();
   }

   public void stop() {
      this.arc$delegate().stop();
   }
}
