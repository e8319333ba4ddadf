/*
 * Starts the application with its default preprod settings against an upstream it cannot reach. It
 * shows that the REST API still answers and reports the failed connection, and that a wallet scan
 * is refused once the scan limit is reached.
 */
package org.ralvizo.app;

import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.notNullValue;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;

import java.time.Duration;

import org.junit.jupiter.api.Test;

@QuarkusTest
@TestProfile(UnreachableUpstreamProfile.class)
class DefaultStartTest {

    @Test
    void servesTheApiWhileTheUpstreamIsUnreachable() {
        // The first connection attempt takes time to fail, so the status is polled for up to 10 s
        // until it shows a disconnected upstream with an error.
        await().atMost(Duration.ofSeconds(10)).untilAsserted(() ->
                when().get("/api/v1/status").then().statusCode(200)
                        .body("network", equalTo("preprod"))
                        .body("upstream.connected", equalTo(false))
                        .body("upstream.error", notNullValue()));
    }

    @Test
    void scansBeyondTheConcurrencyLimitAreRefused() {
        // The profile sets yano.scan.max-concurrent to 0, so even the first scan is over the limit
        // and gets 429.
        io.restassured.RestAssured.given().contentType("application/json")
                .body("{\"addresses\":[\"addr_test1vzdrrcqyey8cq46h40z6f4jr0dmwmsvn8v5wfwpgfy85jrqxjz4nu\"]}")
                .when().post("/api/v1/scan").then().statusCode(429);
    }
}
