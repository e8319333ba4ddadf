/*
 * Checks that with plugins switched off, the plugin operations API and a plugin route all answer
 * 503 with an error saying plugins are disabled. The plugins health group still answers 200 and
 * reports enabled as false.
 */
package org.ralvizo.app.api.plugin;

import static io.restassured.RestAssured.when;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;

import io.quarkus.test.junit.QuarkusTest;

import org.junit.jupiter.api.Test;

/** The test settings turn plugins off (yano.plugins.enabled=false). */
@QuarkusTest
class PluginsDisabledTest {
    @Test
    void noBundleLoadsAndTheEndpointsSaySo() {
        when().get("/api/v1/plugin-operations").then().statusCode(503).body("error", containsString("plugins are disabled"));
        when().get("/api/v1/plugin-operations/bundles").then().statusCode(503);
        when().get("/api/v1/plugins/example/hello").then().statusCode(503).body("error", containsString("disabled"));
        // Health stays 200 here, because being switched off is reported as data and not as a
        // failure.
        when().get("/q/health/group/plugins").then().statusCode(200).body("checks[0].data.enabled", equalTo(false));
    }
}
