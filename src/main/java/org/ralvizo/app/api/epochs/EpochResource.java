/*
 * Serves epoch data as JSON from LedgerQuery: the current epoch's slot range and times, protocol
 * parameters, ada pots, and active stake per epoch or per pool. Each "latest" endpoint looks up
 * the current epoch and calls its by-number twin, so both share one 404 path. Paged lists first
 * run Responses.badPaging on page, count and order. Order "desc" in any case gives descending
 * results. Pool lookups turn IllegalArgumentException into 400.
 */
package org.ralvizo.app.api.epochs;

import jakarta.inject.Inject;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.model.GenesisInfo;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;

/**
 * Epochs: the current one with its bounds, and the protocol parameters in force.
 */
@Path("/epochs")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class EpochResource {
    @Inject
    ChainQuery chainQuery;
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    NodeLifecycle nodeLifecycle;

    /** The current epoch, its first and last slot and their times (unix seconds). */
    @GET
    @Path("/latest")
    public Response getLatestEpoch() {
        // The epoch's slots follow from the epoch length: with epochLength 432000, epoch 3 spans
        // slots 1296000 to 1727999.
        int epoch = ledgerQuery.getCurrentEpoch();
        GenesisInfo genesis = ledgerQuery.getGenesis();
        long startSlot = epoch * genesis.epochLength();
        long endSlot = startSlot + genesis.epochLength() - 1;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("epoch", epoch);
        body.put("start_slot", startSlot);
        body.put("end_slot", endSlot);
        // Times add slot offsets to systemStart. With systemStart 1000 and slotLength 1, epoch 3
        // starts at 1297000. end_time is one less than the next epoch's first-slot time,
        // 1000+1728000-1 = 1728999. The casts drop any fractional seconds.
        body.put("start_time", genesis.systemStart() + (long) (startSlot * genesis.slotLength()));
        body.put("end_time", genesis.systemStart() + (long) ((endSlot + 1) * genesis.slotLength()) - 1);
        // The tip is null when the chain is empty, and node_running separates a stopped node from
        // one with no blocks yet.
        body.put("tip", chainQuery.getTip().orElse(null));
        body.put("node_running", nodeLifecycle.isRunning());
        return Response.ok(body).build();
    }

    @GET
    @Path("/latest/parameters")
    public Response getLatestParameters() {
        return getParametersByEpoch(ledgerQuery.getCurrentEpoch());
    }

    @GET
    @Path("/{number}/parameters")
    public Response getParametersByEpoch(@PathParam("number") int number) {
        return Responses.okOr404(ledgerQuery.getProtocolParameters(number), "no parameters for epoch " + number);
    }

    @GET
    @Path("/latest/adapot")
    public Response getLatestAdaPot() {
        return getAdaPot(ledgerQuery.getCurrentEpoch());
    }

    @GET
    @Path("/{number}/adapot")
    public Response getAdaPot(@PathParam("number") int number) {
        return Responses.okOr404(ledgerQuery.getAdaPot(number), "no ada pots for epoch " + number);
    }

    /** The ada pots of the epochs from..to that are known. */
    @GET
    @Path("/adapots")
    public Response listAdaPots(@QueryParam("from") @DefaultValue("0") int from,
                                @QueryParam("to") @DefaultValue("2147483647") int to,
                                @QueryParam("page") @DefaultValue("1") int page,
                                @QueryParam("count") @DefaultValue("100") int count,
                                @QueryParam("order") @DefaultValue("asc") String order) {
        // badPaging returns an error response for bad paging and null otherwise; any accepted
        // order other than "desc" sorts ascending.
        Response bad = Responses.badPaging(page, count, order);
        return bad != null ? bad
                : Response.ok(ledgerQuery.listAdaPots(from, to, page, count, "desc".equalsIgnoreCase(order))).build();
    }

    @GET
    @Path("/latest/stake/total")
    public Response getLatestTotalStake() {
        return getTotalStake(ledgerQuery.getCurrentEpoch());
    }

    @GET
    @Path("/{number}/stake/total")
    public Response getTotalStake(@PathParam("number") int number) {
        // The stake is sent as its string form, under the requested epoch number; an empty result
        // gives 404.
        return Responses.okOr404(ledgerQuery.getTotalActiveStake(number).map(s -> Map.of("epoch", number,
                "active_stake", s.toString())), "no stake snapshot for epoch " + number);
    }

    @GET
    @Path("/{number}/stake/pool/{poolId}")
    public Response getPoolStake(@PathParam("number") int number, @PathParam("poolId") String poolId) {
        try {
            // If getPoolActiveStake rejects the pool id with IllegalArgumentException, the answer
            // is 400 with "bad pool id: " before its message.
            return Responses.okOr404(ledgerQuery.getPoolActiveStake(number, poolId).map(s -> Map.of("epoch", number,
                    "pool_id", poolId, "active_stake", s.toString())), "no stake for pool " + poolId + " in epoch " + number);
        } catch (IllegalArgumentException e) {
            return Responses.error(Response.Status.BAD_REQUEST, "bad pool id: " + e.getMessage());
        }
    }

    /** The delegators of a pool in the epoch's snapshot, with their stake. */
    @GET
    @Path("/{number}/stakes/{poolId}")
    public Response getPoolStakeDelegators(@PathParam("number") int number, @PathParam("poolId") String poolId,
                                           @QueryParam("page") @DefaultValue("1") int page,
                                           @QueryParam("count") @DefaultValue("100") int count,
                                           @QueryParam("order") @DefaultValue("asc") String order) {
        // Paging is checked before the pool id, so bad paging gives 400 even when the pool id is
        // also bad.
        Response bad = Responses.badPaging(page, count, order);
        if (bad != null) {
            return bad;
        }
        try {
            // Unlike the stake lookups this list is never 404; whatever getPoolDelegators returns
            // is sent with 200.
            return Response.ok(ledgerQuery.getPoolDelegators(number, poolId, page, count,
                    "desc".equalsIgnoreCase(order))).build();
        } catch (IllegalArgumentException e) {
            return Responses.error(Response.Status.BAD_REQUEST, "bad pool id: " + e.getMessage());
        }
    }
}
