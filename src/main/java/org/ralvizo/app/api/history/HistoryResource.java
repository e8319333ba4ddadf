/*
 * Exposes the history archive over HTTP by delegating to the projection and archive services. Each
 * endpoint first checks that projection is enabled and answers 503 otherwise. Dataset-scoped calls
 * then pass through withDataset, which parses the name into an ArchiveDatasetId and maps a parse
 * failure to 404 and a failure of the call to 400. The watermark endpoint combines a dataset's
 * valid height with the archive-wide archived and final block heights and compares them with the
 * caller's requirements.
 */
package org.ralvizo.app.api.history;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Supplier;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.app.archive.HistoryArchiveService;
import org.ralvizo.app.archive.ProjectionHistoryService;
import org.ralvizo.archive.api.ArchiveDatasetId;

/**
 * The history archive: what it covers, how far it has come, and its operator actions. 503 while
 * the archive is off (yano.history.archive.engine=none); an unknown dataset is 404.
 */
@Path("/history")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.HISTORY, value = "true")
public class HistoryResource {
    @Inject
    HistoryArchiveService history;
    @Inject
    ProjectionHistoryService projection;

    /** Every dataset's archived range; with network (a dataset) that dataset's runs and holes. */
    @GET
    @Path("/coverage")
    public Response coverage(@QueryParam("network") String dataset, @QueryParam("resultsLimit") Integer resultsLimit,
                             @QueryParam("recentRuns") Integer recentRuns,
                             @QueryParam("highestHoleRuns") Integer highestHoleRuns,
                             @QueryParam("oldestOpenRuns") Integer oldestOpenRuns) {
        // Without a dataset the summary of all datasets is returned and the result limits are
        // ignored; with one, each limit is passed on as given, null when absent.
        if (dataset == null) {
            return answer(projection::coverage);
        }
        return withDataset(dataset, id -> Response.ok(projection.coverageDetails(id, resultsLimit, recentRuns,
                highestHoleRuns, oldestOpenRuns)).build());
    }

    /** Lets a dataset stopped by a failed write fill its holes again. */
    @POST
    @Path("/coverage/{dataset}/resume")
    public Response resume(@PathParam("dataset") String dataset) {
        return withDataset(dataset, id -> Response.ok(projection.resumeEpochArtifact(id)).build());
    }

    @POST
    @Path("/coverage/legacy-staging-failure/acknowledge")
    public Response acknowledgeLegacyStagingFailure() {
        return answer(projection::acknowledgeLegacyStagingFailure);
    }

    /**
     * validHeight: block through which the dataset (all datasets without one) is complete;
     * archivedHeight: block through which blocks are archived; visualHorizonHeight: the newest final
     * block. 200 when every given requirement holds, else 409 with the same body.
     */
    @GET
    @Path("/watermark")
    public Response watermark(@QueryParam("dataset") String dataset,
                              @QueryParam("requiredValidHeight") Long requiredValidHeight,
                              @QueryParam("requiredArchivedHeight") Long requiredArchivedHeight,
                              @QueryParam("expectedVisualHorizonHeight") Long expectedVisualHorizonHeight) {
        // Each requirement is skipped when null. Valid and archived heights must reach at least
        // the required value, while the horizon must match exactly: requiredValidHeight 100
        // against a valid height of 120 holds, but expectedVisualHorizonHeight 500 against a final
        // block of 501 fails and gives 409.
        Function<Long, Response> mark = valid -> {
            long archived = history.archivedThroughBlock();
            long horizon = history.finalBlock();
            boolean satisfied = (requiredValidHeight == null || requiredValidHeight <= valid)
                    && (requiredArchivedHeight == null || requiredArchivedHeight <= archived)
                    && (expectedVisualHorizonHeight == null || expectedVisualHorizonHeight == horizon);
            Map<String, Object> body = new LinkedHashMap<>();
            // dataset is echoed as given, so the body carries null when the request named none.
            body.put("dataset", dataset);
            body.put("validHeight", valid);
            body.put("archivedHeight", archived);
            body.put("visualHorizonHeight", horizon);
            body.put("satisfied", satisfied);
            return Response.status(satisfied ? Response.Status.OK : Response.Status.CONFLICT).entity(body).build();
        };
        if (dataset == null) {
            return projection.isEnabled() ? mark.apply(projection.committedThroughBlock()) : disabled();
        }
        // A dataset with no consistency point reports -1, so any requiredValidHeight of 0 or more
        // is unmet and the answer is 409.
        return withDataset(dataset, id -> mark.apply(projection.consistencyPoint(Set.of(id)).orElse(-1L)));
    }

    private Response answer(Supplier<Map<String, Object>> call) {
        // The supplier runs only when projection is enabled.
        return projection.isEnabled() ? Response.ok(call.get()).build() : disabled();
    }

    /** 404 for an unknown dataset, 400 for a bad argument. */
    private Response withDataset(String name, Function<ArchiveDatasetId, Response> call) {
        // Checked before parsing, so while the archive is off even an invalid dataset name gets
        // 503, not 404.
        if (!projection.isEnabled()) {
            return disabled();
        }
        ArchiveDatasetId id;
        try {
            id = ArchiveDatasetId.of(name);
        } catch (IllegalArgumentException e) {
            // A name that ArchiveDatasetId.of rejects is treated as an unknown dataset.
            return Responses.error(Response.Status.NOT_FOUND, e.getMessage());
        }
        try {
            return call.apply(id);
        } catch (IllegalArgumentException e) {
            // Kept apart from the parse step so a bad argument to the service is a 400, not a 404.
            return Responses.error(Response.Status.BAD_REQUEST, e.getMessage());
        }
    }

    private static Response disabled() {
        return Responses.error(Response.Status.SERVICE_UNAVAILABLE, "history archive disabled");
    }
}
