/*
 * Carries one route call to a bundle's handler as plain maps and raw bytes.
 */
package org.ralvizo.api.plugin.domain;

import java.util.List;
import java.util.Map;

/**
 * A call of a domain route: the path's {name} values, the decoded query, the HTTP headers and the
 * body (null for GET).
 */
public record DomainApiRequest(Map<String, String> pathParams, Map<String, List<String>> query,
                               Map<String, List<String>> headers, byte[] body) {
    /** The first value of a query parameter, or null. */
    public String queryParam(String name) {
        List<String> values = query.get(name);
        // An empty value list reads as null, the same as an absent key; with ?a=1&a=2 this returns
        // "1".
        return values == null || values.isEmpty() ? null : values.get(0);
    }
}
