package org.ralvizo.app.api.plugin;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.greaterThanOrEqualTo;
import static org.hamcrest.Matchers.hasSize;
import static org.hamcrest.Matchers.matchesPattern;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.zenmeren.cardano.yaci.events.api.VetoableEvent.Rejection;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;

import jakarta.inject.Inject;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.events.TransactionValidateEvent;
import org.ralvizo.app.PluginsProfile;
import org.ralvizo.app.YanoProducer;

@QuarkusTest
@TestProfile(PluginsProfile.class)
class PluginsTest {
    private static final String OPS = "/api/v1/plugin-operations";
    private static final String EXAMPLE = "/api/v1/plugins/example";

    @Inject
    YanoProducer producer;

    @Test
    void operationsShowTheBundleAndItsCalls() {
        when().get(EXAMPLE + "/hello").then().statusCode(200);
        when().get(OPS).then().statusCode(200).body("plugin_api_major", equalTo(1)).body("plugin_api_level", equalTo(1))
                .body("fingerprint", matchesPattern("[0-9a-f]{64}"))
                .body("selected_bundle_order", equalTo(List.of("example"))).body("bundles.started", equalTo(1));
        given().queryParam("sourceId", "domain-api").queryParam("operationId", "GET /hello").when().get(OPS + "/bundles")
                .then().statusCode(200).body("", hasSize(1)).body("[0].operations", hasSize(1))
                .body("[0].operations[0].invocations", greaterThanOrEqualTo(1));
        given().queryParam("sourceId", "no-such-source").when().get(OPS + "/bundles").then().body("", hasSize(0));
        await().atMost(Duration.ofSeconds(10)).until(() -> when().get(OPS + "/bundles/example").jsonPath()
                .getLong("operations.find { it.operation_id == 'onBlockApplied' }.invocations") > 0);
        when().get(OPS + "/bundles/nope").then().statusCode(404);
    }

    @Test
    void domainRoutesGetQueryAndBodyAndCheckTheirKey() {
        when().get(EXAMPLE + "/hello?name=Ada").then().statusCode(200).body(containsString("hello Ada"));
        given().body("buy milk").when().post(EXAMPLE + "/notes").then().statusCode(401);
        given().header("X-API-Key", "wrong").body("buy milk").when().post(EXAMPLE + "/notes").then().statusCode(403)
                .body("error", containsString("wrong X-API-Key"));
        String note = given().header("X-API-Key", "example-key").body("buy milk").when().post(EXAMPLE + "/notes")
                .then().statusCode(201).extract().asString();
        when().get(EXAMPLE + "/notes/" + note.substring("note ".length())).then().statusCode(200).body(equalTo("buy milk"));
        when().get(EXAMPLE + "/nothing").then().statusCode(404).body("error", containsString("no route"));
        when().get("/api/v1/plugins/nope/hello").then().statusCode(404);
    }

    /** The submit path publishes this event before its ledger checks; here the test publishes it. */
    @Test
    void theBundlesValidatorRefusesOversizedTransactions() {
        TransactionValidateEvent big = new TransactionValidateEvent(new byte[20_000], "aa".repeat(32), "api");
        TransactionValidateEvent small = new TransactionValidateEvent(new byte[300], "bb".repeat(32), "api");
        producer.ensureYano().eventBus().publish(big);
        producer.ensureYano().eventBus().publish(small);
        assertEquals(List.of(new Rejection("example",
                "transaction is 20000 bytes; the example bundle takes at most 16384")), big.rejections());
        assertFalse(small.isRejected());
        given().queryParam("sourceId", "tx-validator").when().get(OPS + "/bundles").then()
                .body("[0].operations[0].rejections", equalTo(1));
    }

    @Test
    void healthIsUpAndMetricsShowThePluginMeters() {
        when().get("/q/health/group/plugins").then().statusCode(200).body("status", equalTo("UP"))
                .body("checks[0].data.example", equalTo("STARTED"));
        given().accept("text/plain").when().get("/q/metrics").then()
                .body(matchesPattern("(?s).*yano_plugins_bundles\\{state=\"STARTED\",?} 1\\.0.*"))
                .body(containsString("yano_plugins_operation_invocations_total{bundle=\"example\""));
    }
}
