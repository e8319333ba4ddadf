/*
 * Stands in for the application-scoped ProjectionHistoryMetrics bean: the constructor resolves the
 * bean and its context once, and each call then fetches the contextual instance and forwards to
 * it, so the proxy holds no metrics state of its own.
 */
package org.ralvizo.app.archive;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;
import io.quarkus.runtime.StartupEvent;

public class ProjectionHistoryMetrics_ClientProxy extends ProjectionHistoryMetrics implements ClientProxy {
    private final InjectableBean bean;
    private final InjectableContext context;

    public ProjectionHistoryMetrics_ClientProxy(String identifier) {
        ArcContainer container = Arc.requireContainer();
        bean = container.bean(identifier);
        // The first context registered for the bean's scope is the one delegate() reads the
        // instance from on every call.
        context = (InjectableContext) container.getContexts(bean.getScope()).get(0);
    }

    private ProjectionHistoryMetrics delegate() {
        return (ProjectionHistoryMetrics) ClientProxies.getApplicationScopedDelegate(context, bean);
    }

    @Override
    public Object arc_contextualInstance() {
        return delegate();
    }

    @Override
    public InjectableBean arc_bean() {
        return bean;
    }

    public String toString() {
        return this.bean == null ? super.toString() : this.delegate().toString();
    }

    public void onStart(StartupEvent event) {
        // bean is null only while the superclass constructor runs, before this constructor assigns
        // it, so calls made then run the superclass body.
        if (this.bean == null) {
            super.onStart(event);
        } else {
            this.delegate().onStart(event);
        }

    }
}
