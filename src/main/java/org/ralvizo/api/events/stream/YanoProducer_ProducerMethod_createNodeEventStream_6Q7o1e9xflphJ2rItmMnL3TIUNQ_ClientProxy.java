/*
 * Lets callers subscribe to node events through one fixed object, while each call is served by the
 * event stream bean's current contextual instance, looked up from its scope context every time.
 * Construction resolves the bean and its context once and needs a running container.
 */
package org.ralvizo.api.events.stream;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.util.Set;

public class YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_ClientProxy implements NodeEventStream, ClientProxy {
   private final InjectableBean bean;
   private final InjectableContext context;

   public YanoProducer_ProducerMethod_createNodeEventStream_6Q7o1e9xflphJ2rItmMnL3TIUNQ_ClientProxy(String beanId) {
      ArcContainer container = Arc.requireContainer();
      this.bean = container.bean(beanId);
      this.context = (InjectableContext)container.getContexts(this.bean.getScope()).get(0);
   }

   private NodeEventStream arc$delegate() {
      return (NodeEventStream)ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
   }

   public Object arc_contextualInstance() {
      return this.arc$delegate();
   }

   public InjectableBean arc_bean() {
      return this.bean;
   }

   /**
    * The event type set is passed as given, and the returned Subscription comes straight from the
    * instance, so later calls on it do not pass through this object.
    */
   public NodeEventStream.Subscription subscribe(Set eventTypes) {
      return this.arc$delegate().subscribe(eventTypes);
   }

   public String toString() {
      return this.arc$delegate().toString();
   }

   public boolean isAvailable() {
      return this.arc$delegate().isAvailable();
   }
}
