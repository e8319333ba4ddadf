/*
 * Runs against a producing devnet. It checks block lookup by height and hash, epoch rollover with
 * a fresh nonce, and protocol parameters only for epochs already reached. It also checks genesis
 * and network figures and the block event stream. The tests share one running chain, so each waits
 * for the blocks it needs instead of assuming a height.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.greaterThan;
import static org.hamcrest.Matchers.not;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import io.restassured.path.json.JsonPath;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.microprofile.config.ConfigProvider;
import org.junit.jupiter.api.Test;
import org.ralvizo.app.DevnetProfile;

@QuarkusTest
@TestProfile(DevnetProfile.class)
class DevnetChainTest {

    /**
     * Fails the test on any status other than 200, so callers can read the JSON straight away.
     */
    static JsonPath get(String path) {
        return when().get(path).then().statusCode(200).extract().jsonPath();
    }

    @Test
    void blocksAppearAndAreFoundByHeightAndHash() {
        // Right after startup the chain may have no block yet, and latest answers with something
        // other than 200 until one is produced.
        await().atMost(Duration.ofSeconds(10)).until(() -> when().get("/api/v1/blocks/latest").statusCode() == 200);
        long first = get("/api/v1/blocks/latest").getLong("height");
        // Waiting for a later tip means block first is no longer the tip when it is looked up by
        // height and then by hash.
        await().atMost(Duration.ofSeconds(10)).until(() -> get("/api/v1/blocks/latest").getLong("height") > first);
        JsonPath byHeight = get("/api/v1/blocks/" + first);
        JsonPath byHash = get("/api/v1/blocks/" + byHeight.getString("hash"));
        assertEquals(byHeight.getLong("slot"), byHash.getLong("slot"));
        // A number or a 64-hex-character hash that is well-formed but unknown gives 404. A value
        // that is neither gives 400.
        when().get("/api/v1/blocks/99999999").then().statusCode(404);
        when().get("/api/v1/blocks/" + "ab".repeat(32)).then().statusCode(404);
        when().get("/api/v1/blocks/abc").then().statusCode(400);
        when().get("/api/v1/status").then().body("tip.block", greaterThan(0));
        // Once blocks exist, the tip block gauge must no longer read -1.0.
        given().accept("text/plain").when().get("/q/metrics").then()
                .body(not(containsString("yano_node_tip_block -1.0")));
    }

    @Test
    void epochRollsOverWithANewNonce() {
        JsonPath epoch = get("/api/v1/epochs/latest");
        int current = epoch.getInt("epoch");
        // end_slot is the epoch's last slot, not the first slot of the next epoch, so a 120-slot
        // epoch gives a difference of 119.
        assertEquals(119, epoch.getLong("end_slot") - epoch.getLong("start_slot"));
        assertEquals(11, epoch.getLong("end_time") - epoch.getLong("start_time"), "120 slots of 100 ms");
        // The nonce endpoint may not answer at once after startup, so it is polled for up to 5 s.
        await().atMost(Duration.ofSeconds(5)).until(() -> when().get("/api/v1/node/epoch-nonce").statusCode() == 200);
        String nonce = get("/api/v1/node/epoch-nonce").getString("nonce");
        // An epoch lasts 12 s at 100 ms slots, so 20 s is enough for at least one rollover.
        await().atMost(Duration.ofSeconds(20)).until(() -> get("/api/v1/epochs/latest").getInt("epoch") > current);
        JsonPath next = get("/api/v1/node/epoch-nonce");
        assertTrue(next.getInt("epoch") > current);
        assertNotEquals(nonce, next.getString("nonce"));
    }

    @Test
    void parametersOfReachedEpochsOnly() {
        // min_fee_a comes back as a JSON number, while the key_deposit lovelace amount comes back
        // as a string.
        when().get("/api/v1/epochs/latest/parameters").then().statusCode(200)
                .body("min_fee_a", equalTo(44)).body("key_deposit", equalTo("2000000"));
        when().get("/api/v1/epochs/0/parameters").then().statusCode(200).body("epoch", equalTo(0));
        // Epoch 100000 has not been reached, so it has no parameters and the request gets 404.
        when().get("/api/v1/epochs/100000/parameters").then().statusCode(404);
        // DevnetProfile leaves the mempool admin API off, so its endpoint answers 404 with this
        // message rather than looking up the transaction.
        when().delete("/api/v1/admin/mempool/transactions/" + "ab".repeat(32)).then().statusCode(404)
                .body("error", equalTo("mempool admin API disabled"));
    }

    @Test
    void genesisAndNetworkFiguresComeFromTheShippedFiles() {
        // The genesis network magic of 42 matches the protocol_magic in the status, and the
        // epoch_length of 120 matches the epoch slot count checked above.
        when().get("/api/v1/genesis").then().statusCode(200)
                .body("network_magic", equalTo(42)).body("epoch_length", equalTo(120))
                .body("max_lovelace_supply", equalTo("45000000000000000"));
        when().get("/api/v1/network").then().statusCode(200)
                .body("supply.max", equalTo("45000000000000000"))
                .body("supply.total", equalTo("1000000000000000"));
    }

    @Test
    void eventStreamSendsOneEventPerBlock() throws Exception {
        // A plain HttpClient with a streaming body lets the test read lines while the server keeps
        // the stream open.
        int port = ConfigProvider.getConfig().getValue("quarkus.http.test-port", Integer.class);
        HttpResponse<java.io.InputStream> response = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/v1/events?types=block")).build(),
                HttpResponse.BodyHandlers.ofInputStream());
        List<String> events = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.body()))) {
            String line;
            // The size check comes first, so reading stops right after the second event line. If
            // the stream ends early, the list is short and the assertion fails.
            while (events.size() < 2 && (line = reader.readLine()) != null) {
                // Only the SSE event-name lines are counted. Data and blank lines are skipped.
                if (line.startsWith("event:")) {
                    events.add(line);
                }
            }
        }
        // With types=block, both of the first two events must be block events.
        assertEquals(List.of("event: block", "event: block"), events);
    }
}
