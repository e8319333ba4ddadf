/*
 * Answers plugin queries from two sources: the catalog, which lists bundles and API details, and
 * an operations snapshot, which carries state and per-operation call counts. Each request takes
 * its own snapshot and returns 503 when that snapshot says plugins are disabled. A bundle view is
 * the catalog bundle serialized by Jackson, with the snapshot's operations for the same bundle id
 * attached.
 */
package org.ralvizo.app.api.plugin;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.plugin.PluginBundle;
import org.ralvizo.api.plugin.PluginCatalogView;
import org.ralvizo.api.plugin.operations.PluginOperationsSnapshot;
import org.ralvizo.api.plugin.operations.PluginOperationsSnapshot.Operation;
import org.ralvizo.api.plugin.operations.PluginOperationsView;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;

/**
 * What the plugin bundles are and how often the node called into them; 503 when plugins are off.
 */
@Path("/plugin-operations")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.ADMIN, value = "true")
public class PluginOperationsResource {
    @Inject
    PluginCatalogView catalog;
    @Inject
    ObjectMapper objectMapper;
    @Inject
    PluginOperationsView operations;

    /** The plugin API, the fingerprint of the started bundles, bundle counts by state and call totals. */
    @GET
    public Response summary() {
        PluginOperationsSnapshot snapshot = operations.snapshot();
        if (!snapshot.enabled()) {
            return disabled();
        }
        // All operations of all bundles, flattened for the two totals below.
        List<Operation> all = snapshot.bundles().stream().flatMap(b -> b.operations().stream()).toList();
        ObjectNode body = objectMapper.createObjectNode()
                .put("plugin_api_major", catalog.pluginApiMajor())
                .put("plugin_api_level", catalog.pluginApiLevel())
                .put("fingerprint", catalog.fingerprint());
        body.set("selected_bundle_order", objectMapper.valueToTree(catalog.selectedBundleOrder()));
        ObjectNode counts = body.putObject("bundles").put("total", snapshot.bundles().size());
        for (PluginBundle.State state : PluginBundle.State.values()) {
            // One count per state, keyed by its lower-cased name; a state with no bundles still
            // appears with 0.
            counts.put(state.name().toLowerCase(), snapshot.bundles().stream().filter(b -> b.state() == state).count());
        }
        body.put("invocations", all.stream().mapToLong(Operation::invocations).sum())
                .put("failures", all.stream().mapToLong(Operation::failures).sum());
        return Response.ok(body).build();
    }

    /** Every bundle with its operations; sourceId and operationId keep only the matching operations. */
    @GET
    @Path("/bundles")
    public Response bundles(@QueryParam("sourceId") String sourceId, @QueryParam("operationId") String operationId) {
        PluginOperationsSnapshot snapshot = operations.snapshot();
        if (!snapshot.enabled()) {
            return disabled();
        }
        // Bundles without matching operations are dropped only when a filter is given; unfiltered,
        // every catalog bundle is listed even with no operations.
        boolean filtered = sourceId != null || operationId != null;
        List<ObjectNode> views = new ArrayList<>();
        // Iterates the catalog rather than the snapshot, so a catalog bundle absent from the
        // snapshot appears with an empty operation list, and a snapshot bundle missing from the
        // catalog is not shown.
        for (PluginBundle bundle : catalog.bundles()) {
            // Both filters must match when both are given: sourceId=a with operationId=x keeps
            // only operations from source a named x.
            List<Operation> ops = operationsOf(snapshot, bundle.bundleId()).stream()
                    .filter(o -> (sourceId == null || sourceId.equals(o.sourceId()))
                            && (operationId == null || operationId.equals(o.operationId()))).toList();
            if (!filtered || !ops.isEmpty()) {
                views.add(view(bundle, ops));
            }
        }
        return Response.ok(views).build();
    }

    @GET
    @Path("/bundles/{bundleId}")
    public Response bundle(@PathParam("bundleId") String bundleId) {
        PluginOperationsSnapshot snapshot = operations.snapshot();
        if (!snapshot.enabled()) {
            return disabled();
        }
        // Existence is decided by the catalog; the snapshot only supplies operations, an empty
        // list if it lacks the bundle.
        return catalog.bundles().stream().filter(b -> b.bundleId().equals(bundleId)).findFirst()
                .map(b -> Response.ok(view(b, operationsOf(snapshot, bundleId))).build())
                .orElseGet(() -> Responses.error(Response.Status.NOT_FOUND, "no plugin bundle " + bundleId));
    }

    private static List<Operation> operationsOf(PluginOperationsSnapshot snapshot, String bundleId) {
        // Takes the first snapshot bundle with this id, or an empty list when there is none.
        return snapshot.bundles().stream().filter(b -> b.bundleId().equals(bundleId)).findFirst()
                .map(PluginOperationsSnapshot.Bundle::operations).orElse(List.of());
    }

    private ObjectNode view(PluginBundle bundle, List<Operation> ops) {
        ObjectNode node = objectMapper.valueToTree(bundle);
        // Set after the bundle is converted, so an operations property from the bundle's own
        // serialization would be replaced.
        node.set("operations", objectMapper.valueToTree(ops));
        return node;
    }

    private static Response disabled() {
        return Responses.error(Response.Status.SERVICE_UNAVAILABLE, "plugins are disabled (yano.plugins.enabled=false)");
    }
}
