/*
 * Checks the history archive through the HTTP API under HistoryProfile. It covers dataset
 * coverage, the watermark endpoint, transaction lookups after the node has dropped spent inputs,
 * and the archive's entries in status, readiness and metrics. Archiving lags the chain, so tests
 * first wait for epoch 0 or for a given block to be archived.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.greaterThanOrEqualTo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import jakarta.inject.Inject;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.app.HistoryProfile;
import org.ralvizo.runtime.ledger.address.Address;

/** The history archive: coverage, watermark, archived transactions, status and meters. */
@QuarkusTest
@TestProfile(HistoryProfile.class)
class HistoryApiTest {
    /**
     * Reads the node's own UTXO set directly, which shows the spent input is gone there.
     */
    @Inject
    LedgerQuery ledgerQuery;

    /** Epoch 0 is final (about 13 s in) and every dataset holds it. */
    static void epochZeroArchived() {
        // Passes once committed_through_block reaches 0 or more, allowing 60 seconds for epoch 0
        // to become final.
        await().atMost(Duration.ofSeconds(60)).until(() ->
                TxApiTest.get("/api/v1/history/coverage").getLong("committed_through_block") >= 0);
    }

    @Test
    void coverageShowsEveryDatasetAndOneDatasetsRuns() {
        epochZeroArchived();
        var all = TxApiTest.get("/api/v1/history/coverage");
        // The four datasets come in this fixed order, each covered from epoch 0.
        assertEquals(List.of("epoch_stake", "ada_pot", "rewards", "drep_distribution"), all.getList("datasets.dataset"));
        assertEquals(List.of(0, 0, 0, 0), all.getList("datasets.from_epoch"));
        // For a single dataset, runs[0] starts at epoch 0 and the one recent run ends at to_epoch.
        // An unknown dataset is 404, and a negative recentRuns is 400.
        var one = TxApiTest.get("/api/v1/history/coverage?network=ada_pot&resultsLimit=1&recentRuns=1");
        assertEquals(0, one.getInt("runs[0].from"));
        assertEquals(one.getInt("to_epoch"), one.getInt("recent_runs[0].to"));
        when().get("/api/v1/history/coverage?network=nope").then().statusCode(404);
        when().get("/api/v1/history/coverage?network=ada_pot&recentRuns=-1").then().statusCode(400);
    }

    @Test
    void watermarkIs200WhenTheHeightsAreReachedAnd409WhenNot() {
        epochZeroArchived();
        // With no dataset named, heights of 1 are met once epoch 0 is archived. Naming epoch_stake
        // echoes it back. An archived height of 1,000,000 is not reached and gives 409 with
        // satisfied false.
        given().queryParam("requiredValidHeight", 1).queryParam("requiredArchivedHeight", 1).get("/api/v1/history/watermark")
                .then().statusCode(200).body("satisfied", equalTo(true));
        given().queryParam("dataset", "epoch_stake").queryParam("requiredValidHeight", 1).get("/api/v1/history/watermark")
                .then().statusCode(200).body("dataset", equalTo("epoch_stake"));
        given().queryParam("dataset", "epoch_stake").queryParam("requiredArchivedHeight", 1_000_000)
                .get("/api/v1/history/watermark").then().statusCode(409).body("satisfied", equalTo(false));
        given().queryParam("dataset", "nope").get("/api/v1/history/watermark").then().statusCode(404);
    }

    @Test
    void txLookupsAnswerFromTheArchiveOnceTheNodeDroppedTheSpentInputs() {
        Address to = TxApiTest.fresh(false);
        TestTx tx = TestTx.pay(to, 5_000_000);
        TxApiTest.submit(tx.build());
        TxApiTest.confirmed(tx.hash());
        long height = TxApiTest.get("/api/v1/txs/" + tx.hash()).getLong("block_height");
        // Waits until the archive has passed the tx's block, so the lookups below can be answered
        // from it.
        await().atMost(Duration.ofSeconds(20)).until(() ->
                TxApiTest.get("/api/v1/status").getLong("history.archived_through_block") >= height);
        // This is the faucet UTXO that pay chose as the only input.
        Outpoint spent = tx.inputs.get(0);
        assertTrue(ledgerQuery.getUtxo(spent).isEmpty(), "the node keeps spent outputs for 5 blocks only");
        // The input's address and hash still resolve even though the node no longer holds that
        // output.
        var utxos = TxApiTest.get("/api/v1/txs/" + tx.hash() + "/utxos");
        assertEquals(TestTx.FAUCET.toString(), utxos.getString("inputs[0].address"));
        assertEquals(spent.txHash(), utxos.getString("inputs[0].tx_hash"));
        assertEquals(tx.hash(), TxApiTest.get("/api/v1/addresses/" + to + "/transactions").getString("transactions[0].tx_hash"));
        assertEquals("confirmed", TxApiTest.get("/api/v1/txs/" + tx.hash() + "/status").getString("status"));
    }

    @Test
    void statusReadinessAndMetricsShowTheArchive() {
        await().atMost(Duration.ofSeconds(20)).until(() ->
                TxApiTest.get("/api/v1/status").getLong("history.archived_through_block") >= 0);
        var status = TxApiTest.get("/api/v1/status");
        // In a healthy run both ingest gates read ALLOW and no drain has failed. The readiness
        // check's first entry carries the archived height.
        assertEquals("ALLOW", status.getString("history.ingest"));
        assertEquals("ALLOW", status.getString("projection.ingest"));
        assertEquals(0, status.getInt("projection.drain_failures"));
        when().get("/q/health/ready").then().statusCode(200)
                .body("checks[0].data.history_archived_through_block", greaterThanOrEqualTo(0));
        when().get("/q/metrics").then().statusCode(200).body(containsString("yano_history_archive_archived_block"),
                containsString("yano_history_projection_capture_failures"));
    }
}
