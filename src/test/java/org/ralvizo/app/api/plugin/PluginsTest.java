/*
 * Runs the app under PluginsProfile with the example bundle loaded and checks it end to end. The
 * operations API must report the plugin API version, the bundle order and per-operation counters.
 * The bundle's domain routes handle query strings, bodies and an API key, and its transaction
 * validator rejects an oversized submission. Health and metrics must show the started bundle. The
 * tests share one running app, so invocation counts are checked with lower bounds.
 */
package org.ralvizo.app.api.plugin;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.greaterThanOrEqualTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.matchesPattern;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;


import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.ralvizo.app.PluginsProfile;
import org.ralvizo.app.api.TestTx;
import org.ralvizo.runtime.ledger.tx.Value;

@QuarkusTest
@TestProfile(PluginsProfile.class)
class PluginsTest {
    private static final String OPS = "/api/v1/plugin-operations";
    private static final String EXAMPLE = "/api/v1/plugins/example";

    @Test
    void operationsShowTheBundleAndItsCalls() {
        // Called first so the GET /hello operation has at least one invocation for the filtered
        // query below.
        when().get(EXAMPLE + "/hello").then().statusCode(200);
        // The fingerprint must be 64 lowercase hex characters, the length of a 32-byte hash
        // written in hex.
        when().get(OPS).then().statusCode(200).body("plugin_api_major", equalTo(1)).body("plugin_api_level", equalTo(1))
                .body("fingerprint", matchesPattern("[0-9a-f]{64}"))
                .body("selected_bundle_order", equalTo(List.of("example"))).body("bundles.started", equalTo(1));
        // Filtering by source and operation leaves one bundle with exactly one matching operation.
        given().queryParam("sourceId", "domain-api").queryParam("operationId", "GET /hello").when().get(OPS + "/bundles")
                .then().statusCode(200).body("", hasSize(1)).body("[0].operations", hasSize(1))
                .body("[0].operations[0].invocations", greaterThanOrEqualTo(1));
        // An unknown source yields an empty list, not 404.
        given().queryParam("sourceId", "no-such-source").when().get(OPS + "/bundles").then().body("", hasSize(0));
        // onBlockApplied runs as blocks are produced, not on request, so the test polls until its
        // count rises above zero.
        await().atMost(Duration.ofSeconds(10)).until(() -> when().get(OPS + "/bundles/example").jsonPath()
                .getLong("operations.find { it.operation_id == 'onBlockApplied' }.invocations") > 0);
        when().get(OPS + "/bundles/nope").then().statusCode(404);
    }

    @Test
    void domainRoutesGetQueryAndBodyAndCheckTheirKey() {
        when().get(EXAMPLE + "/hello?name=Ada").then().statusCode(200).body(containsString("hello Ada"));
        // No key gives 401 and a wrong key gives 403; only example-key is accepted.
        given().body("buy milk").when().post(EXAMPLE + "/notes").then().statusCode(401);
        given().header("X-API-Key", "wrong").body("buy milk").when().post(EXAMPLE + "/notes").then().statusCode(403)
                .body("error", containsString("wrong X-API-Key"));
        String note = given().header("X-API-Key", "example-key").body("buy milk").when().post(EXAMPLE + "/notes")
                .then().statusCode(201).extract().asString();
        // The create response reads "note <id>"; stripping the prefix gives the id to fetch, and
        // fetching it returns the stored body.
        when().get(EXAMPLE + "/notes/" + note.substring("note ".length())).then().statusCode(200).body(equalTo("buy milk"));
        when().get(EXAMPLE + "/notes/-1").then().statusCode(404).body("error", containsString("no note -1"));
        // An unknown path inside a known bundle gets 404 with "no route", and an unknown bundle id
        // also gets 404.
        when().get(EXAMPLE + "/nothing").then().statusCode(404).body("error", containsString("no route"));
        when().get("/api/v1/plugins/nope/hello").then().statusCode(404);
    }

    @Test
    void theBundlesValidatorRefusesOversizedTransactions() {
        // Builds a payment, then adds three extra 1,000,000-lovelace outputs to push it over the
        // bundle's size limit.
        TestTx big = TestTx.pay(TestTx.FAUCET, 1_000_000);
        for (int i = 0; i < 3; i++) {
            big.outputs.add(0, new Object[] {TestTx.FAUCET, Value.lovelace(1_000_000)});
        }
        // The three insertions at index 0 moved the original second output to index 4; taking
        // 3,000,000 off it pays for the new outputs so the transaction still balances.
        big.outputs.set(4, new Object[] {TestTx.FAUCET, ((Value) big.outputs.get(4)[1]).subtract(Value.lovelace(3_000_000))});
        given().contentType("application/cbor").body(big.build()).when().post("/api/v1/tx/submit").then()
                .statusCode(400).body("error", matchesPattern("rejected by example: transaction is \\d+ bytes;.*"));
        // A plain payment passes the same validator.
        TestTx small = TestTx.pay(TestTx.FAUCET, 1_000_000);
        given().contentType("application/cbor").body(small.build()).when().post("/api/v1/tx/submit").then()
                .statusCode(200);
        // Only the oversized transaction counts as a rejection.
        given().queryParam("sourceId", "tx-validator").when().get(OPS + "/bundles").then()
                .body("[0].operations[0].rejections", equalTo(1));
    }

    @Test
    void healthIsUpAndMetricsShowThePluginMeters() {
        when().get("/q/health/group/plugins").then().statusCode(200).body("status", equalTo("UP"))
                .body("checks[0].data.example", equalTo("STARTED"));
        // The bundle gauge is matched with or without a trailing comma after the state label.
        given().accept("text/plain").when().get("/q/metrics").then()
                .body(matchesPattern("(?s).*yano_plugins_bundles\\{state=\"STARTED\",?} 1\\.0.*"))
                .body(containsString("yano_plugins_operation_invocations_total{bundle=\"example\""));
    }
}
