/*
 * Handles POST /utils/txs/evaluate. Availability is checked first, and when the gateway reports it
 * cannot evaluate the answer is 503. Otherwise the gateway's result is returned as the body. Hex
 * text is turned into the CBOR call through Responses.fromHex, so hex requests get the same
 * availability check.
 */
package org.ralvizo.app.api.utils;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.TxEvaluationGateway;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;

/**
 * Runs a transaction's Plutus scripts without submitting it, given as CBOR bytes or hex text; the
 * answer lists the execution units of each redeemer.
 */
@Path("/utils/txs/evaluate")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class EvaluationResource {
    @Inject
    TxEvaluationGateway txEvaluationGateway;

    @POST
    @Consumes("application/cbor")
    public Response evaluateCbor(byte[] cbor) {
        if (!txEvaluationGateway.isTransactionEvaluationAvailable()) {
            return Responses.error(Response.Status.SERVICE_UNAVAILABLE, "script evaluation is not available");
        }
        try {
            return Response.ok(txEvaluationGateway.evaluateTransaction(cbor)).build();
        } catch (Exception e) {
            return Responses.error(Response.Status.BAD_REQUEST, e.getMessage());
        }
    }

    @POST
    @Consumes(MediaType.TEXT_PLAIN)
    public Response evaluateHex(String hex) {
        return Responses.fromHex(hex, this::evaluateCbor);
    }
}
