/*
 * Stands in for the YanoHealthCheck bean. It looks up the bean by its identifier, and the context
 * for the bean's scope, once. Each call is then forwarded to the instance the application context
 * currently holds.
 */
package org.ralvizo.app;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import org.eclipse.microprofile.health.HealthCheckResponse;

public class YanoHealthCheck_ClientProxy extends YanoHealthCheck implements ClientProxy {

    private final InjectableBean bean;
    private final InjectableContext context;

    public YanoHealthCheck_ClientProxy(String beanId) {
        ArcContainer container = Arc.requireContainer();
        this.bean = container.bean(beanId);
        this.context = container.getContexts(bean.getScope()).get(0);
    }

    /**
     * Resolves the instance from the context on every call instead of keeping it.
     */
    private org.ralvizo.app.YanoHealthCheck arc$delegate() {
        return (YanoHealthCheck) ClientProxies.getApplicationScopedDelegate(context, bean);
    }

    public Object arc_contextualInstance() {
        return arc$delegate();
    }

    public InjectableBean arc_bean() {
        return this.bean;
    }

    public String toString() {
        if (this.bean == null) {
            return super.toString();
        }
        return arc$delegate().toString();
    }

    public HealthCheckResponse call() {
        // bean is still null while YanoHealthCheck's constructor runs, because this class's fields
        // are set only after that constructor returns. A call made at that point runs the
        // superclass code.
        if (this.bean == null) {
            return super.call();
        }
        return arc$delegate().call();
    }
}
