/*
 * Forwards each public method of ProjectionHistoryService to the instance the container's context
 * holds for the bean with the given identifier. The constructor resolves the bean and its scope's
 * context once. Each forwarded call then runs delegate(), which fetches the contextual instance
 * and creates it on first use, so the proxy keeps no service state itself. Every method has the
 * same shape: while bean is still null, which happens only during the superclass constructor,
 * before this constructor assigns the fields, the call runs the superclass body on the proxy
 * object instead.
 */
package org.ralvizo.app.archive;

import io.quarkus.arc.Arc;
import io.quarkus.arc.ArcContainer;
import io.quarkus.arc.ClientProxy;
import io.quarkus.arc.InjectableBean;
import io.quarkus.arc.InjectableContext;
import io.quarkus.arc.impl.ClientProxies;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.archive.api.ArchiveDatasetId;
import org.ralvizo.archive.core.projection.ArchiveIngestGate;
import org.ralvizo.archive.core.projection.ArchiveRetainedFootprint;
import org.ralvizo.runtime.assembly.Yano;

public class ProjectionHistoryService_ClientProxy extends ProjectionHistoryService implements ClientProxy {
    private final InjectableBean bean;
    private final InjectableContext context;

    public ProjectionHistoryService_ClientProxy(String identifier) {
        ArcContainer container = Arc.requireContainer();
        this.bean = container.bean(identifier);
        // The first context the container lists for the bean's scope; delegate() reads the
        // instance from it.
        this.context = (InjectableContext)container.getContexts(this.bean.getScope()).get(0);
    }

    private ProjectionHistoryService delegate() {
        // The instance is looked up on every call and not kept in the proxy, so each call reaches
        // whatever instance the context holds at that moment.
        return (ProjectionHistoryService)ClientProxies.getApplicationScopedDelegate(this.context, this.bean);
    }

    public Object arc_contextualInstance() {
        return this.delegate();
    }

    public InjectableBean arc_bean() {
        return this.bean;
    }

    public Map epochArtifactMetrics() {
        return this.bean == null ? super.epochArtifactMetrics() : this.delegate().epochArtifactMetrics();
    }

    /**
     * initialize changes the shared instance, so every holder of a proxy sees its effects.
     */
    public void initialize(Yano yano, ChainQuery chainQuery, LedgerQuery ledgerQuery, YanoConfig config) {
        if (this.bean == null) {
            super.initialize(yano, chainQuery, ledgerQuery, config);
        } else {
            this.delegate().initialize(yano, chainQuery, ledgerQuery, config);
        }

    }

    /**
     * Query methods like this one return the delegate's value as is; the proxy neither caches nor
     * copies it.
     */
    public Optional archiveIdentity() {
        return this.bean == null ? super.archiveIdentity() : this.delegate().archiveIdentity();
    }

    public Map resumeEpochArtifact(ArchiveDatasetId datasetId) {
        return this.bean == null ? super.resumeEpochArtifact(datasetId) : this.delegate().resumeEpochArtifact(datasetId);
    }

    public Optional consistencyPoint(Set datasets) {
        return this.bean == null ? super.consistencyPoint(datasets) : this.delegate().consistencyPoint(datasets);
    }

    public Map status() {
        return this.bean == null ? super.status() : this.delegate().status();
    }

    public long captureFailureCount() {
        return this.bean == null ? super.captureFailureCount() : this.delegate().captureFailureCount();
    }

    public boolean isEnabled() {
        return this.bean == null ? super.isEnabled() : this.delegate().isEnabled();
    }

    public Map coverage() {
        return this.bean == null ? super.coverage() : this.delegate().coverage();
    }

    public Set coveredDatasets() {
        return this.bean == null ? super.coveredDatasets() : this.delegate().coveredDatasets();
    }

    public ArchiveIngestGate.Decision ingestDecision() {
        return this.bean == null ? super.ingestDecision() : this.delegate().ingestDecision();
    }

    public Map acknowledgeLegacyStagingFailure() {
        return this.bean == null ? super.acknowledgeLegacyStagingFailure() : this.delegate().acknowledgeLegacyStagingFailure();
    }

    /**
     * close acts on the shared instance and does not detach the proxy; later calls still reach the
     * context's instance.
     */
    public void close() {
        if (this.bean == null) {
            super.close();
        } else {
            this.delegate().close();
        }

    }

    /**
     * All four Integer arguments, null included, pass through unchanged; the proxy applies no
     * checks of its own.
     */
    public Map coverageDetails(ArchiveDatasetId datasetId, Integer firstValue, Integer secondValue, Integer thirdValue, Integer fourthValue) {
        return this.bean == null ? super.coverageDetails(datasetId, firstValue, secondValue, thirdValue, fourthValue) : this.delegate().coverageDetails(datasetId, firstValue, secondValue, thirdValue, fourthValue);
    }

    public long durableCaptureFailureCount() {
        return this.bean == null ? super.durableCaptureFailureCount() : this.delegate().durableCaptureFailureCount();
    }

    public long committedThroughBlock() {
        return this.bean == null ? super.committedThroughBlock() : this.delegate().committedThroughBlock();
    }

    public void requireCompleteEpochHistory(ArchiveDatasetId datasetId) {
        if (this.bean == null) {
            super.requireCompleteEpochHistory(datasetId);
        } else {
            this.delegate().requireCompleteEpochHistory(datasetId);
        }

    }

    public boolean hasInitializationFailure() {
        return this.bean == null ? super.hasInitializationFailure() : this.delegate().hasInitializationFailure();
    }

    public long pendingEpochArtifactGapCount() {
        return this.bean == null ? super.pendingEpochArtifactGapCount() : this.delegate().pendingEpochArtifactGapCount();
    }

    /**
     * Once bean is set, the text is the delegate's, not the proxy's own.
     */
    public String toString() {
        return this.bean == null ? super.toString() : this.delegate().toString();
    }

    public long drainFailureCount() {
        return this.bean == null ? super.drainFailureCount() : this.delegate().drainFailureCount();
    }

    public ArchiveRetainedFootprint footprint() {
        return this.bean == null ? super.footprint() : this.delegate().footprint();
    }

    /**
     * This overload forwards separately from the one-argument version, so each call reaches the
     * matching method on the instance.
     */
    public void requireCompleteEpochHistory(ArchiveDatasetId datasetId, Integer firstValue, Integer secondValue) {
        if (this.bean == null) {
            super.requireCompleteEpochHistory(datasetId, firstValue, secondValue);
        } else {
            this.delegate().requireCompleteEpochHistory(datasetId, firstValue, secondValue);
        }

    }
}
