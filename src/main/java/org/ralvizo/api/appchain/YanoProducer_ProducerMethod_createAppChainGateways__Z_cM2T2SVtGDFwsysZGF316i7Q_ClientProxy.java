/*
 * Lets callers hold one fixed object for the app chain gateway collection, while each lookup
 * (byId, single or all) is answered by the bean's current contextual instance, fetched from its
 * scope context per call. The Optional and Collection results are returned exactly as the instance
 * gives them, under raw types.
 */
package org.ralvizo.api.appchain;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.util.Collection;
import java.util.Optional;

public class YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_ClientProxy implements AppChainGateways, ClientProxy {
   private final InjectableBean bean;
   private final InjectableContext context;

   public YanoProducer_ProducerMethod_createAppChainGateways__Z_cM2T2SVtGDFwsysZGF316i7Q_ClientProxy(String beanId) {
      ArcContainer container = Arc.requireContainer();
      this.bean = container.bean(beanId);
      this.context = (InjectableContext)container.getContexts(this.bean.getScope()).get(0);
   }

   private AppChainGateways arc$delegate() {
      return (AppChainGateways)ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
   }

   public Object arc_contextualInstance() {
      return this.arc$delegate();
   }

   public InjectableBean arc_bean() {
      return this.bean;
   }

   /**
    * Whether an unknown id yields an empty Optional is decided by the instance; this method only
    * passes the id along.
    */
   public Optional byId(String id) {
      return this.arc$delegate().byId(id);
   }

   public Optional single() {
      return this.arc$delegate().single();
   }

   public String toString() {
      return this.arc$delegate().toString();
   }

   public Collection all() {
      return this.arc$delegate().all();
   }
}
