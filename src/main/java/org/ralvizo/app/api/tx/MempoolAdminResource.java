/*
 * Handles DELETE /admin/mempool/transactions/{txHash} with checks in a fixed order. When the
 * endpoint is disabled the answer is 404. Next, a configured key must equal the X-Api-Key header.
 * Last, the gateway's eviction result decides between 404 and a 200 body.
 */
package org.ralvizo.app.api.tx;

import jakarta.inject.Inject;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.HeaderParam;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.Map;
import java.util.Optional;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.MempoolAdminGateway;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;

/**
 * Evicts a pending transaction, when {@code yano.mempool.admin.enabled}; with
 * {@code yano.mempool.admin.api-key} set, the X-Api-Key header must match it.
 */
@Path("/admin/mempool/transactions")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.ADMIN, value = "true")
public class MempoolAdminResource {
    /**
     * Empty when the property is unset, and then the key check below is skipped entirely.
     */
    @Inject
    @ConfigProperty(name = "yano.mempool.admin.api-key")
    Optional<String> apiKey;
    @Inject
    @ConfigProperty(name = "yano.mempool.admin.enabled", defaultValue = "false")
    boolean enabled;
    @Inject
    MempoolAdminGateway gateway;

    @DELETE
    @Path("/{txHash}")
    public Response evict(@HeaderParam("X-Api-Key") String apiKey, @PathParam("txHash") String txHash) {
        if (!enabled) {
            return Responses.error(Response.Status.NOT_FOUND, "mempool admin API disabled");
        }
        // A missing header arrives as null, and equals(null) is false, so a configured key with no
        // header gives 401.
        if (this.apiKey.isPresent() && !this.apiKey.get().equals(apiKey)) {
            return Responses.error(Response.Status.UNAUTHORIZED, "wrong or missing X-Api-Key");
        }
        // Lowercased so an upper-case hex path matches too. A false result, meaning nothing
        // pending had that hash, becomes 404. The success body echoes the path value as given, not
        // lowercased.
        if (!gateway.evict(txHash.toLowerCase())) {
            return Responses.error(Response.Status.NOT_FOUND, "transaction not pending");
        }
        return Response.ok(Map.of("tx_hash", txHash, "evicted", true)).build();
    }
}
