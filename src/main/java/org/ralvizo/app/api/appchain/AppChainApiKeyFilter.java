/*
 * Checks requests under the contract's public prefix by giving the domain gateway each request's
 * matched path, method kind and X-API-Key header. It aborts with the gateway's status and reason
 * when access is refused; every other request passes untouched. At AUTHENTICATION priority it runs
 * before the maintenance gate filter.
 */
package org.ralvizo.app.api.appchain;

import com.fasterxml.jackson.databind.ObjectMapper;

import jakarta.annotation.Priority;
import jakarta.inject.Inject;
import jakarta.ws.rs.Priorities;
import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.PathSegment;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.ext.Provider;

import java.util.stream.Collectors;

import org.ralvizo.api.plugin.domain.DomainApiGateway;
import org.ralvizo.api.plugin.domain.DomainHttpMethod;
import org.ralvizo.app.ApiPrefixContract;

/**
 * Asks the gateway whether a request under {@code /app-chain/} or {@code /plugins/} may proceed
 * with its {@code X-API-Key}; a refused one is answered 401 or 403 {"error": reason}.
 */
@Provider
@Priority(Priorities.AUTHENTICATION)
public class AppChainApiKeyFilter implements ContainerRequestFilter {
    @Inject
    ApiPrefixContract apiPrefixContract;
    @Inject
    DomainApiGateway domainApis;
    @Inject
    ObjectMapper objectMapper;

    @Override
    public void filter(ContainerRequestContext request) {
        String path = request.getUriInfo().getRequestUri().getPath();
        String prefix = apiPrefixContract.publicPrefix();
        // The prefix test uses the raw request URI path, matrix parameters included, while the
        // gateway receives the cleaned path built below.
        if (!path.startsWith(prefix)) {
            return;
        }
        String method = request.getMethod();
        // HEAD is checked as GET; every other method, PUT and DELETE included, is checked as POST.
        DomainHttpMethod kind = "GET".equals(method) || "HEAD".equals(method) ? DomainHttpMethod.GET : DomainHttpMethod.POST;
        // the path as the resource matched it: its segments without matrix parameters (";x=1")
        String matched = request.getUriInfo().getPathSegments().stream().map(PathSegment::getPath)
                .collect(Collectors.joining("/", "/", ""));
        // A missing header reaches the gateway as null. An empty Optional lets the request
        // continue.
        domainApis.access(matched, kind, request.getHeaderString("X-API-Key"))
                .ifPresent(denial -> request.abortWith(Response.status(denial.status()).type(MediaType.APPLICATION_JSON)
                        .entity(objectMapper.createObjectNode().put("error", denial.reason())).build()));
    }
}
