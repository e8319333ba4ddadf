package org.ralvizo.app.api.epochs;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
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
        int epoch = ledgerQuery.getCurrentEpoch();
        GenesisInfo genesis = ledgerQuery.getGenesis();
        long startSlot = epoch * genesis.epochLength();
        long endSlot = startSlot + genesis.epochLength() - 1;
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("epoch", epoch);
        body.put("start_slot", startSlot);
        body.put("end_slot", endSlot);
        body.put("start_time", genesis.systemStart() + (long) (startSlot * genesis.slotLength()));
        body.put("end_time", genesis.systemStart() + (long) ((endSlot + 1) * genesis.slotLength()) - 1);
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
}
