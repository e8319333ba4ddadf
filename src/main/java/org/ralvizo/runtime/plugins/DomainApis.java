/*
 * Decides whether a caller's X-API-Key may reach a path, and sends plugin requests to the handlers
 * of started bundles. dispatch strips the query, finds the route with match, asks access for a
 * denial, then runs the handler through the route's counter and turns a throw into a 500. For
 * app-chain paths the accepted keys come from the chain settings held here. For plugin paths they
 * come from the matched route itself, so access and dispatch rely on the same match logic.
 */
package org.ralvizo.runtime.plugins;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.ralvizo.api.plugin.domain.DomainApiGateway;
import org.ralvizo.api.plugin.domain.DomainApiRequest;
import org.ralvizo.api.plugin.domain.DomainApiResponse;
import org.ralvizo.api.plugin.domain.DomainHttpMethod;
import org.ralvizo.runtime.appchain.AppChainSettings;
import org.ralvizo.runtime.plugins.PluginHost.BoundRoute;

/**
 * The access policy of {@code /app-chain/**} and {@code /plugins/**}, and the dispatch of
 * {@code /plugins/{bundleId}/...} to the started bundles' routes.
 */
public final class DomainApis implements DomainApiGateway {
    private static final String APP_CHAIN = "/app-chain/";
    private static final String PLUGINS = "/plugins/";
    /**
     * Matches admin paths in both the named-chain and the single-chain form: "/app-chain/admin/x"
     * and "/app-chain/chains/c1/admin" both match, while "/app-chain/chains/c1/status" does not.
     */
    private static final Pattern ADMIN = Pattern.compile("/app-chain/(chains/[^/]+/)?admin(/.*)?");
    private static final Pattern CHAIN = Pattern.compile("/app-chain/chains/([^/]+)(/.*)?");

    private final PluginHost plugins;
    /**
     * Keyed by chainId in configuration order; a later setting with the same chainId replaces the
     * earlier one.
     */
    private final Map<String, AppChainSettings> chains = new LinkedHashMap<>();

    /** chains: the configured app chains, whose api-key and admin-api-key open only their own paths. */
    public DomainApis(PluginHost plugins, List<AppChainSettings> chains) {
        this.plugins = plugins;
        chains.forEach(c -> this.chains.put(c.chainId(), c));
    }

    private record Match(BoundRoute route, Map<String, String> params) {}

    @Override
    public Optional<Denial> access(String requestPath, DomainHttpMethod method, String principalId) {
        if (requestPath.startsWith(APP_CHAIN)) {
            Matcher named = CHAIN.matcher(requestPath);
            // A named-chain path uses that chain, or null when the id is unknown. An unnamed path
            // falls back to the one configured chain, and to null when there are zero or several.
            AppChainSettings chain = named.matches() ? chains.get(named.group(1))
                    : chains.size() == 1 ? chains.values().iterator().next() : null;
            if (method == DomainHttpMethod.GET || chain == null) {
                return Optional.empty(); // the resource answers: disabled, unknown chain or several chains
            }
            // anyKey holds both keys, so the admin key also opens non-admin writes. With apiKey
            // "k1" and adminApiKey "k2", a POST to a chain path accepts k1 or k2, but a POST to
            // its admin path accepts only k2. Blank keys are dropped, so with only an api key
            // configured, admin writes are always refused.
            Set<String> adminKeys = keys(chain.adminApiKey());
            Set<String> anyKey = keys(chain.apiKey(), chain.adminApiKey());
            if (anyKey.isEmpty()) {
                return Optional.of(new Denial(403, "no API key configured"));
            }
            boolean admin = ADMIN.matcher(requestPath).matches();
            return check(admin ? adminKeys : anyKey, principalId, admin ? "an admin API key" : "an API key");
        }
        if (requestPath.startsWith(PLUGINS)) {
            // A plugin path with no matching route, or whose route lists no api keys, gets no
            // denial here; dispatch answers the unmatched case with 404.
            return match(requestPath, method).map(m -> m.route().route().apiKeys()).filter(keys -> !keys.isEmpty())
                    .flatMap(keys -> check(keys, principalId, "an API key"));
        }
        return Optional.empty();
    }

    private static Set<String> keys(String... values) {
        return Stream.of(values).filter(v -> v != null && !v.isBlank()).collect(Collectors.toSet());
    }

    private static Optional<Denial> check(Set<String> accepted, String key, String what) {
        // 401 when no key is sent, 403 when a key is sent but is not in the accepted set.
        if (key == null || key.isEmpty()) {
            return Optional.of(new Denial(401, "missing X-API-Key (" + what + " is needed)"));
        }
        return accepted.contains(key) ? Optional.empty()
                : Optional.of(new Denial(403, "wrong X-API-Key (" + what + " is needed)"));
    }

    @Override
    public List<String> routes() {
        List<String> all = new ArrayList<>();
        // Lists each started bundle's routes as "METHOD /plugins/{id}{path}", e.g. "GET
        // /plugins/foo/items/{id}", in bundle start order.
        plugins.routes().forEach((id, routes) -> routes.forEach(r ->
                all.add(r.route().method() + " /plugins/" + id + r.route().path())));
        return all;
    }

    @Override
    public DomainApiResponse dispatch(String requestPath, DomainHttpMethod method, String principalId,
                                      Map<String, List<String>> headers, byte[] body) {
        if (!plugins.enabled()) {
            return DomainApiResponse.error(503, "plugins are disabled (yano.plugins.enabled=false)");
        }
        // The query is split off before matching and the access check, so "?..." never changes
        // which route or key applies.
        int q = requestPath.indexOf('?');
        String path = q < 0 ? requestPath : requestPath.substring(0, q);
        // Matching runs before the access check, so a path with no route answers 404 even when no
        // key is sent.
        Optional<Match> match = match(path, method);
        if (match.isEmpty()) {
            return DomainApiResponse.error(404, "no route " + method + " " + path);
        }
        Optional<Denial> denial = access(path, method, principalId);
        if (denial.isPresent()) {
            return DomainApiResponse.error(denial.get().status(), denial.get().reason());
        }
        DomainApiRequest request = new DomainApiRequest(match.get().params(),
                q < 0 ? Map.of() : query(requestPath.substring(q + 1)), headers, body);
        try {
            // The counter records the call and any throw, then rethrows it to the catch below,
            // which turns it into a 500 carrying the thrown value's text.
            return match.get().route().counter().call(() -> match.get().route().route().handler().apply(request));
        } catch (RuntimeException | LinkageError e) {
            return DomainApiResponse.error(500, "the bundle failed: " + e);
        }
    }

    /** The route of a started bundle that path ("/plugins/{bundleId}/...") and method name. */
    private Optional<Match> match(String path, DomainHttpMethod method) {
        // Expects a path starting with "/plugins/": "/plugins/foo/items/42" gives bundleId "foo"
        // and segments ["items","42"], and "/plugins/foo" gives no segments.
        String rest = path.substring(PLUGINS.length());
        int slash = rest.indexOf('/');
        String bundleId = slash < 0 ? rest : rest.substring(0, slash);
        String[] segments = segments(slash < 0 ? "" : rest.substring(slash));
        // The first of the bundle's routes, in their declared order, whose method and segment
        // count agree and whose literal segments are equal wins.
        for (BoundRoute bound : plugins.routes(bundleId)) {
            String[] template = segments(bound.route().path());
            if (bound.route().method() != method || template.length != segments.length) {
                continue;
            }
            Map<String, String> params = new HashMap<>();
            boolean same = true;
            for (int i = 0; i < template.length && same; i++) {
                // A "{name}" segment matches any value and records it, so template "/items/{id}"
                // against ["items","42"] yields {id=42}.
                if (template[i].startsWith("{") && template[i].endsWith("}")) {
                    params.put(template[i].substring(1, template[i].length() - 1), segments[i]);
                } else {
                    same = template[i].equals(segments[i]);
                }
            }
            if (same) {
                return Optional.of(new Match(bound, params));
            }
        }
        return Optional.empty();
    }

    private static String[] segments(String path) {
        // Leading and trailing slashes are removed first, so "/a/b/" and "a/b" both give
        // ["a","b"]; an inner "//" still yields an empty segment.
        String trimmed = path.replaceAll("^/+|/+$", "");
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }

    private static Map<String, List<String>> query(String raw) {
        Map<String, List<String>> query = new LinkedHashMap<>();
        // Repeated names collect their values in order and a name without "=" gets an empty value:
        // "a=1&a=2&b" becomes {a=[1,2], b=[""]}. Empty pairs from "&&" are skipped.
        for (String pair : raw.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                query.computeIfAbsent(decode(eq < 0 ? pair : pair.substring(0, eq)), k -> new ArrayList<>())
                        .add(eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return query;
    }

    private static String decode(String s) {
        // URLDecoder also turns "+" into a space.
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
