/*
 * Stands in for the scan resource and forwards each call to the current application-scoped
 * instance, which it looks up from the container on every call through the bean identifier.
 */
package org.ralvizo.app.api.wallet;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import jakarta.ws.rs.core.Response;

import org.ralvizo.api.wallet.WalletScanRequest;

public class WalletScanResource_ClientProxy
extends WalletScanResource
implements ClientProxy {
    private final InjectableBean bean;
    private final InjectableContext context;

    public WalletScanResource_ClientProxy(String string) {
        ArcContainer container = Arc.requireContainer();
        this.bean = container.bean(string);
        // Only the first context registered for the bean's scope is used.
        InjectableContext resolved = (InjectableContext) container.getContexts(this.bean.getScope()).get(0);
        this.context = resolved;
    }

    private WalletScanResource delegate() {
        // The context returns the existing instance, or creates it through the bean on first use.
        return (WalletScanResource) ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
    }

    public Object arc_contextualInstance() {
        return this.delegate();
    }

    public InjectableBean arc_bean() {
        return this.bean;
    }

    public String toString() {
        // bean is null only while the superclass constructor runs, before this constructor assigns
        // it, so calls made then run on the proxy itself.
        if (this.bean == null) {
            return super.toString();
        }
        return this.delegate().toString();
    }

    public Response scan(WalletScanRequest walletScanRequest) {
        if (this.bean == null) {
            return super.scan(walletScanRequest);
        }
        return this.delegate().scan(walletScanRequest);
    }

    public void initialize() {
        if (this.bean == null) {
            super.initialize();
            return;
        }
        this.delegate().initialize();
    }
}
