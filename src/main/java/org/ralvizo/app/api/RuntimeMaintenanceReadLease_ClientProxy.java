/*
 * Stands in for the request-scoped RuntimeMaintenanceReadLease. It subclasses the lease and uses
 * the identifier given to its constructor to find its bean and that scope's context once. It then
 * forwards close, toString and open to whatever instance the context currently holds.
 */
package org.ralvizo.app.api;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;

public class RuntimeMaintenanceReadLease_ClientProxy
extends RuntimeMaintenanceReadLease
implements ClientProxy {
    private final InjectableBean<RuntimeMaintenanceReadLease> bean;
    private final InjectableContext context;

    public RuntimeMaintenanceReadLease_ClientProxy(String beanId) {
        ArcContainer container = Arc.requireContainer();
        InjectableBean bean = container.bean(beanId);
        this.bean = bean;
        // Only the first context registered for the bean's scope is used.
        this.context = (InjectableContext)container.getContexts(bean.getScope()).get(0);
    }

    private RuntimeMaintenanceReadLease arc$delegate() {
        return (RuntimeMaintenanceReadLease)ClientProxies.getSingleContextDelegate(this.context, this.bean);
    }

    public Object arc_contextualInstance() {
        return this.arc$delegate();
    }

    public InjectableBean arc_bean() {
        return this.bean;
    }

    public void close() {
        // bean is null only while the superclass constructor is still running, before this
        // constructor assigns it, so any call made that early falls back to the inherited
        // behavior.
        if (this.bean == null) {
            super.close();
            return;
        }
        this.arc$delegate().close();
    }

    public String toString() {
        if (this.bean == null) {
            return super.toString();
        }
        return this.arc$delegate().toString();
    }

    public void open(RuntimeMaintenanceGate maintenanceGate, String surface) {
        if (this.bean == null) {
            super.open(maintenanceGate, surface);
            return;
        }
        this.arc$delegate().open(maintenanceGate, surface);
    }
}
