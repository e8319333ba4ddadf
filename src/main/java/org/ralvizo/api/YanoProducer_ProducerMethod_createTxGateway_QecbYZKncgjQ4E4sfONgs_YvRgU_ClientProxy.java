/*
 * Forwards transaction submission and mempool queries to the current contextual instance of the
 * transaction gateway bean, fetched from its scope context on every call. The bean and its context
 * are resolved once in the constructor, which needs a running container and at least one context
 * for the scope.
 */
package org.ralvizo.api;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

public class YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_ClientProxy implements TxGateway, ClientProxy {
   private final InjectableBean bean;
   private final InjectableContext context;

   public YanoProducer_ProducerMethod_createTxGateway_QecbYZKncgjQ4E4sfONgs_YvRgU_ClientProxy(String beanId) {
      ArcContainer container = Arc.requireContainer();
      this.bean = container.bean(beanId);
      this.context = (InjectableContext)container.getContexts(this.bean.getScope()).get(0);
   }

   private TxGateway arc$delegate() {
      return (TxGateway)ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
   }

   public Object arc_contextualInstance() {
      return this.arc$delegate();
   }

   public InjectableBean arc_bean() {
      return this.bean;
   }

   public boolean isTransactionInMemPool(String txHash) {
      return this.arc$delegate().isTransactionInMemPool(txHash);
   }

   public String submitTransaction(byte[] txCbor) {
      return this.arc$delegate().submitTransaction(txCbor);
   }

   public String toString() {
      // Even toString resolves the instance, so logging this object prints the real instance's
      // text rather than a description of the proxy.
      return this.arc$delegate().toString();
   }
}
