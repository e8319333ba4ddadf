/*
 * Looks up one stake account, but first checks that the address carries this network's prefix and
 * that account state is available.
 */
package org.ralvizo.app.api.accounts;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.app.archive.HistoryArchiveService;

/**
 * Stake accounts: registration, delegation, controlled amount and rewards.
 */
@Path("/accounts/{stake_address}")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class AccountStateResource {
    @Inject
    HistoryArchiveService historyArchive;
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    NodeLifecycle nodeLifecycle;

    @GET
    public Response getAccount(@PathParam("stake_address") String stakeAddress) {
        // The prefix is "stake1" only when the configured protocol magic equals 764824073; every
        // other magic expects "stake_test1".
        String prefix = nodeLifecycle.getConfig().getProtocolMagic() == 764824073 ? "stake1" : "stake_test1";
        if (!stakeAddress.startsWith(prefix)) {
            return Responses.error(Response.Status.BAD_REQUEST, "expected a " + prefix + "… stake address");
        }
        // An empty total active stake for epoch 0 is taken as the sign that account state is off
        // or that no epoch has begun. That case is answered 503 before any account lookup.
        if (ledgerQuery.getTotalActiveStake(0).isEmpty()) {
            return Responses.error(Response.Status.SERVICE_UNAVAILABLE,
                    "account state is not tracked (yano.account-state.enabled) or no epoch has begun");
        }
        try {
            // An unregistered account gives 404. An address the ledger rejects with
            // IllegalArgumentException gives 400.
            return Responses.okOr404(ledgerQuery.getAccount(stakeAddress), "stake account not registered");
        } catch (IllegalArgumentException e) {
            return Responses.error(Response.Status.BAD_REQUEST, "bad stake address: " + e.getMessage());
        }
    }
}
