/*
 * Serves GET /status as one JSON object. It combines the chain status, the ledger's current epoch,
 * the current tip, and the status objects of the two history services. The LinkedHashMap keeps
 * insertion order, so the fields come out in the order they are put.
 */
package org.ralvizo.app.api.status;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.model.ChainStatus;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.archive.HistoryArchiveService;
import org.ralvizo.app.archive.ProjectionHistoryService;

/**
 * The node and chain at a glance.
 */
@Path("/")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class StatusResource {
    @Inject
    ChainQuery chainQuery;
    @Inject
    HistoryArchiveService historyArchive;
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    ProjectionHistoryService projectionHistory;

    /** Kernel state, network, upstream, tip (null before the first block) and the history services. */
    @GET
    @Path("/status")
    public Response status() {
        ChainStatus chain = chainQuery.getChainStatus();
        Map<String, Object> body = new LinkedHashMap<>();
        // State, network, magic, syncing and upstream all come from the single ChainStatus fetched
        // above. Epoch and tip are separate calls made after it.
        body.put("state", chain.state());
        body.put("network", chain.network());
        body.put("protocol_magic", chain.protocolMagic());
        body.put("syncing", chain.syncing());
        body.put("upstream", chain.upstream());
        body.put("epoch", ledgerQuery.getCurrentEpoch());
        // An empty Optional becomes null, so the "tip" key is always put, with a null value until
        // a tip exists.
        body.put("tip", chainQuery.getTip().orElse(null));
        body.put("history", historyArchive.status());
        body.put("projection", projectionHistory.status());
        return Response.ok(body).build();
    }
}
