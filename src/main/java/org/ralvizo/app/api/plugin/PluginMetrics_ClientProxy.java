/*
 * Stands in for the application-scoped PluginMetrics. Each overridden method fetches the current
 * instance from the application context on every call and forwards to it, so the instance is
 * created on first use. Meter registration, refresh and the lifecycle handlers invoked through
 * this proxy all land on that one shared instance.
 */
package org.ralvizo.app.api.plugin;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

public class PluginMetrics_ClientProxy extends PluginMetrics implements ClientProxy {
    private final InjectableBean bean;
    private final InjectableContext context;

    private PluginMetrics delegate() {
        return (PluginMetrics) ClientProxies.getApplicationScopedDelegate(context, bean);
    }

    public Object arc_contextualInstance() {
        return delegate();
    }

    public InjectableBean arc_bean() {
        return bean;
    }

    public PluginMetrics_ClientProxy(String bean) {
        ArcContainer container = Arc.requireContainer();
        InjectableBean bean1 = container.bean(bean);
        this.bean = bean1;
        // Takes the first context registered for the bean's scope. requireContainer throws if no
        // container is running.
        this.context = (InjectableContext) container.getContexts(bean1.getScope()).get(0);

    }

    public void registerStandardMeters() {
        // bean is null only while the superclass constructor runs, before this constructor assigns
        // it, so such calls use the superclass body.
        if (bean == null) {
            super.registerStandardMeters();
            return;
        }
        delegate().registerStandardMeters();
    }

    public String toString() {
        if (bean == null) {
            return super.toString();
        }
        return delegate().toString();
    }

    /**
     * A plain forward. The startup observer calls onStart on the contextual instance itself, not
     * through this proxy.
     */
    public void onStart(StartupEvent event) {
        if (bean == null) {
            super.onStart(event);
            return;
        }
        delegate().onStart(event);
    }

    public void onStop(ShutdownEvent event) {
        if (bean == null) {
            super.onStop(event);
            return;
        }
        delegate().onStop(event);
    }

    public void refresh() {
        if (bean == null) {
            super.refresh();
            return;
        }
        delegate().refresh();
    }
}
