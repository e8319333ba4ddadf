/*
 * Gives plain reads a maintenance read lease that lasts for the request, and answers 503 with the
 * gate's active reason when the gate refuses one. The lease is held by the request-scoped bean,
 * which releases it when the request ends.
 */
package org.ralvizo.app.api;

import jakarta.annotation.Priority;
import jakarta.inject.Inject;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;

/**
 * Reads (GET, HEAD) hold a read lease for the request, so maintenance waits for them; during
 * maintenance they are answered 503. Other methods take no lease, as maintenance requests would
 * otherwise wait for themselves; nor do the server-sent-event streams (node events and app-chain
 * messages), which last until their client leaves and would hold maintenance off until then.
 */
@Provider
@Priority(Priorities.AUTHORIZATION)
public class RuntimeMaintenanceGateFilter implements ContainerRequestFilter {
    /**
     * matches() needs the whole path, so "/events", "/app-chain/stream" and
     * "/app-chain/chains/x/stream" are skipped, while "/app-chain/chains/x/blocks" still takes a
     * lease.
     */
    private static final Pattern STREAMS = Pattern.compile("/events|/app-chain(/chains/[^/]+)?/stream");

    @Inject
    RuntimeMaintenanceGate maintenanceGate;
    @Inject
    RuntimeMaintenanceReadLease requestLease;

    @Override
    public void filter(ContainerRequestContext ctx) {
        String method = ctx.getMethod();
        // && binds tighter than ||, so the filter returns early for every non-read method, and
        // also for a stream path whatever its method.
        if (!"GET".equals(method) && !"HEAD".equals(method)
                || STREAMS.matcher(ctx.getUriInfo().getPath()).matches()) {
            return;
        }
        try {
            // At AUTHORIZATION priority this runs after AUTHENTICATION filters. A request one of
            // them aborts never reaches here and takes no lease.
            requestLease.open(maintenanceGate, ctx.getUriInfo().getPath());
        } catch (IllegalStateException e) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("error", "node under maintenance");
            body.put("reason", maintenanceGate.activeReason());
            // Only the gate's IllegalStateException is caught. The aborted request goes no
            // further.
            ctx.abortWith(Response.status(Response.Status.SERVICE_UNAVAILABLE)
                    .type(MediaType.APPLICATION_JSON).entity(body).build());
        }
    }
}
