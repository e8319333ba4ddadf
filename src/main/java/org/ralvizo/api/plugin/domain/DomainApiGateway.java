package org.ralvizo.api.plugin.domain;

import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Guards the {@code /app-chain/**} and {@code /plugins/**} APIs and serves the bundles' routes.
 * Paths are relative to the API prefix.
 */
public interface DomainApiGateway {
    /**
     * Why a request with this {@code X-API-Key} (principalId, null when absent) may not proceed,
     * or empty. {@code /app-chain/**}: reads are public; writes need one of the configured
     * {@code yano.app-chain.chains[N].api-key} or {@code admin-api-key} values, and paths under
     * {@code admin/} an admin key. {@code /plugins/**}: as the route declares.
     */
    Optional<Denial> access(String requestPath, DomainHttpMethod method, String principalId);

    /** The bundles' routes as "METHOD /plugins/{bundleId}/path". */
    List<String> routes();

    /** Runs the route that requestPath (with its query) names; 404 when none does. */
    DomainApiResponse dispatch(String requestPath, DomainHttpMethod method, String principalId,
                               Map<String, List<String>> headers, byte[] body);

    /** A refused request: 401 without a key, 403 otherwise. */
    record Denial(int status, String reason) {}
}
