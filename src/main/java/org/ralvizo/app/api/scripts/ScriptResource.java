/*
 * Looks up a script by its hash and returns its CBOR in a DTO, trying the ledger first and pending
 * transactions second.
 */
package org.ralvizo.app.api.scripts;

import jakarta.inject.Inject;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Optional;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.MempoolQueryGateway;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.app.api.scripts.dto.ScriptCborDto;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.db.Keys;

/**
 * A script by hash, as carried on the chain or by a pending transaction. The CBOR is the script as
 * the ledger holds it (for Plutus, the bytes whose hash is the script hash); compat=true wraps it
 * once more in a CBOR byte string, the form of the node CLI's "cborHex".
 */
@Path("/scripts/{script_hash}/cbor")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class ScriptResource {
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    MempoolQueryGateway mempoolQueryGateway;

    @GET
    public Response getScriptCbor(@PathParam("script_hash") String scriptHash,
                                  @QueryParam("compat") @DefaultValue("false") boolean compat) {
        // 56 hex digits are 28 bytes; anything else is rejected before any lookup.
        if (!scriptHash.matches("[0-9a-fA-F]{56}")) {
            return Responses.error(Response.Status.BAD_REQUEST, "a script hash is 56 hex digits");
        }
        // Lower-casing lets upper- or mixed-case input find the same script.
        String hash = scriptHash.toLowerCase();
        // The mempool is asked only when the ledger has no script for the hash.
        Optional<byte[]> script = ledgerQuery.getScript(hash).or(() -> mempoolQueryGateway.findScript(hash));
        // With compat the bytes get a CBOR byte-string header first, so a 10-byte script becomes
        // 0x4a followed by those 10 bytes; without compat they are used exactly as found.
        return script.<Response>map(bytes -> Response.ok(new ScriptCborDto(Keys.hex(
                        compat ? new CborWriter().bytes(bytes).toBytes() : bytes))).build())
                .orElseGet(() -> Responses.error(Response.Status.NOT_FOUND, "script not found"));
    }
}
