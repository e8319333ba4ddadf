/*
 * Forwards GET and POST requests under /plugins to the injected DomainApiGateway and turns its
 * answer into a JAX-RS response. Both verbs go through dispatch, which rebuilds the full request
 * path with its raw query and passes the method, the X-API-Key header, all request headers and the
 * body bytes. An answer with an error becomes a JSON object with an "error" field and the
 * gateway's status. Any other answer passes its status, content type and body through unchanged.
 */
package org.ralvizo.app.api.appchain;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.HttpHeaders;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.core.UriInfo;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.plugin.domain.DomainApiGateway;
import org.ralvizo.api.plugin.domain.DomainApiResponse;
import org.ralvizo.api.plugin.domain.DomainHttpMethod;
import org.ralvizo.app.api.ApiGroup;

/**
 * The plugin bundles' domain APIs: {@code /plugins/{bundleId}/{path}} runs the bundle's route,
 * with the query and body; 404 when the bundle has no such route, 503 when plugins are off.
 */
@Path("/plugins")
@Extension(name = ApiGroup.CORE, value = "true")
public class PluginDomainResource {
    @Inject
    DomainApiGateway domainApis;
    @Inject
    ObjectMapper objectMapper;
    @Context
    HttpHeaders httpHeaders;

    /**
     * The template {path: .+} matches one or more segments, slashes included, so /plugins/b/x/y
     * gives bundleId b and path x/y.
     */
    @GET
    @Path("{bundleId}/{path: .+}")
    public Response get(@PathParam("bundleId") String bundleId, @PathParam("path") String path, @Context UriInfo uri) {
        return dispatch(DomainHttpMethod.GET, bundleId, path, uri, null);
    }

    /**
     * Any content type is accepted and the body is read as raw bytes, so the gateway gets it
     * unchanged; GET passes a null body instead.
     */
    @POST
    @Path("{bundleId}/{path: .+}")
    @Consumes("*/*")
    public Response post(@PathParam("bundleId") String bundleId, @PathParam("path") String path, @Context UriInfo uri,
                         byte[] body) {
        return dispatch(DomainHttpMethod.POST, bundleId, path, uri, body);
    }

    private Response dispatch(DomainHttpMethod method, String bundleId, String path, UriInfo uri, byte[] body) {
        // getRawQuery keeps the percent-encoding, so the rebuilt path carries the query exactly as
        // sent; a null query adds no "?".
        String query = uri.getRequestUri().getRawQuery();
        DomainApiResponse answer = domainApis.dispatch("/plugins/" + bundleId + "/" + path
                        + (query == null ? "" : "?" + query), method, httpHeaders.getHeaderString("X-API-Key"),
                httpHeaders.getRequestHeaders(), body);
        if (answer.error() != null) {
            return Response.status(answer.status()).type(MediaType.APPLICATION_JSON)
                    .entity(objectMapper.createObjectNode().put("error", answer.error())).build();
        }
        return Response.status(answer.status()).type(answer.contentType()).entity(answer.body()).build();
    }
}
