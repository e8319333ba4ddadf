package org.ralvizo.api.plugin.domain;

import java.util.Set;
import java.util.function.Function;

/**
 * One domain API route of a bundle. path is a template under {@code /plugins/{bundleId}}, such as
 * {@code /notes/{index}}, where {@code {name}} matches one segment. apiKeys are the
 * {@code X-API-Key} values the route accepts: empty makes it public, otherwise a request without a
 * key is refused 401 and one with another key 403.
 */
public record DomainRoute(DomainHttpMethod method, String path, Set<String> apiKeys,
                          Function<DomainApiRequest, DomainApiResponse> handler) {}
