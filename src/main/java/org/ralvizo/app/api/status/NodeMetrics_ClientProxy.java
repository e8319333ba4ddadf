/*
 * Stands in for NodeMetrics and forwards register, toString and onStart to the instance held by
 * the application context, looked up through delegate on each call. The constructor resolves the
 * bean by its identifier and keeps the first context registered for that bean's scope.
 */
package org.ralvizo.app.api.status;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;
import io.quarkus.runtime.StartupEvent;

public class NodeMetrics_ClientProxy extends NodeMetrics implements ClientProxy {
    private final InjectableBean bean;
    private final InjectableContext context;

    public NodeMetrics_ClientProxy(String beanId) {
        ArcContainer container = Arc.requireContainer();
        InjectableBean _bean = container.bean(beanId);
        this.bean = _bean;
        // Takes the first context for the scope; the list must not be empty, or get(0) throws.
        this.context = (InjectableContext)container.getContexts(_bean.getScope()).get(0);
    }

    private NodeMetrics delegate() {
        // Looked up on every call rather than cached, so the proxy follows whatever instance the
        // context currently holds.
        return (NodeMetrics)ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
    }

    @Override
    public Object arc_contextualInstance() {
        return this.delegate();
    }

    @Override
    public InjectableBean arc_bean() {
        return this.bean;
    }

    @Override
    public void register() {
        // bean is null only while the NodeMetrics constructor runs, before this class's final
        // fields are assigned; the call then runs on the proxy object itself.
        if (this.bean == null) {
            super.register();
        } else {
            this.delegate().register();
        }

    }

    @Override
    public String toString() {
        return this.bean == null ? super.toString() : this.delegate().toString();
    }

    @Override
    public void onStart(StartupEvent event) {
        if (this.bean == null) {
            super.onStart(event);
        } else {
            this.delegate().onStart(event);
        }

    }
}
