/*
 * Normalises two path settings and stops startup with an IllegalStateException when they differ.
 * It also builds the prefix seen from outside by joining the HTTP root path in front of the API
 * prefix. The startup observer has priority 0, so it runs before YanoProducer.onStart at priority
 * 2000, and a mismatch stops startup before onStart builds the runtime.
 */
package org.ralvizo.app;

import io.quarkus.runtime.StartupEvent;
import jakarta.annotation.Priority;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.enterprise.event.Observes;
import jakarta.inject.Inject;

import org.eclipse.microprofile.config.inject.ConfigProperty;

/**
 * The API prefix the node announces ({@code yano.api-prefix}) must be the path RESTEasy serves
 * ({@code quarkus.resteasy.path}); startup fails when they differ.
 */
@ApplicationScoped
public class ApiPrefixContract {
    private final String apiPrefix;
    private final String resteasyPath;
    private final String rootPath;

    @Inject
    public ApiPrefixContract(@ConfigProperty(name = "yano.api-prefix", defaultValue = "/api/v1") String apiPrefix,
                             @ConfigProperty(name = "quarkus.resteasy.path", defaultValue = "/api/v1") String resteasyPath,
                             @ConfigProperty(name = "quarkus.http.root-path", defaultValue = "/") String rootPath) {
        this.apiPrefix = apiPrefix;
        this.resteasyPath = resteasyPath;
        this.rootPath = rootPath;
    }

    /**
     * Gives a leading slash and no trailing slash, and null or blank gives "/". For example, "
     * api/v1/ " is trimmed to "api/v1/", becomes "/api/v1/", then "/api/v1".
     */
    static String normalize(String path) {
        String p = path == null ? "" : path.trim();
        if (!p.startsWith("/")) {
            p = "/" + p;
        }
        // The length check keeps a bare "/" intact, and repeated trailing slashes such as "/x//"
        // are all removed.
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }

    /** The API prefix, with a leading and no trailing slash. */
    public String pathPrefix() {
        return normalize(apiPrefix);
    }

    /** The prefix as seen from outside: the HTTP root path joined with the API prefix. */
    public String publicPrefix() {
        String root = normalize(rootPath);
        // A root of "/" adds nothing. A root of "/app/" with the prefix "/api/v1" gives
        // "/app/api/v1".
        return root.equals("/") ? pathPrefix() : root + pathPrefix();
    }

    /** @throws IllegalStateException when the API prefix and the RESTEasy path differ */
    public void verify() {
        // Both sides are normalised first, so "/api/v1/" and "api/v1" count as equal.
        if (!pathPrefix().equals(normalize(resteasyPath))) {
            throw new IllegalStateException("API prefix mismatch: yano.api-prefix is " + pathPrefix()
                    + " but quarkus.resteasy.path is " + normalize(resteasyPath));
        }
    }

    /**
     * Priority 0 puts this ahead of the other startup observers shown here.
     */
    public void verifyBeforeStartup(@Observes @Priority(0) StartupEvent ev) {
        verify();
    }
}
