/*
 * Forwards transaction evaluation calls to the current contextual instance of the evaluation
 * gateway bean, looked up from the bean's scope context on every call rather than held. The bean
 * and context are fixed at construction. evaluateTransaction passes the byte array through
 * unchanged.
 */
package org.ralvizo.api;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.util.List;

public class YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_ClientProxy implements TxEvaluationGateway, ClientProxy {
   private final InjectableBean bean;
   private final InjectableContext context;

   public YanoProducer_ProducerMethod_createTxEvaluationGateway_OqumOGwNDk3ki_AELI3VDd5kyCw_ClientProxy(String beanId) {
      ArcContainer container = Arc.requireContainer();
      this.bean = container.bean(beanId);
      this.context = (InjectableContext)container.getContexts(this.bean.getScope()).get(0);
   }

   private TxEvaluationGateway arc$delegate() {
      return (TxEvaluationGateway)ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
   }

   public Object arc_contextualInstance() {
      return this.arc$delegate();
   }

   public InjectableBean arc_bean() {
      return this.bean;
   }

   public boolean isTransactionEvaluationAvailable() {
      return this.arc$delegate().isTransactionEvaluationAvailable();
   }

   /**
    * Declared to throw Exception because the target method does; nothing here catches or wraps it,
    * so any failure from the instance reaches the caller as thrown.
    */
   public List evaluateTransaction(byte[] txCbor) throws Exception {
      return this.arc$delegate().evaluateTransaction(txCbor);
   }

   public String toString() {
      return this.arc$delegate().toString();
   }
}
