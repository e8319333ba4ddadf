/*
 * Drives the operator side of the demo chain: the effect lifecycle, snapshots, pause/drain/resume,
 * anchors, health and metrics. It reuses the AppChainMessagesTest helpers. User calls send key "k"
 * and admin calls go through admin() with key "a".
 */
package org.ralvizo.app.api.appchain;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.ralvizo.app.api.appchain.AppChainMessagesTest.A;
import static org.ralvizo.app.api.appchain.AppChainMessagesTest.get;
import static org.ralvizo.app.api.appchain.AppChainMessagesTest.include;
import static org.ralvizo.app.api.appchain.AppChainMessagesTest.post;
import static org.ralvizo.app.api.appchain.AppChainMessagesTest.submit;
import static org.ralvizo.app.api.appchain.AppChainMessagesTest.valid;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** Effects, operator actions and anchors, health and meters. */
@QuarkusTest
@TestProfile(AppChainProfile.class)
class AppChainOperationsTest {

    /**
     * Returns only the status code, so refusals like 409 can be asserted where the 200-only
     * helpers would fail.
     */
    private static int status(String path, Object body, String key) {
        return given().header("X-API-Key", key).contentType(ContentType.JSON).body(body).when().post(path)
                .statusCode();
    }

    private static JsonPath admin(String action) {
        return given().header("X-API-Key", "a").when().post(A + "/admin/" + action).then().statusCode(200)
                .extract().jsonPath();
    }

    @Test
    void effectMovesThroughItsStatesAndIllegalMovesAreRefused() {
        // A message on an "effect/" topic yields an effect. The effect is addressed by block
        // height and index, and index 0 is the first effect in that block.
        JsonPath message = include("ab05", "effect/pay", "05");
        String effect = A + "/effects/" + message.getLong("height") + "/0";
        assertEquals(message.getString("id"), get(effect).getString("messageId"));
        assertEquals("PENDING", get(effect).getString("status"));
        assertTrue(get(A + "/effects/stats").getLong("pending") >= 1);
        assertTrue(get(A + "/effects?from=" + message.getLong("height")).getList("messageId")
                .contains(message.getString("id")));
        // Claiming by w1 makes the effect CLAIMED. A report from w2 then gets 409 because only the
        // claimer may report.
        post(A + "/effects/claim", Map.of("executorId", "w1", "limit", 10));
        assertEquals("CLAIMED", get(effect).getString("status"));
        assertEquals(409, status(effect + "/report", Map.of("executorId", "w2", "success", true), "k"));
        // A failed report gives FAILED, and requeue returns it to PENDING. The second claim omits
        // limit, and a success report then ends it as SUCCEEDED.
        assertEquals("FAILED", post(effect + "/report", Map.of("executorId", "w1", "success", false, "error", "x"))
                .getString("status"));
        assertEquals("PENDING", post(effect + "/requeue", "").getString("status"));
        post(A + "/effects/claim", Map.of("executorId", "w1"));
        assertEquals("SUCCEEDED", post(effect + "/report", Map.of("executorId", "w1", "success", true))
                .getString("status"));
        // Once SUCCEEDED, both cancel and requeue get 409.
        assertEquals(409, status(effect + "/cancel?reason=late", "", "k"));
        assertEquals(409, status(effect + "/requeue", "", "k"));
        // The effect proof's root must equal the effectsRoot of its block.
        JsonPath proof = get(effect + "/proof");
        assertEquals(get(A + "/blocks/" + message.getLong("height")).getString("effectsRoot"),
                proof.getString("rootHex"));
        assertTrue(valid(proof.getMap("")));
    }

    @Test
    void snapshotPauseDrainResumeAndAnchors() {
        // The snapshot is written to a file whose path is returned. Reusing the name t1 is refused
        // with 409.
        JsonPath snapshot = post(A + "/snapshot", Map.of("name", "t1"));
        assertTrue(Files.isRegularFile(Path.of(snapshot.getString("path"))));
        assertEquals(409, status(A + "/snapshot", Map.of("name", "t1"), "k"));
        // Declared before the try so the wait after resume can compare against the height seen
        // while paused.
        long tip;
        try {
            // While paused, a submitted message stays in the pool and the tip does not move. After
            // about five block intervals, poolSize is 1 and drain-pool removes exactly that one.
            // The finally block resumes the chain even if an assertion fails.
            assertTrue(admin("pause").getBoolean("paused"));
            tip = get(A + "/status").getLong("tipHeight");
            submit("ab06", "paused", "06");
            // The condition is always true, so this is a fixed one-second wait.
            await().pollDelay(Duration.ofSeconds(1)).until(() -> true);
            assertEquals(tip, get(A + "/status").getLong("tipHeight"));
            assertEquals(1, get(A + "/status").getInt("poolSize"));
            assertEquals(1, admin("drain-pool").getInt("drained"));
            // Submitted after the drain so there is pending work that advances the tip once the
            // chain resumes.
            submit("ab06", "paused", "07");
        } finally {
            admin("resume");
        }
        await().atMost(Duration.ofSeconds(10)).until(() -> get(A + "/status").getLong("tipHeight") > tip);
        // Bootstrap anchors at the current tip, and a second bootstrap is refused with 409.
        assertEquals(get(A + "/tip").getLong("height"), admin("anchor/bootstrap").getLong("height"));
        given().header("X-API-Key", "a").when().post(A + "/admin/anchor/bootstrap").then().statusCode(409);
        // A forced anchor has status LOCAL, and its commitment matches the one published by the
        // commitment endpoint.
        JsonPath anchor = admin("force-anchor");
        assertEquals("LOCAL", anchor.getString("status"));
        assertEquals(anchor.getString("commitmentHex"), get(A + "/anchor/commitment").getString("commitmentHex"));
        assertTrue(admin("l1/rebaseline").getLong("l1Slot") >= 0);
    }

    @Test
    void healthGroupAndMetersShowTheChain() {
        // The health group must be UP with a demo.height entry. The text metrics must include a
        // height gauge labelled chain="demo".
        JsonPath health = get("/q/health/group/appchain");
        assertEquals("UP", health.getString("status"));
        assertTrue(health.getMap("checks[0].data").containsKey("demo.height"));
        given().accept("text/plain").when().get("/q/metrics").then()
                .body(containsString("yano_appchain_height{chain=\"demo\""));
    }
}
