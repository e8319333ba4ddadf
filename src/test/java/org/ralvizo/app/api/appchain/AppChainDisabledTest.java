/*
 * Runs the plain devnet profile, where app chains stay off. Every app-chain read, stream and
 * message endpoint must answer 503 with the same error naming the config key, and the appchain
 * health group must report enabled as false.
 */
package org.ralvizo.app.api.appchain;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.hamcrest.Matchers.equalTo;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;

import org.junit.jupiter.api.Test;
import org.ralvizo.app.DevnetProfile;

/** App chains off: every endpoint says so, and the health group shows it. */
@QuarkusTest
@TestProfile(DevnetProfile.class)
class AppChainDisabledTest {
    @Test
    void everyEndpointSaysAppChainsAreDisabled() {
        // The stream path is included too, and it answers with a plain 503 rather than opening an
        // event stream.
        for (String path : new String[] {"chains", "status", "chains/demo/tip", "stream"}) {
            when().get("/api/v1/app-chain/" + path).then().statusCode(503)
                    .body("error", equalTo("app chains are disabled (yano.app-chain.enabled)"));
        }
        given().contentType("application/json").body("{}").when().post("/api/v1/app-chain/messages").then()
                .statusCode(503).body("error", equalTo("app chains are disabled (yano.app-chain.enabled)"));
        when().get("/q/health/group/appchain").then().body("checks[0].data.enabled", equalTo(false));
    }
}
