/*
 * Stands in for AppChainHealthGroupCheck wherever it is injected, and forwards each call() and
 * toString() to the instance currently held by the application context. The constructor finds the
 * bean by identifier and keeps the first context registered for the bean's scope. Each forwarded
 * call then asks ClientProxies.getApplicationScopedDelegate for the contextual instance; the proxy
 * never stores it.
 */
package org.ralvizo.app.api.appchain;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.util.List;

/**
 * Client proxy for {@link org.ralvizo.app.api.appchain.AppChainHealthGroupCheck}.
 */
public class AppChainHealthGroupCheck_ClientProxy extends org.ralvizo.app.api.appchain.AppChainHealthGroupCheck implements ClientProxy {

    private final InjectableBean<org.ralvizo.app.api.appchain.AppChainHealthGroupCheck> bean;
    private final InjectableContext context;

    public AppChainHealthGroupCheck_ClientProxy(String beanId) {
        ArcContainer container = Arc.requireContainer();
        InjectableBean<org.ralvizo.app.api.appchain.AppChainHealthGroupCheck> bean = (InjectableBean) container.bean(beanId);
        this.bean = bean;
        // Takes index 0, so at least one context must be registered for the bean's scope; an empty
        // list throws IndexOutOfBoundsException while the proxy is being built.
        List<InjectableContext> contexts = container.getContexts(bean.getScope());
        this.context = (InjectableContext) contexts.get(0);
    }

    private org.ralvizo.app.api.appchain.AppChainHealthGroupCheck getContextualInstance() {
        // Resolved again on every call, so each call reaches whichever instance the context holds
        // at that moment.
        return (org.ralvizo.app.api.appchain.AppChainHealthGroupCheck) ClientProxies.getApplicationScopedDelegate(context, bean);
    }
    
    @Override
    public Object arc_contextualInstance() {
        return getContextualInstance();
    }

    @Override
    public InjectableBean arc_bean() {
        return bean;
    }

    @Override
    public String toString() {
        // If the bean is registered we can try to invoke toString() on the underlying instance
        return bean == null ? super.toString() : getContextualInstance().toString();
    }

    @Override
    public org.eclipse.microprofile.health.HealthCheckResponse call() {
        // If the bean is registered we can directly delegate to the underlying instance
        return bean == null ? super.call() : getContextualInstance().call();
    }


}
