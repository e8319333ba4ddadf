/*
 * Handles GET /addresses/{address}/utxos with page, count and order parameters, which default to
 * 1, 100 and asc. Responses.badPaging checks them first, and any non-null response it returns is
 * sent as is. An IllegalArgumentException from the ledger is answered as a bad address with 400.
 */
package org.ralvizo.app.api.utxos;

import jakarta.inject.Inject;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.MempoolQueryGateway;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.app.api.utxos.dto.UtxoDto;

/**
 * The unspent outputs at an address, leaving out those a pending transaction spends.
 */
@Path("/addresses/{address}/utxos")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class UtxoResource {
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    MempoolQueryGateway mempoolQueryGateway;

    @GET
    public Response getAddressUtxos(@PathParam("address") String address,
                                    @QueryParam("page") @DefaultValue("1") int page,
                                    @QueryParam("count") @DefaultValue("100") int count,
                                    @QueryParam("order") @DefaultValue("asc") String order) {
        Response bad = Responses.badPaging(page, count, order);
        if (bad != null) {
            return bad;
        }
        try {
            // Filtering happens after the ledger has cut the page. With count 100 and three
            // outputs spent by pending transactions, the page holds 97 entries even if more exist.
            // Only "desc", in any letter case, reverses the order.
            return Response.ok(ledgerQuery.getUtxosByAddress(address, page, count, "desc".equalsIgnoreCase(order))
                    .stream().filter(u -> !mempoolQueryGateway.isSpentInMempool(u.outpoint()))
                    .map(UtxoDto::of).toList()).build();
        } catch (IllegalArgumentException e) {
            return Responses.error(Response.Status.BAD_REQUEST, "bad address: " + e.getMessage());
        }
    }
}
