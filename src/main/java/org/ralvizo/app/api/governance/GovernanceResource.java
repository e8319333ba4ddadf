/*
 * Serves governance reads by forwarding path and query values to the ledger query and mapping the
 * outcome to HTTP. Every ledger call runs inside answer, which first requires a running node and
 * turns the ledger's UnsupportedOperationException and IllegalArgumentException into 503 and 400.
 * Paged endpoints validate page, count and order before that, so a malformed paging request gets
 * its error even while the node is stopped. Lookups of a child resource check the parent first, so
 * an unknown DRep or proposal is reported as such rather than as an empty result.
 */
package org.ralvizo.app.api.governance;

import jakarta.inject.Inject;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.function.Supplier;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;

/**
 * Conway governance: DReps and their voting power, proposals and their votes.
 */
@Path("/governance")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class GovernanceResource {
    @Inject
    ChainQuery chainQuery;
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    NodeLifecycle nodeLifecycle;

    @GET
    @Path("/dreps")
    public Response listDReps(@QueryParam("status") String status, @QueryParam("page") @DefaultValue("1") int page,
                              @QueryParam("count") @DefaultValue("20") int count,
                              @QueryParam("order") @DefaultValue("asc") String order) {
        Response bad = Responses.badPaging(page, count, order);
        // The supplier defers the query until answer has confirmed the node is running.
        return bad != null ? bad : answer(() -> Response.ok(ledgerQuery.listDReps(status, page, count, desc(order))).build());
    }

    @GET
    @Path("/dreps/{drepId}")
    public Response getDRep(@PathParam("drepId") String drepId) {
        return answer(() -> Responses.okOr404(ledgerQuery.getDRep(drepId), "DRep not found"));
    }

    @GET
    @Path("/dreps/{drepId}/distribution")
    public Response getCurrentDRepDistribution(@PathParam("drepId") String drepId) {
        // The current epoch is the tip's epoch; with no tip yet it falls back to epoch 0. The tip
        // is read here, outside answer, before the running check.
        return getDRepDistribution(drepId, chainQuery.getTip().map(t -> t.epoch()).orElse(0));
    }

    @GET
    @Path("/dreps/{drepId}/distribution/{epoch}")
    public Response getDRepDistribution(@PathParam("drepId") String drepId, @PathParam("epoch") int epoch) {
        // Checking the DRep first separates an unknown DRep ("DRep not found") from a known DRep
        // with nothing recorded for that epoch.
        return answer(() -> ledgerQuery.getDRep(drepId).isEmpty() ? Responses.error(Response.Status.NOT_FOUND, "DRep not found")
                : Responses.okOr404(ledgerQuery.getDRepDistribution(drepId, epoch), "no DRep distribution for epoch " + epoch));
    }

    @GET
    @Path("/proposals")
    public Response listProposals(@QueryParam("status") String status, @QueryParam("epoch") Integer epoch,
                                  @QueryParam("page") @DefaultValue("1") int page,
                                  @QueryParam("count") @DefaultValue("20") int count,
                                  @QueryParam("order") @DefaultValue("asc") String order) {
        Response bad = Responses.badPaging(page, count, order);
        return bad != null ? bad
                : answer(() -> Response.ok(ledgerQuery.listProposals(status, epoch, page, count, desc(order))).build());
    }

    @GET
    @Path("/proposals/{txHash}/{certIndex}")
    public Response getProposal(@PathParam("txHash") String txHash, @PathParam("certIndex") int certIndex) {
        return answer(() -> Responses.okOr404(ledgerQuery.getProposal(txHash, certIndex), "proposal not found"));
    }

    @GET
    @Path("/proposals/{txHash}/{certIndex}/votes")
    public Response getProposalVotes(@PathParam("txHash") String txHash, @PathParam("certIndex") int certIndex,
                                     @QueryParam("page") @DefaultValue("1") int page,
                                     @QueryParam("count") @DefaultValue("20") int count,
                                     @QueryParam("order") @DefaultValue("asc") String order) {
        Response bad = Responses.badPaging(page, count, order);
        // An unknown proposal is a 404; a known one answers 200 with whatever page of votes the
        // ledger returns, even an empty one.
        return bad != null ? bad : answer(() -> ledgerQuery.getProposal(txHash, certIndex).isEmpty()
                ? Responses.error(Response.Status.NOT_FOUND, "proposal not found")
                : Response.ok(ledgerQuery.getProposalVotes(txHash, certIndex, page, count, desc(order))).build());
    }

    private static boolean desc(String order) {
        // Any order other than "desc", in any letter case, sorts ascending.
        return "desc".equalsIgnoreCase(order);
    }

    /** 503 while the node is stopped or governance is not tracked; 400 on a malformed id. */
    private Response answer(Supplier<Response> body) {
        // Checked before body.get(), so no ledger query runs while the node is stopped.
        if (!nodeLifecycle.isRunning()) {
            return Responses.error(Response.Status.SERVICE_UNAVAILABLE, "the node is not running");
        }
        try {
            // Only these two exception types are mapped; any other exception propagates out of the
            // resource method.
            return body.get();
        } catch (UnsupportedOperationException e) {
            return Responses.error(Response.Status.SERVICE_UNAVAILABLE, e.getMessage());
        } catch (IllegalArgumentException e) {
            return Responses.error(Response.Status.BAD_REQUEST, e.getMessage());
        }
    }
}
