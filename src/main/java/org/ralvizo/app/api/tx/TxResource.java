/*
 * Handles POST /tx/submit. CBOR bytes go straight to the gateway. Hex text goes through
 * Responses.fromHex, which is given submitCbor as its continuation, so both content types share
 * one submission path. Any runtime exception from the gateway becomes 400 carrying the exception's
 * message.
 */
package org.ralvizo.app.api.tx;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.TxGateway;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;

/**
 * Transaction submission, as CBOR bytes or as hex text; the answer is the transaction hash.
 */
@Path("/tx/submit")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class TxResource {
    @Inject
    TxGateway txGateway;

    @POST
    @Consumes("application/cbor")
    public Response submitCbor(byte[] cbor) {
        try {
            // The hash is wrapped in quotes by hand so the body is a JSON string literal, matching
            // the produced application/json type.
            return Response.ok("\"" + txGateway.submitTransaction(cbor) + "\"").build();
        } catch (RuntimeException e) {
            return Responses.error(Response.Status.BAD_REQUEST, e.getMessage());
        }
    }

    @POST
    @Consumes(MediaType.TEXT_PLAIN)
    public Response submitHex(String hex) {
        return Responses.fromHex(hex, this::submitCbor);
    }
}
