/*
 * Runs against the devnet and checks the node lifecycle through REST. The status shows the devnet
 * and its protocol magic 42. Stopping and starting the node changes both status and readiness, and
 * the metrics and OpenAPI endpoints are served.
 */
package org.ralvizo.app;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.notNullValue;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;

import org.junit.jupiter.api.Test;

@QuarkusTest
@TestProfile(DevnetProfile.class)
class NodeLifecycleTest {

    @Test
    void statusReportsTheRunningDevnet() {
        when().get("/api/v1/status").then().statusCode(200)
                .body("state", equalTo("RUNNING"))
                .body("network", equalTo("devnet"))
                .body("protocol_magic", equalTo(42));
    }

    @Test
    void stoppingAndStartingTheNodeShowsInStatusAndReadiness() {
        when().get("/api/v1/node/status").then().statusCode(200).body("version", notNullValue());
        when().post("/api/v1/node/stop").then().statusCode(204);
        when().get("/api/v1/status").then().body("state", equalTo("STOPPED"));
        // Readiness follows the node, so it reports DOWN with 503 while the node is stopped.
        // Liveness is only checked after the restart.
        when().get("/q/health/ready").then().statusCode(503).body("status", equalTo("DOWN"));
        when().post("/api/v1/node/start").then().statusCode(204);
        when().get("/api/v1/node/status").then().body("state", equalTo("RUNNING"));
        when().get("/q/health/ready").then().statusCode(200).body("status", equalTo("UP"));
        when().get("/q/health/live").then().statusCode(200);
    }

    @Test
    void metricsShowTheNodeGauges() {
        // Asking for text/plain gives the text metrics format, in which the running gauge reads
        // 1.0.
        given().accept("text/plain").when().get("/q/metrics").then().statusCode(200)
                .body(containsString("yano_node_running 1.0"));
    }

    @Test
    void openApiGroupsListTheResources() {
        // Each OpenAPI group document lists only its own resources: the core paths in one, the
        // app-chain paths in the other.
        when().get("/q/openapi-core").then().statusCode(200).body(containsString("/api/v1/status"));
        when().get("/q/openapi-app-chain").then().statusCode(200)
                .body(containsString("/api/v1/app-chain/chains/{chainId}/status"));
        when().get("/q/swagger-ui/").then().statusCode(200);
    }
}
