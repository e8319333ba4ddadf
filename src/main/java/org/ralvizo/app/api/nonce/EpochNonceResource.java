/*
 * Serves the current epoch nonce from the ledger query under /node/epoch-nonce.
 */
package org.ralvizo.app.api.nonce;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;

/**
 * The nonce of the current epoch.
 */
@Path("/node")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class EpochNonceResource {
    @Inject
    LedgerQuery ledgerQuery;

    @GET
    @Path("/epoch-nonce")
    public Response getCurrentEpochNonce() {
        // An empty Optional becomes a 503 rather than a 404, treating the nonce as not yet
        // available; a present nonce is returned as the entity unchanged.
        return ledgerQuery.getCurrentEpochNonce().map(n -> Response.ok(n).build())
                .orElseGet(() -> Responses.error(Response.Status.SERVICE_UNAVAILABLE, "no epoch nonce before the first block"));
    }
}
