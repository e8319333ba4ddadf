/*
 * Drives the devnet control endpoints under /api/v1/devnet. The tests cover funding, named
 * snapshots with restore and delete, rollback within the window, time advance, epoch shift with
 * catch-up, and the genesis download. Small helpers post JSON, fund addresses and poll balances.
 * Every test runs on one shared chain, so each funds a new address and waits for exact balances.
 * Tests that stop the node or create snapshots restart it or delete them afterwards.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.greaterThanOrEqualTo;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import io.restassured.response.ValidatableResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.time.Instant;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.eclipse.microprofile.config.ConfigProvider;
import org.junit.jupiter.api.Test;
import org.ralvizo.app.DevnetProfile;
import org.ralvizo.runtime.db.Json;

@QuarkusTest
@TestProfile(DevnetProfile.class)
class DevnetControlTest {

    /**
     * Prefixes the path with /api/v1/devnet and returns the response unchecked, so callers assert
     * their own status.
     */
    static ValidatableResponse post(String path, String json) {
        return given().contentType("application/json").body(json).when().post("/api/v1/devnet" + path).then();
    }

    /**
     * The amount is put into the JSON unquoted, so "2.5" is sent as a decimal number. The returned
     * txHash identifies that funding.
     */
    static String fund(String address, String ada) {
        return post("/fund", "{\"address\":\"" + address + "\",\"ada\":" + ada + "}").statusCode(200)
                .extract().path("txHash");
    }

    /**
     * The GPath expression picks the amount entry whose unit is lovelace. An address with no such
     * entry yields null, which counts as 0 lovelace.
     */
    static long lovelace(String address) {
        String quantity = when().get("/api/v1/addresses/" + address).then().statusCode(200).extract()
                .path("amount.find { it.unit == 'lovelace' }.quantity");
        return quantity == null ? 0 : Long.parseLong(quantity);
    }

    /**
     * Polls every 20 ms for up to 10 s until the balance matches exactly. Reaching more or less
     * than expected keeps waiting and ends in a timeout.
     */
    static void awaitLovelace(String address, long expected) {
        await().atMost(Duration.ofSeconds(10)).pollInterval(Duration.ofMillis(20))
                .until(() -> lovelace(address) == expected);
    }

    static long tipSlot() {
        return when().get("/api/v1/blocks/latest").then().statusCode(200).extract().jsonPath().getLong("slot");
    }

    @Test
    void fundingPaysTheAddressAgainAndAgainAndRefusesBadRequests() {
        // The test asserts exact sums, so it uses an address with no earlier balance.
        String to = TxApiTest.fresh(false).toString();
        String first = fund(to, "100");
        // A second funding to the same address must produce a different transaction hash rather
        // than being merged with the first.
        assertTrue(!first.equals(fund(to, "2.5")), "a second funding in a row is its own transaction");
        // 100 ADA plus 2.5 ADA is 102.5 ADA, which is 102,500,000 lovelace.
        awaitLovelace(to, 102_500_000);
        // Zero and negative amounts are refused, as is 1.0000001, which has seven decimals and is
        // finer than the six-decimal lovelace unit.
        for (String ada : new String[] {"0", "-1", "1.0000001"}) {
            post("/fund", "{\"address\":\"" + to + "\",\"ada\":" + ada + "}").statusCode(400);
        }
        post("/fund", "{\"address\":\"addr_test1qqqq\",\"ada\":1}").statusCode(400)
                .body("error", containsString("bad address"));
    }

    @Test
    void restoreBringsTheChainAndBalancesBack() {
        String to = TxApiTest.fresh(false).toString();
        fund(to, "10");
        awaitLovelace(to, 10_000_000);
        // The snapshot reports the block number it was taken at. The restore below must return
        // that same number.
        long block = post("/snapshot", "{\"name\":\"funded\"}").statusCode(200).extract().jsonPath().getLong("blockNumber");
        when().get("/api/v1/devnet/snapshots").then().statusCode(200).body("name", hasItem("funded"));
        // A second snapshot under a name already in use gets 409 instead of overwriting the first.
        post("/snapshot", "{\"name\":\"funded\"}").statusCode(409);
        // Names that look like paths or file names, with a slash or a dot, are refused with 400.
        post("/snapshot", "{\"name\":\"../x\"}").statusCode(400);
        post("/snapshot", "{\"name\":\"funded-copy.json\"}").statusCode(400);
        // The listing must still work after the refused names.
        when().get("/api/v1/devnet/snapshots").then().statusCode(200);
        fund(to, "5");
        awaitLovelace(to, 15_000_000);
        // Hamcrest compares the JSON number as an Integer, hence the cast from the long block
        // number.
        post("/restore/funded", "").statusCode(200).body("blockNumber", equalTo((int) block));
        // No waiting is needed: once restore returns, the balance is back to the 10 ADA held at
        // snapshot time.
        assertEquals(10_000_000, lovelace(to));
        when().delete("/api/v1/devnet/snapshot/funded").then().statusCode(204);
        // Once deleted, the snapshot can neither be restored nor deleted again.
        post("/restore/funded", "").statusCode(404);
        when().delete("/api/v1/devnet/snapshot/funded").then().statusCode(404);
    }

    @Test
    void restoreIsNotHeldOffByAnOpenEventStream() throws Exception {
        int port = ConfigProvider.getConfig().getValue("quarkus.http.test-port", Integer.class);
        HttpResponse<java.io.InputStream> stream = HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI.create("http://localhost:" + port + "/api/v1/events")).build(),
                HttpResponse.BodyHandlers.ofInputStream());
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream.body()))) {
            // Reading one line ensures the stream is open before the snapshot and restore, which
            // must still succeed with 200.
            reader.readLine();
            post("/snapshot", "{\"name\":\"sse\"}").statusCode(200);
            post("/restore/sse", "").statusCode(200);
        }
        // Deleting the snapshot frees the name "sse", since a second snapshot under it would get
        // 409.
        when().delete("/api/v1/devnet/snapshot/sse").then().statusCode(204);
    }

    /**
     * The window is the genesis securityParam, 10 blocks. The node is stopped meanwhile, so that no
     * block pushes the funding out of it.
     */
    @Test
    void rollbackUndoesTheRemovedBlocksWithinTheWindow() {
        String to = TxApiTest.fresh(false).toString();
        String hash = fund(to, "3");
        awaitLovelace(to, 3_000_000);
        when().post("/api/v1/node/stop").then().statusCode(204);
        try {
            // Rolling back 11 blocks is one block over the 10-block window, so it is refused with
            // 409.
            post("/rollback", "{\"blocks\":11}").statusCode(409).body("error", containsString("rollback window"));
            long txSlot = when().get("/api/v1/txs/" + hash).then().statusCode(200).extract().jsonPath().getLong("slot");
            // Rolling back to the slot before the funding removes the block holding it, so the
            // balance returns to 0 and the transaction is no longer found.
            post("/rollback", "{\"slot\":" + (txSlot - 1) + "}").statusCode(200)
                    .body("blocksRolledBack", greaterThanOrEqualTo(1));
            assertTrue(tipSlot() < txSlot);
            assertEquals(0, lovelace(to));
            when().get("/api/v1/txs/" + hash).then().statusCode(404);
            // The response carries the new tip slot, which the refused rollback below must leave
            // unchanged.
            long tip = post("/rollback", "{\"blocks\":1}").statusCode(200).body("blocksRolledBack", equalTo(1))
                    .extract().jsonPath().getLong("slot");
            post("/rollback", "{\"blocks\":30}").statusCode(409).body("error", containsString("rollback window"));
            assertEquals(tip, tipSlot(), "the refused rollback removed nothing");
            // A rollback must give either blocks or a slot, not both.
            post("/rollback", "{\"blocks\":1,\"slot\":5}").statusCode(400);
        } finally {
            // Restarting in finally keeps the node running for the other tests even when an
            // assertion fails.
            when().post("/api/v1/node/start").then().statusCode(204);
        }
    }

    /** Transactions are checked at the producer's slot, which is now ahead of the wall clock. */
    @Test
    void timeAdvanceMovesTheTipAtOnce() {
        long before = tipSlot();
        // With one block per slot, advancing 50 slots produces at least 50 blocks.
        post("/time/advance", "{\"slots\":50}").statusCode(200).body("blocksProduced", greaterThanOrEqualTo(50));
        assertTrue(tipSlot() >= before + 50);
        var seconds = post("/time/advance", "{\"seconds\":5}").statusCode(200).extract().jsonPath();
        // Seconds convert at 100 ms per slot, so 5 s moves the tip by at least 50 slots.
        assertTrue(seconds.getLong("toSlot") - seconds.getLong("fromSlot") >= 50, "5 s are 50 slots of 100 ms");
        // Slots and seconds together are refused with 400.
        post("/time/advance", "{\"slots\":1,\"seconds\":1}").statusCode(400);
        TestTx tx = TestTx.pay(TxApiTest.fresh(false), 2_000_000);
        // The tip slot is now ahead of the wall clock, so this submission succeeds only if the
        // validity start is checked against the producer's slot.
        tx.validityStart = tipSlot();
        TxApiTest.submit(tx.build());
    }

    @Test
    void epochShiftMovesTheChainAheadAndCatchUpReachesTheWallClock() {
        int epoch = when().get("/api/v1/epochs/latest").then().extract().jsonPath().getInt("epoch");
        // Two epochs of 120 slots at 100 ms each make 24 s. The result is the new chain start time
        // in epoch milliseconds.
        long start = post("/epochs/shift", "{\"epochs\":2}").statusCode(200).body("shiftSeconds", equalTo(24))
                .extract().jsonPath().getLong("result");
        assertTrue(when().get("/api/v1/epochs/latest").then().extract().jsonPath().getInt("epoch") >= epoch + 2);
        // Milliseconds since the shifted start divided by 100 give the wall-clock slot. For
        // example, 30,000 ms gives slot 300. It is taken before catch-up, so it is a lower bound
        // for the tip afterwards.
        long wallSlot = (System.currentTimeMillis() - start) / 100;
        post("/epochs/catch-up", "").statusCode(200);
        assertTrue(tipSlot() >= wallSlot);
        // A shift of zero epochs is refused with 400.
        post("/epochs/shift", "{\"epochs\":0}").statusCode(400);
    }

    @Test
    void genesisDownloadHoldsTheFilesWithTheShiftedStart() throws Exception {
        long start = post("/epochs/shift", "{\"epochs\":1}").statusCode(200).extract().jsonPath().getLong("result");
        byte[] zip = when().get("/api/v1/devnet/genesis/download").then().statusCode(200)
                .contentType("application/zip").header("Content-Disposition", containsString("devnet-genesis.zip"))
                .extract().asByteArray();
        Map<String, byte[]> files = new HashMap<>();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            // readAllBytes reads only the current entry, up to where the next entry starts.
            for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                files.put(e.getName(), in.readAllBytes());
            }
        }
        // The archive must contain exactly these five files and nothing else.
        assertEquals(java.util.Set.of("byron-genesis.json", "shelley-genesis.json", "alonzo-genesis.json",
                "conway-genesis.json", "protocol-param.json"), files.keySet());
        // The shelley genesis systemStart must equal the shifted start written as an ISO-8601
        // instant, the form Instant.toString gives.
        assertEquals(Instant.ofEpochMilli(start).toString(),
                Json.MAPPER.readTree(files.get("shelley-genesis.json")).path("systemStart").asText());
    }
}
