/*
 * Serves the ledger's genesis values as a JSON 200 response.
 */
package org.ralvizo.app.api.genesis;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.app.api.ApiGroup;

/**
 * The network's Shelley genesis values.
 */
@Path("/genesis")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class GenesisResource {
    @Inject
    LedgerQuery ledgerQuery;

    @GET
    public Response getGenesis() {
        // No running-node check is made here, so the answer comes straight from the ledger query
        // whatever the node's state.
        return Response.ok(ledgerQuery.getGenesis()).build();
    }
}
