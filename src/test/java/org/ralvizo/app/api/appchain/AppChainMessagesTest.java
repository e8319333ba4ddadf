/*
 * Tests the app-chain API against one "demo" chain that makes a block every 200 ms. Messages are
 * submitted with key "k" and polled until included. They are then read back through lists, block
 * lookups, the event stream, proofs checked by the verify endpoint, and state at the tip and at
 * older heights. Other test classes in this package import the static helpers, so their signatures
 * and key are shared. Blocks keep coming, so tests take heights from responses and never assume
 * fixed numbers.
 */
package org.ralvizo.app.api.appchain;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import io.restassured.http.ContentType;
import io.restassured.path.json.JsonPath;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.eclipse.microprofile.config.ConfigProvider;
import org.junit.jupiter.api.Test;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;

/** Chains and blocks, messages and their stream, message proofs, state. */
@QuarkusTest
@TestProfile(AppChainProfile.class)
class AppChainMessagesTest {
    static final String A = "/api/v1/app-chain";

    static JsonPath get(String path) {
        return when().get(path).then().statusCode(200).extract().jsonPath();
    }

    /**
     * Sends key "k" and requires 200. This suits reads-by-post such as proof verification, but not
     * message submission, which answers 202.
     */
    static JsonPath post(String path, Object body) {
        return given().header("X-API-Key", "k").contentType(ContentType.JSON).body(body).when().post(path).then()
                .statusCode(200).extract().jsonPath();
    }

    /**
     * A 202 only means the message was queued. It is not yet in a block, and the returned
     * messageId is the handle for polling.
     */
    static String submit(String sender, String topic, String payload) {
        return given().header("X-API-Key", "k").contentType(ContentType.JSON)
                .body(Map.of("senderHex", sender, "topic", topic, "payloadHex", payload)).when().post(A + "/messages")
                .then().statusCode(202).extract().path("messageId");
    }

    /** Submits a message and waits until a block holds it. */
    static JsonPath include(String sender, String topic, String payload) {
        // Polls for up to 10 seconds until the status is INCLUDED, then fetches again so the
        // caller gets the record with its id and height.
        String id = submit(sender, topic, payload);
        await().atMost(Duration.ofSeconds(10)).until(() -> get(A + "/messages/" + id).getString("status").equals("INCLUDED"));
        return get(A + "/messages/" + id);
    }

    /**
     * The proof map is posted back as received, and the server reports whether it checks out.
     */
    static boolean valid(Map<String, Object> proof) {
        return post(A + "/proof/verify", proof).getBoolean("valid");
    }

    @Test
    void chainsStatusTipAndBlocks() {
        // Including one message forces a block after genesis, so the tip height is at least 1.
        include("01", "blocks", "aa");
        JsonPath tip = get(A + "/tip");
        long height = tip.getLong("height");
        assertTrue(height >= 1);
        assertEquals("demo", get(A + "/chains").getString("[0].chainId"));
        assertEquals("demo", get(A + "/status").getString("chainId"));
        assertEquals(tip.getString("hash"), get(A + "/blocks/" + height).getString("hash"));
        assertEquals(tip.getString("hash"), get(A + "/chains/demo/blocks/" + height).getString("hash"));
        // From height 0, limit 2 gives blocks 0 and 1. Block 1's prevHash must equal block 0's
        // hash.
        JsonPath first = get(A + "/blocks?from=0&limit=2");
        assertEquals(first.getString("[0].hash"), first.getString("[1].prevHash"));
        when().get(A + "/blocks/999999").then().statusCode(404);
        when().get(A + "/chains/nope/status").then().statusCode(404);
    }

    @Test
    void submittedMessageIsSequencedListedAndStreamed() throws Exception {
        // The stream starts at the next height, so earlier messages on the same topic are skipped.
        // It runs in the background because reading blocks until the first data line arrives.
        long from = get(A + "/tip").getLong("height") + 1;
        CompletableFuture<String> streamed = CompletableFuture.supplyAsync(
                () -> firstEventData(A + "/stream?topic=orders&from=" + from));
        String id = include("ab01", "orders", "de").getString("id");
        // Submitting the same sender, topic and payload again returns the id of the message
        // already included.
        assertEquals(id, submit("ab01", "orders", "de"));
        assertTrue(get(A + "/messages").getList("items.id").contains(id));
        assertTrue(get(A + "/messages/by-sender/ab01").getList("id").contains(id));
        assertTrue(get(A + "/messages/by-topic/orders").getList("id").contains(id));
        assertTrue(streamed.get(10, TimeUnit.SECONDS).contains(id));
    }

    /**
     * Reads the stream with the JDK client because the body never ends; it is consumed line by
     * line. Returns the first line starting "data:", or null if the stream closes first. Checked
     * exceptions are rethrown unchecked so the method fits a Supplier.
     */
    private static String firstEventData(String path) {
        int port = ConfigProvider.getConfig().getValue("quarkus.http.test-port", Integer.class);
        try {
            HttpResponse<java.io.InputStream> response = HttpClient.newHttpClient().send(
                    HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + port + path)).build(),
                    HttpResponse.BodyHandlers.ofInputStream());
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(response.body()))) {
                String line;
                while ((line = reader.readLine()) != null && !line.startsWith("data:")) {
                    // skip the event name and id
                }
                return line;
            }
        } catch (java.io.IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void messageProofVerifiesAndATamperedOneDoesNot() {
        String id = include("ab03", "proofs", "0102").getString("id");
        JsonPath proof = get(A + "/messages/" + id + "/proof");
        JsonPath pack = get(A + "/messages/" + id + "/proof-package");
        assertEquals(proof.getString("rootHex"), pack.getString("block.messagesRoot"));
        assertEquals(pack.getString("block.hash"), get(A + "/evidence/" + id).getString("blockHash"));
        // The map is copied into a HashMap because the next steps put entries into it.
        Map<String, Object> body = new HashMap<>(proof.getMap(""));
        assertTrue(valid(body));
        // The included payload was 0102. Swapping the value to 00 must make the same proof fail,
        // so the proof binds the value.
        body.put("valueHex", "00");
        assertFalse(valid(body));
    }

    @Test
    void stateIsReadAndProvenAtTheTipAndAtAnOlderHeight() {
        long before = include("ab04", "counter", "01").getLong("height");
        include("ab04", "counter", "02");
        // The state key is hash256 applied to the hashed sender bytes and the UTF-8 topic. It
        // holds the latest payload from that sender on that topic.
        String key = Keys.hex(Blake2b.hash256(Blake2b.hash256(Keys.hex("ab04")), Keys.utf8("counter")));
        assertEquals("02", get(A + "/state/entry/" + key).getString("valueHex"));
        // Reading with at=before returns the value as of that earlier block, 01, not the tip's 02.
        assertEquals("01", get(A + "/state/entry/" + key + "?at=" + before).getString("valueHex"));
        JsonPath old = get(A + "/state/proof/" + key + "?at=" + before);
        // A proof at an older height is rooted in that block's stateRoot, not the tip's.
        assertEquals(get(A + "/blocks/" + before).getString("stateRoot"), old.getString("rootHex"));
        assertTrue(valid(old.getMap("")));
        // For the absent key 00ff, the proof endpoint still returns a proof with a null value, and
        // it verifies. The entry endpoint answers 404.
        JsonPath absent = get(A + "/state/proof/00ff");
        assertNull(absent.getString("valueHex"));
        assertTrue(valid(absent.getMap("")));
        when().get(A + "/state/entry/00ff").then().statusCode(404);
        assertEquals(get(A + "/tip").getString("stateRoot"), get(A + "/state/identity").getString("stateRoot"));
        assertTrue(get(A + "/state/integrity").getBoolean("ok"));
        // The oldest provable height is 0, so state stays provable back to genesis.
        assertEquals(0, get(A + "/state/oldest-provable").getInt("height"));
    }
}
