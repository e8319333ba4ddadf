/*
 * Stands in for the application-scoped YanoProducer. Each overridden method passes its call, with
 * the same arguments, to the instance fetched from the application context. When the bean field is
 * null, the method runs the superclass code on the proxy object itself instead. Return values come
 * back unchanged, and void methods return right after forwarding. The factory methods,
 * configuration parsers, map-filling helpers and startup and shutdown handlers are all reached
 * this way, so a caller holding the proxy acts on whatever instance the context holds at that
 * moment.
 */
package org.ralvizo.app;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;
import io.quarkus.runtime.ShutdownEvent;
import io.quarkus.runtime.StartupEvent;

import java.util.List;
import java.util.Map;

import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.DevnetControl;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.MempoolAdminGateway;
import org.ralvizo.api.MempoolQueryGateway;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.ProducerControl;
import org.ralvizo.api.TxEvaluationGateway;
import org.ralvizo.api.TxGateway;
import org.ralvizo.api.appchain.AppChainGateway;
import org.ralvizo.api.appchain.AppChainGateways;
import org.ralvizo.api.config.PluginsOptions;
import org.ralvizo.api.config.UpstreamConfig;
import org.ralvizo.api.events.stream.NodeEventStream;
import org.ralvizo.api.plugin.PluginCatalogView;
import org.ralvizo.api.plugin.domain.DomainApiGateway;
import org.ralvizo.api.plugin.operations.PluginOperationsView;
import org.ralvizo.runtime.assembly.Yano;
import org.ralvizo.runtime.config.RollbackRetentionGenesisValues;
import org.ralvizo.runtime.config.RollbackRetentionSettings;
import org.ralvizo.runtime.debug.DebugLedgerStateAccess;
import org.ralvizo.runtime.kernel.NodeKernel;
import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;

public class YanoProducer_ClientProxy extends YanoProducer implements ClientProxy {

    private final InjectableBean bean;
    private final InjectableContext context;

    /**
     * Finds the bean by its identifier in the running container. It keeps the first context
     * registered for that bean's scope, and every forwarded call resolves against that context.
     */
    public YanoProducer_ClientProxy(String beanId) {
        ArcContainer container = Arc.requireContainer();
        this.bean = container.bean(beanId);
        this.context = container.getContexts(bean.getScope()).get(0);
    }

    /**
     * Fetches the instance anew on every call, so a proxy kept for a long time still reaches the
     * instance the application context currently holds.
     */
    private org.ralvizo.app.YanoProducer arc$delegate() {
        return (YanoProducer) ClientProxies.getApplicationScopedDelegate(context, bean);
    }

    /**
     * Exposes the real instance behind the proxy, resolved the same way as for forwarded calls.
     */
    public Object arc_contextualInstance() {
        return arc$delegate();
    }

    /**
     * Returns the bean stored at construction; while the superclass constructor is still running,
     * this is null.
     */
    public InjectableBean arc_bean() {
        return this.bean;
    }

    /**
     * The bean-null guard here, as in every method below, covers calls made while YanoProducer's
     * constructor is running. This class's fields are assigned only after that constructor
     * returns, so such calls run the superclass code on the proxy instead of on a resolved
     * instance.
     */
    public Yano ensureYano() {
        if (this.bean == null) {
            return super.ensureYano();
        }
        return arc$delegate().ensureYano();
    }

    public TxGateway createTxGateway() {
        if (this.bean == null) {
            return super.createTxGateway();
        }
        return arc$delegate().createTxGateway();
    }

    public PluginCatalogView createPluginCatalogView() {
        if (this.bean == null) {
            return super.createPluginCatalogView();
        }
        return arc$delegate().createPluginCatalogView();
    }

    public MempoolAdminGateway createMempoolAdminGateway() {
        if (this.bean == null) {
            return super.createMempoolAdminGateway();
        }
        return arc$delegate().createMempoolAdminGateway();
    }

    public NodeLifecycle createNodeLifecycle() {
        if (this.bean == null) {
            return super.createNodeLifecycle();
        }
        return arc$delegate().createNodeLifecycle();
    }

    public ProducerControl createProducerControl() {
        if (this.bean == null) {
            return super.createProducerControl();
        }
        return arc$delegate().createProducerControl();
    }

    /**
     * Startup handling runs on the real instance, so any state it sets lives there, not on the
     * proxy. The startup observer calls onStart on the instance directly rather than through this
     * method.
     */
    public void onStart(StartupEvent ev) {
        if (this.bean == null) {
            super.onStart(ev);
            return;
        }
        arc$delegate().onStart(ev);
    }

    public DebugLedgerStateAccess createDebugLedgerStateAccess() {
        if (this.bean == null) {
            return super.createDebugLedgerStateAccess();
        }
        return arc$delegate().createDebugLedgerStateAccess();
    }

    public TxEvaluationGateway createTxEvaluationGateway() {
        if (this.bean == null) {
            return super.createTxEvaluationGateway();
        }
        return arc$delegate().createTxEvaluationGateway();
    }

    public LedgerQuery createLedgerQuery() {
        if (this.bean == null) {
            return super.createLedgerQuery();
        }
        return arc$delegate().createLedgerQuery();
    }

    /**
     * The map reference is handed over as is, so anything the delegate puts into it is seen by the
     * caller.
     */
    public void forwardAppChainDynamicKeys(Map map) {
        if (this.bean == null) {
            super.forwardAppChainDynamicKeys(map);
            return;
        }
        arc$delegate().forwardAppChainDynamicKeys(map);
    }

    public PluginOperationsView createPluginOperationsView() {
        if (this.bean == null) {
            return super.createPluginOperationsView();
        }
        return arc$delegate().createPluginOperationsView();
    }

    public AppChainGateways createAppChainGateways() {
        if (this.bean == null) {
            return super.createAppChainGateways();
        }
        return arc$delegate().createAppChainGateways();
    }

    public DomainApiGateway createDomainApiGateway() {
        if (this.bean == null) {
            return super.createDomainApiGateway();
        }
        return arc$delegate().createDomainApiGateway();
    }

    /**
     * Passes the same map through, so keys the delegate adds end up in the caller's map.
     */
    public void forwardUtxoContributorKeys(Map map) {
        if (this.bean == null) {
            super.forwardUtxoContributorKeys(map);
            return;
        }
        arc$delegate().forwardUtxoContributorKeys(map);
    }

    /**
     * The genesis values go through untouched, and the settings returned are the delegate's own
     * result.
     */
    public RollbackRetentionSettings resolveRollbackRetentionSettings(RollbackRetentionGenesisValues values) {
        if (this.bean == null) {
            return super.resolveRollbackRetentionSettings(values);
        }
        return arc$delegate().resolveRollbackRetentionSettings(values);
    }

    public List parseAppChainChains() {
        if (this.bean == null) {
            return super.parseAppChainChains();
        }
        return arc$delegate().parseAppChainChains();
    }

    /**
     * The arguments are passed in the order received. The two strings share a type, so nothing but
     * reading the code catches them being swapped.
     */
    public String resolveGenesisFile(String first, long number, String second) {
        if (this.bean == null) {
            return super.resolveGenesisFile(first, number, second);
        }
        return arc$delegate().resolveGenesisFile(first, number, second);
    }

    public ChainQuery createChainQuery() {
        if (this.bean == null) {
            return super.createChainQuery();
        }
        return arc$delegate().createChainQuery();
    }

    public NodeEventStream createNodeEventStream() {
        if (this.bean == null) {
            return super.createNodeEventStream();
        }
        return arc$delegate().createNodeEventStream();
    }

    public AppChainGateway createAppChainGateway() {
        if (this.bean == null) {
            return super.createAppChainGateway();
        }
        return arc$delegate().createAppChainGateway();
    }

    public UpstreamConfig parseUpstreamConfig() {
        if (this.bean == null) {
            return super.parseUpstreamConfig();
        }
        return arc$delegate().parseUpstreamConfig();
    }

    public RuntimeMaintenanceGate createRuntimeMaintenanceGate() {
        if (this.bean == null) {
            return super.createRuntimeMaintenanceGate();
        }
        return arc$delegate().createRuntimeMaintenanceGate();
    }

    public PluginsOptions pluginOptions() {
        if (this.bean == null) {
            return super.pluginOptions();
        }
        return arc$delegate().pluginOptions();
    }

    /**
     * The map and the settings both reach the delegate unchanged, so entries it writes appear in
     * the caller's map.
     */
    public void putRollbackRetentionGlobals(Map map, RollbackRetentionSettings settings) {
        if (this.bean == null) {
            super.putRollbackRetentionGlobals(map, settings);
            return;
        }
        arc$delegate().putRollbackRetentionGlobals(map, settings);
    }

    /**
     * Once construction has finished, this shows the real instance's text, not the proxy's.
     */
    public String toString() {
        if (this.bean == null) {
            return super.toString();
        }
        return arc$delegate().toString();
    }

    /**
     * The create methods return whatever the delegate builds; the proxy keeps nothing, so every
     * repeated call reaches the delegate.
     */
    public NodeKernel createNodeKernel() {
        if (this.bean == null) {
            return super.createNodeKernel();
        }
        return arc$delegate().createNodeKernel();
    }

    public MempoolQueryGateway createMempoolQueryGateway() {
        if (this.bean == null) {
            return super.createMempoolQueryGateway();
        }
        return arc$delegate().createMempoolQueryGateway();
    }

    /**
     * Shutdown is forwarded like startup, so it reaches the instance the context holds when the
     * call is made.
     */
    public void onStop(ShutdownEvent ev) {
        if (this.bean == null) {
            super.onStop(ev);
            return;
        }
        arc$delegate().onStop(ev);
    }

    public DevnetControl createDevnetControl() {
        if (this.bean == null) {
            return super.createDevnetControl();
        }
        return arc$delegate().createDevnetControl();
    }
}
