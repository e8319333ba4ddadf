/*
 * Starts the node with a second chain "other" beside demo, each with its own user and admin keys.
 * One test checks that each key opens only its own chain's endpoints. The other checks that a
 * devnet rollback request completes while a client holds a demo chain stream open. All calls use
 * the chain-scoped paths under /chains/{id}/.
 */
package org.ralvizo.app.api.appchain;

import static io.restassured.RestAssured.given;
import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.microprofile.config.ConfigProvider;
import org.junit.jupiter.api.Test;

/** Two chains beside the devnet: demo (keys k, a) and other (keys k2, a2). */
@QuarkusTest
@TestProfile(AppChainTwoChainsTest.TwoChains.class)
class AppChainTwoChainsTest {
    /**
     * Index 1 leaves demo from the parent profile at index 0. No block interval is set for other
     * here.
     */
    public static class TwoChains extends AppChainProfile {
        @Override
        public Map<String, String> getConfigOverrides() {
            Map<String, String> overrides = new HashMap<>(super.getConfigOverrides());
            overrides.put("yano.app-chain.chains[1].chain-id", "other");
            overrides.put("yano.app-chain.chains[1].api-key", "k2");
            overrides.put("yano.app-chain.chains[1].admin-api-key", "a2");
            return overrides;
        }
    }

    /**
     * Returns only the status code. The path is relative to /api/v1/app-chain/chains/.
     */
    private static int post(String path, String body, String key) {
        return given().header("X-API-Key", key).contentType("application/json").body(body).when()
                .post("/api/v1/app-chain/chains/" + path).statusCode();
    }

    private static final String MESSAGE = "{\"senderHex\":\"ab\",\"topic\":\"t\",\"payloadHex\":\"01\"}";

    @Test
    void eachChainTakesOnlyItsOwnKeys() {
        // Demo's keys "k" and "a" get 403 on other's endpoints, while k2 and a2 succeed. Other is
        // resumed so it is not left paused.
        assertEquals(403, post("other/messages", MESSAGE, "k"));
        assertEquals(202, post("other/messages", MESSAGE, "k2"));
        assertEquals(403, post("other/admin/pause", "", "a"));
        assertEquals(200, post("other/admin/pause", "", "a2"));
        assertEquals(200, post("other/admin/resume", "", "a2"));
        assertEquals(202, post("demo/messages", MESSAGE, "k"));
    }

    @Test
    void aRollbackIsNotHeldOffByAnOpenChainStream() throws Exception {
        // The message gives the demo chain something to stream.
        assertEquals(202, post("demo/messages", MESSAGE, "k"));
        int port = ConfigProvider.getConfig().getValue("quarkus.http.test-port", Integer.class);
        // The JDK client returns as soon as headers arrive, so the endless body can be read while
        // the stream stays open.
        HttpResponse<InputStream> stream = HttpClient.newHttpClient().send(HttpRequest.newBuilder(
                URI.create("http://localhost:" + port + "/api/v1/app-chain/chains/demo/stream?from=0")).build(),
                HttpResponse.BodyHandlers.ofInputStream());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream.body()))) {
            // Waits until a data line arrives, so the stream is delivering before the rollback.
            await().atMost(Duration.ofSeconds(10)).until(() -> reader.readLine().startsWith("data:"));
            // The one-block rollback must answer 200 while the reader is still open. The stream
            // closes only when the try block ends.
            given().contentType("application/json").body("{\"blocks\":1}").when().post("/api/v1/devnet/rollback")
                    .then().statusCode(200);
        }
    }
}
