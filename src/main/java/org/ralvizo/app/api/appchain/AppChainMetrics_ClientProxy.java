package org.ralvizo.app.api.appchain;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

/**
 * ArC generated client proxy, do NOT edit!
 */
public class AppChainMetrics_ClientProxy extends AppChainMetrics implements ClientProxy {

    private final InjectableBean bean;
    private final InjectableContext context;

    public AppChainMetrics_ClientProxy(String beanId) {
        ArcContainer container = Arc.requireContainer();
        this.bean = container.bean(beanId);
        this.context = (InjectableContext) container.getContexts(bean.getScope()).get(0);
    }

    private AppChainMetrics arc$delegate() {
        return (AppChainMetrics) ClientProxies.getApplicationScopedDelegate(context, bean);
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
        if (bean == null) {
            return super.toString();
        } else {
            return arc$delegate().toString();
        }
    }

    public void onStart(StartupEvent event) {
        if (bean == null) {
            super.onStart(event);
        } else {
            arc$delegate().onStart(event);
        }
    }

    public void refreshExecutorMeters() {
        if (bean == null) {
            super.refreshExecutorMeters();
        } else {
            arc$delegate().refreshExecutorMeters();
        }
    }

    public void onStop(ShutdownEvent event) {
        if (bean == null) {
            super.onStop(event);
        } else {
            arc$delegate().onStop(event);
        }
    }
}
