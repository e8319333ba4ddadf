/*
 * Runs the history archive with ada pots switched off, so the ada_pot and rewards datasets fail on
 * epoch 0 and pause. It checks that resuming a paused dataset retries its backfill, which fails
 * again and raises the capture failure count. It also checks that acknowledging the recorded
 * staging failure removes it from status.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import io.restassured.path.json.JsonPath;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.ralvizo.app.HistoryProfile;

/** The history archive on a node without ada pots: the ada_pot and rewards artifacts cannot be written. */
@QuarkusTest
@TestProfile(HistoryFailureTest.AdaPotsOff.class)
class HistoryFailureTest {
    public static class AdaPotsOff extends HistoryProfile {
        @Override
        public Map<String, String> getConfigOverrides() {
            // The parent's overrides are copied into a new map before the switch is added, leaving
            // the parent's map unchanged.
            Map<String, String> map = new HashMap<>(super.getConfigOverrides());
            map.put("yano.adapot.enabled", "false");
            return map;
        }
    }

    static JsonPath coverage(String dataset) {
        return TxApiTest.get("/api/v1/history/coverage?network=" + dataset);
    }

    /** Both datasets tried epoch 0, failed and stopped. */
    static void stopped() {
        await().atMost(Duration.ofSeconds(60)).until(() -> coverage("ada_pot").getString("state").equals("paused")
                && coverage("rewards").getString("state").equals("paused"));
    }

    @Test
    void resumeRetriesTheBackfillOfADatasetAndAnUnknownOneIs404() {
        stopped();
        // The oldest hole starts at epoch 0, the epoch that failed.
        assertEquals(0, coverage("ada_pot").getInt("oldest_holes[0].from"));
        // Sampled before resuming, so the retry's failure shows up as an increase. Ada pots are
        // still off, so the retry must fail again.
        long failures = TxApiTest.get("/api/v1/status").getLong("projection.capture_failures");
        when().post("/api/v1/history/coverage/ada_pot/resume").then().statusCode(200)
                .body("resumed", equalTo(true)).body("previous_error", containsString("adapot"));
        await().atMost(Duration.ofSeconds(10)).until(() ->
                TxApiTest.get("/api/v1/status").getLong("projection.capture_failures") > failures);
        // Resuming an unknown dataset name is 404.
        when().post("/api/v1/history/coverage/nope/resume").then().statusCode(404);
    }

    @Test
    void acknowledgingClearsTheStagingFailureThatStatusShowed() {
        stopped();
        assertNotNull(TxApiTest.get("/api/v1/status").getString("projection.legacy_staging_failure.dataset"));
        when().post("/api/v1/history/coverage/legacy-staging-failure/acknowledge").then().statusCode(200)
                .body("acknowledged", equalTo(true)).body("failure.epoch", equalTo(0));
        assertNull(TxApiTest.get("/api/v1/status").get("projection.legacy_staging_failure"));
    }
}
