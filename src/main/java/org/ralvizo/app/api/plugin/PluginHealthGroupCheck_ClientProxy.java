/*
 * Stands in for the application-scoped PluginHealthGroupCheck. Each call to call() or toString()
 * looks up the current instance in the application context through ClientProxies and forwards to
 * it, so the instance is created on first use.
 */
package org.ralvizo.app.api.plugin;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import org.eclipse.microprofile.health.HealthCheckResponse;

public class PluginHealthGroupCheck_ClientProxy extends PluginHealthGroupCheck implements ClientProxy {
    private final InjectableBean bean;
    private final InjectableContext context;

    private PluginHealthGroupCheck delegate() {
        return (PluginHealthGroupCheck) ClientProxies.getApplicationScopedDelegate(context, bean);
    }

    public Object arc_contextualInstance() {
        return delegate();
    }

    public InjectableBean arc_bean() {
        return bean;
    }

    public PluginHealthGroupCheck_ClientProxy(String bean) {
        ArcContainer container = Arc.requireContainer();
        InjectableBean bean1 = container.bean(bean);
        this.bean = bean1;
        // Takes the first context registered for the bean's scope. requireContainer throws if no
        // container is running.
        this.context = (InjectableContext) container.getContexts(bean1.getScope()).get(0);

    }

    public String toString() {
        // bean is null only while the superclass constructor runs, before this constructor assigns
        // it, so calls made then use the superclass code.
        if (bean == null) {
            return super.toString();
        }
        return delegate().toString();
    }

    public HealthCheckResponse call() {
        if (bean == null) {
            return super.call();
        }
        return delegate().call();
    }
}
