/*
 * Serves blocks of the local chain as JSON through ChainQuery, either the latest one or one looked
 * up by height or hash. When there is no latest block, NodeLifecycle decides the status: 404 if
 * the node is running, 503 if it is stopped. The message names the current epoch from LedgerQuery.
 */
package org.ralvizo.app.api.blocks;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;

/**
 * Blocks of the local chain.
 */
@Path("/blocks")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class BlockResource {
    @Inject
    ChainQuery chainQuery;
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    NodeLifecycle nodeLifecycle;

    @GET
    @Path("/latest")
    public Response getLatestBlock() {
        // The tip gives only a block number, so the block is fetched again by that number; if
        // either lookup is empty, the error branch runs.
        return chainQuery.getTip().flatMap(t -> chainQuery.getBlockByNumber(t.blockNumber()))
                .map(b -> Response.ok(b).build())
                .orElseGet(() -> Responses.error(nodeLifecycle.isRunning() ? Response.Status.NOT_FOUND
                        : Response.Status.SERVICE_UNAVAILABLE, "no block yet (epoch " + ledgerQuery.getCurrentEpoch() + ")"));
    }

    /** By height (all digits) or by hash (64 hex digits). */
    @GET
    @Path("/{hashOrNumber}")
    public Response getBlock(@PathParam("hashOrNumber") String hashOrNumber) {
        // At most 18 digits keeps Long.parseLong from overflowing: 999999999999999999 fits in a
        // long, but 19 digits could exceed Long.MAX_VALUE and are rejected with 400.
        if (hashOrNumber.matches("\\d{1,18}")) {
            return Responses.okOr404(chainQuery.getBlockByNumber(Long.parseLong(hashOrNumber)), "block not found");
        }
        // A 64-character all-digit string fails the height test and is taken as a hash here;
        // lowercasing makes upper- and lower-case hex find the same block.
        if (hashOrNumber.matches("[0-9a-fA-F]{64}")) {
            return Responses.okOr404(chainQuery.getBlockByHash(hashOrNumber.toLowerCase()), "block not found");
        }
        return Responses.error(Response.Status.BAD_REQUEST, "expected a block height or a 64-digit hex hash");
    }
}
