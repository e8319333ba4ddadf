/*
 * Exposes the plugin catalog bean's bundles, API level and major version, fingerprint and selected
 * bundle order through one fixed object. Each call is forwarded to the current contextual
 * instance, fetched from the bean's scope context. The bean and context are looked up once at
 * construction, and no result is cached here, so every call asks the instance again.
 */
package org.ralvizo.api.plugin;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.util.List;

public class YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_ClientProxy implements PluginCatalogView, ClientProxy {
   private final InjectableBean bean;
   private final InjectableContext context;

   public YanoProducer_ProducerMethod_createPluginCatalogView_4YcDsxqnYpQAx4zCBmdRphINVrM_ClientProxy(String beanId) {
      ArcContainer container = Arc.requireContainer();
      this.bean = container.bean(beanId);
      this.context = (InjectableContext)container.getContexts(this.bean.getScope()).get(0);
   }

   private PluginCatalogView arc$delegate() {
      return (PluginCatalogView)ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
   }

   public Object arc_contextualInstance() {
      return this.arc$delegate();
   }

   public InjectableBean arc_bean() {
      return this.bean;
   }

   public List bundles() {
      return this.arc$delegate().bundles();
   }

   public int pluginApiLevel() {
      return this.arc$delegate().pluginApiLevel();
   }

   public String toString() {
      return this.arc$delegate().toString();
   }

   public int pluginApiMajor() {
      return this.arc$delegate().pluginApiMajor();
   }

   public String fingerprint() {
      return this.arc$delegate().fingerprint();
   }

   /**
    * Lists come back untyped and unchanged from the instance; this object adds no copying or
    * ordering of its own.
    */
   public List selectedBundleOrder() {
      return this.arc$delegate().selectedBundleOrder();
   }
}
