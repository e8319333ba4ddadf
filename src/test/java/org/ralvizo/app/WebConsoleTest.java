/*
 * Checks that every web console page is served with the same security headers and loads
 * console.js. The root page redirects to /ui/. Both api-prefix.json files return the prefix the
 * injected ApiPrefixContract reports.
 */
package org.ralvizo.app;

import static io.restassured.RestAssured.when;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import jakarta.inject.Inject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

@QuarkusTest
@TestProfile(DevnetProfile.class)
class WebConsoleTest {
    /**
     * The expected prefix is read from the live bean rather than written here, so the test follows
     * whatever prefix is configured.
     */
    @Inject
    ApiPrefixContract apiPrefix;

    @ParameterizedTest
    @ValueSource(strings = {"/ui/", "/ui/status/", "/ui/observability/", "/ui/plugins/", "/ui/app-chain/",
            "/ui/app-chain/eutxo/", "/ui/app-chain/authenticated-map/", "/ui/app-chain/cardano-history/"})
    void pageIsServedWithItsSecurityHeaders(String page) {
        // Every page must send a CSP limiting connections to its own origin, forbid framing and
        // sniffing, send no referrer and not be cached.
        when().get(page).then().statusCode(200)
                .header("Content-Security-Policy", containsString("connect-src 'self'"))
                .header("X-Frame-Options", "DENY")
                .header("X-Content-Type-Options", "nosniff")
                .header("Referrer-Policy", "no-referrer")
                .header("Cache-Control", "no-store")
                .body(containsString("<script src=\"/ui/console.js\""));
    }

    @Test
    void rootPageLeadsToTheConsole() {
        // The root page sends the browser on to /ui/, which shows as the url=/ui/ target in its
        // body.
        when().get("/").then().statusCode(200).body(containsString("url=/ui/"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"/ui/api-prefix.json", "/ui/plugins/api-prefix.json"})
    void apiPrefixFileGivesTheConfiguredPrefix(String path) {
        when().get(path).then().statusCode(200).body("apiPrefix", equalTo(apiPrefix.publicPrefix()));
    }
}
