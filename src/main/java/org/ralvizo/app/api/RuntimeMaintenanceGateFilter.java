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

import org.ralvizo.runtime.maintenance.RuntimeMaintenanceGate;

/**
 * Reads (GET, HEAD) hold a read lease for the request, so maintenance waits for them; during
 * maintenance they are answered 503. Other methods take no lease, as maintenance requests would
 * otherwise wait for themselves; nor does the event stream, which lasts until its client leaves
 * (and would hold maintenance off until then) and reads no store.
 */
@Provider
@Priority(Priorities.AUTHORIZATION)
public class RuntimeMaintenanceGateFilter implements ContainerRequestFilter {
    @Inject
    RuntimeMaintenanceGate maintenanceGate;
    @Inject
    RuntimeMaintenanceReadLease requestLease;

    @Override
    public void filter(ContainerRequestContext ctx) {
        String method = ctx.getMethod();
        if (!"GET".equals(method) && !"HEAD".equals(method) || "/events".equals(ctx.getUriInfo().getPath())) {
            return;
        }
        try {
            requestLease.open(maintenanceGate, ctx.getUriInfo().getPath());
        } catch (IllegalStateException e) {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("error", "node under maintenance");
            body.put("reason", maintenanceGate.activeReason());
            ctx.abortWith(Response.status(Response.Status.SERVICE_UNAVAILABLE)
                    .type(MediaType.APPLICATION_JSON).entity(body).build());
        }
    }
}
