/*
 * Answers per-address queries. The summary combines the parsed address with the ledger balance.
 * The transaction pages come from the live ledger, falling back to the history archive when the
 * live page is empty. The first-seen endpoint returns the recorded first appearance. Every
 * endpoint turns an IllegalArgumentException from parsing or lookup into 400.
 */
package org.ralvizo.app.api.addresses;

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
import org.ralvizo.api.model.AddressTxPage;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.app.api.utxos.dto.AmountDto;
import org.ralvizo.app.archive.HistoryArchiveService;
import org.ralvizo.runtime.ledger.address.Address;

/**
 * An address: its balance and kind, its transactions, and where it first appeared.
 */
@Path("/addresses/{address}")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class AddressResource {
    @Inject
    ChainQuery chainQuery;
    @Inject
    HistoryArchiveService historyArchive;
    @Inject
    LedgerQuery ledgerQuery;

    @GET
    public Response getAddressSummary(@PathParam("address") String address) {
        // Parsing comes first, so a malformed address is answered 400 before any balance lookup.
        Address parsed;
        try {
            parsed = Address.parse(address);
        } catch (IllegalArgumentException e) {
            return Responses.error(Response.Status.BAD_REQUEST, "bad address: " + e.getMessage());
        }
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("address", address);
        // Quantities are sent as strings, so large amounts keep every digit in JSON.
        body.put("amount", ledgerQuery.getAddressBalance(address).stream()
                .map(a -> new AmountDto(a.unit(), a.quantity().toString())).toList());
        // The stake address is rebuilt as a reward address from the stake part and the network id,
        // and is JSON null when the address has no stake part.
        body.put("stake_address", parsed.stake() == null ? null
                : Address.reward(parsed.stake(), parsed.networkId()).toBech32());
        // Any header type other than Address.BYRON is reported as "shelley".
        body.put("type", parsed.headerType() == Address.BYRON ? "byron" : "shelley");
        // Gives false both when there is no payment part and when the payment part is not a
        // script.
        body.put("script", parsed.payment() != null && parsed.payment().script());
        return Response.ok(body).build();
    }

    @GET
    @Path("/transactions")
    public Response getAddressTransactions(@PathParam("address") String address,
                                           @QueryParam("limit") @DefaultValue("100") int limit,
                                           @QueryParam("offset") @DefaultValue("0") int offset,
                                           @QueryParam("cursor") String cursor,
                                           @QueryParam("desc") @DefaultValue("false") boolean desc) {
        // For example, limit 0, limit 101 or offset -1 is refused before any lookup. The cursor is
        // passed on without a check here.
        if (limit < 1 || limit > 100 || offset < 0) {
            return Responses.error(Response.Status.BAD_REQUEST, "limit must be 1..100 and offset ≥ 0");
        }
        try {
            AddressTxPage page = ledgerQuery.getAddressTransactions(address, limit, offset, cursor, desc);
            // An empty live page, for whatever reason, sends the same arguments to the history
            // archive. Whatever the archive returns is answered 200.
            return Response.ok(page.transactions().isEmpty()
                    ? historyArchive.addressTransactions(address, limit, offset, cursor, desc) : page).build();
        } catch (IllegalArgumentException e) {
            return Responses.error(Response.Status.BAD_REQUEST, e.getMessage());
        }
    }

    /** 404 for an address never seen, and for every address while yano.address-first-seen.enabled is off. */
    @GET
    @Path("/first-seen")
    public Response getFirstSeen(@PathParam("address") String address) {
        try {
            return Responses.okOr404(ledgerQuery.getAddressFirstSeen(address),
                    "address not seen (or first-seen tracking is off: yano.address-first-seen.enabled)");
        } catch (IllegalArgumentException e) {
            // Only this exception type is mapped here; an absent record is already 404 through
            // okOr404.
            return Responses.error(Response.Status.BAD_REQUEST, "bad address: " + e.getMessage());
        }
    }
}
