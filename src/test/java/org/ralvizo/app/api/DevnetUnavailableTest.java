/*
 * Checks that, under UnreachableUpstreamProfile, every devnet control endpoint answers 400 with an
 * error naming a devnet run, and that calling the DevnetControl bean directly throws
 * IllegalStateException.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.given;
import static org.hamcrest.Matchers.containsString;
import static org.junit.jupiter.api.Assertions.assertThrows;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import jakarta.inject.Inject;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.DevnetControl;
import org.ralvizo.app.UnreachableUpstreamProfile;

@QuarkusTest
@TestProfile(UnreachableUpstreamProfile.class)
class DevnetUnavailableTest {
    @Inject
    DevnetControl devnetControl;

    @Test
    void everyDevnetCallIsRefusedOffADevnet() {
        // Each pair is an HTTP method and a path under /api/v1/devnet. The snapshot name s needs
        // no existing snapshot, because the refusal is expected first.
        String[][] calls = {{"POST", "/fund"}, {"POST", "/snapshot"}, {"GET", "/snapshots"}, {"POST", "/restore/s"},
            {"DELETE", "/snapshot/s"}, {"POST", "/rollback"}, {"POST", "/time/advance"}, {"POST", "/epochs/shift"},
            {"POST", "/epochs/catch-up"}, {"GET", "/genesis/download"}};
        for (String[] call : calls) {
            given().contentType("application/json").body("{}").when().request(call[0], "/api/v1/devnet" + call[1])
                    .then().statusCode(400).body("error", containsString("devnet run"));
        }
        assertThrows(IllegalStateException.class, () -> devnetControl.epochShiftSeconds(2));
    }
}
