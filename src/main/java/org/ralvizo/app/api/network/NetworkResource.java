/*
 * Builds the network supply and stake summary from three ledger reads: the genesis maximum, the
 * newest ada pot up to the current epoch, and the current epoch's total active stake.
 */
package org.ralvizo.app.api.network;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.math.BigInteger;
import java.util.List;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.model.AdaPot;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.app.api.network.dto.NetworkDto;

/**
 * Supply and stake of the network: the maximum from the genesis, the rest from the latest ada pot
 * the ledger knows.
 */
@Path("/network")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class NetworkResource {
    @Inject
    ChainQuery chainQuery;
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    NodeLifecycle nodeLifecycle;

    @GET
    public Response getNetwork() {
        // A stopped node with a known tip still answers from stored ledger data; it is 503 only
        // when the node is down and no tip exists.
        if (!nodeLifecycle.isRunning() && chainQuery.getTip().isEmpty()) {
            return Responses.error(Response.Status.SERVICE_UNAVAILABLE, "the node is not running");
        }
        BigInteger max = new BigInteger(ledgerQuery.getGenesis().maxLovelaceSupply());
        List<AdaPot> latest = ledgerQuery.listAdaPots(0, ledgerQuery.getCurrentEpoch(), 1, 1, true);
        // Circulating supply is the maximum minus reserves: a maximum of 100 and reserves of 30
        // give 70. With no pot yet, only the maximum is filled in.
        NetworkDto.SupplyDto supply = latest.isEmpty()
                ? new NetworkDto.SupplyDto(max.toString(), null, null, null)
                : new NetworkDto.SupplyDto(max.toString(), max.subtract(latest.get(0).reserves()).toString(),
                        latest.get(0).treasury().toString(), latest.get(0).reserves().toString());
        // Absent active stake leaves the stake part null.
        NetworkDto.StakeDto stake = ledgerQuery.getTotalActiveStake(ledgerQuery.getCurrentEpoch())
                .map(s -> new NetworkDto.StakeDto(s.toString())).orElse(null);
        return Response.ok(new NetworkDto(supply, stake)).build();
    }
}
