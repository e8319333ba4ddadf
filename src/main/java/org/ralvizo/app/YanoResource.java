/*
 * Serves the node's own endpoints under /node, reading the injected node services on every call
 * and keeping no state between requests. Status merges the lifecycle status with the ledger's
 * current epoch, the archive switch and the configured application version. Tip, peers and mempool
 * each pass one lookup through, and start and stop drive the lifecycle. Answers that report a
 * failure use the {"error": message} body that error builds.
 */
package org.ralvizo.app;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.TxGateway;
import org.ralvizo.api.model.NodeStatus;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.archive.HistoryArchiveService;

/**
 * The node itself: status and version, tip, peers, start and stop, mempool membership.
 */
@Path("/node")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class YanoResource {
    /**
     * Read from the build's application version, or "unknown" when that property is not set.
     */
    @Inject
    @ConfigProperty(name = "quarkus.application.version", defaultValue = "unknown")
    String applicationVersion;
    @Inject
    ChainQuery chainQuery;
    @Inject
    HistoryArchiveService historyArchive;
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    NodeLifecycle nodeLifecycle;
    @Inject
    TxGateway txGateway;

    @GET
    @Path("/status")
    public Response status() {
        NodeStatus status = nodeLifecycle.getStatus();
        // A LinkedHashMap keeps the JSON keys in insertion order. Unlike Map.of, it accepts a null
        // from any of these getters.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("version", applicationVersion);
        body.put("state", status.state());
        body.put("running", status.running());
        body.put("syncing", status.syncing());
        body.put("server_running", status.serverRunning());
        body.put("network", status.network());
        body.put("protocol_magic", status.protocolMagic());
        body.put("epoch", ledgerQuery.getCurrentEpoch());
        body.put("tip", status.tip());
        body.put("upstream", status.upstream());
        body.put("history_enabled", historyArchive.isEnabled());
        return Response.ok(body).build();
    }

    @GET
    @Path("/tip")
    public Response tip() {
        // An empty tip Optional becomes 404 instead of a 200 with no body.
        return chainQuery.getTip().map(t -> Response.ok(t).build())
                .orElseGet(() -> error(Response.Status.NOT_FOUND, "no block yet"));
    }

    @GET
    @Path("/peers")
    public Response peers() {
        return Response.ok(nodeLifecycle.getPeers()).build();
    }

    @POST
    @Path("/start")
    public Response start() {
        // Any RuntimeException from start becomes 409 carrying its message. stop below has no such
        // guard, so its exceptions reach the framework's default handling.
        try {
            nodeLifecycle.start();
            return Response.noContent().build();
        } catch (RuntimeException e) {
            return error(Response.Status.CONFLICT, "node did not start: " + e.getMessage());
        }
    }

    @POST
    @Path("/stop")
    public Response stop() {
        nodeLifecycle.stop();
        return Response.noContent().build();
    }

    @GET
    @Path("/mempool/{txHash}")
    public Response inMempool(@PathParam("txHash") String txHash) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("tx_hash", txHash);
        // The hash is echoed as sent but looked up in lower case, so "ABCD…" and "abcd…" query the
        // same transaction.
        body.put("in_mempool", txGateway.isTransactionInMemPool(txHash.toLowerCase()));
        return Response.ok(body).build();
    }

    /**
     * Gives the same shape as Responses.error: the given status with a JSON {"error": message}
     * body.
     */
    static Response error(Response.Status status, String message) {
        return Response.status(status).type(MediaType.APPLICATION_JSON).entity(Map.of("error", message)).build();
    }
}
