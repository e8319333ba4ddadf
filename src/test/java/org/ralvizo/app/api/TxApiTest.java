/*
 * Exercises the node's transaction REST API end to end on the TxProfile node. Each test builds
 * transactions with TestTx, posts them to the submit endpoint, and polls the status endpoint until
 * a block confirms them. The static helpers wrap the request shapes that repeat. The tests cover
 * acceptance as CBOR or hex, a refusal with its reason for each broken rule, and mempool behaviour
 * while block production is stopped. They also cover lookups of a confirmed transaction and a
 * minted native asset seen through address, script and scan views. Every payment spends from
 * TestTx.FAUCET, so the tests share that address's history.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.notNullValue;
import static org.hamcrest.Matchers.nullValue;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import io.restassured.path.json.JsonPath;

import java.security.SecureRandom;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.app.TxProfile;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.tx.Value;

@QuarkusTest
@TestProfile(TxProfile.class)
class TxApiTest {

    /**
     * Returns a random, unused address so each test's outputs land where no other transaction has
     * written. With a stake part it is one header byte, 28 payment bytes and 28 stake bytes (57
     * bytes); without one it is the header plus the payment part (29 bytes). Only the stake form
     * gets a stake_address in the address view.
     */
    static Address fresh(boolean withStake) {
        byte[] payment = new byte[28];
        byte[] stake = new byte[28];
        new SecureRandom().nextBytes(payment);
        new SecureRandom().nextBytes(stake);
        byte[] raw = withStake ? Keys.concat(new byte[] {0x00}, payment, stake) : Keys.concat(new byte[] {0x60}, payment);
        return Address.fromBytes(raw);
    }

    /**
     * Requires 200. The body is the hash as a JSON string, and extracting it as a String gives the
     * bare hash, so callers compare it directly with TestTx.hash().
     */
    static String submit(byte[] tx) {
        return given().contentType("application/cbor").body(tx).when().post("/api/v1/tx/submit")
                .then().statusCode(200).extract().as(String.class);
    }

    /**
     * Matches a substring of the error so the server can add detail around the fixed phrase each
     * rule uses.
     */
    static void refused(TestTx tx, String reason) {
        given().contentType("application/cbor").body(tx.build()).when().post("/api/v1/tx/submit")
                .then().statusCode(400).body("error", containsString(reason));
    }

    /**
     * Retries for up to 10 seconds until the status reads confirmed, and fails the test on
     * timeout.
     */
    static void confirmed(String hash) {
        await().atMost(Duration.ofSeconds(10)).until(() ->
                get("/api/v1/txs/" + hash + "/status").getString("status").equals("confirmed"));
    }

    /**
     * Any status other than 200 fails the call, so callers only read fields from successful
     * bodies.
     */
    static JsonPath get(String path) {
        return when().get(path).then().statusCode(200).extract().jsonPath();
    }

    @Test
    void submittedAsCborOrHexTheTxIsInTheNextBlock() {
        TestTx first = TestTx.pay(fresh(false), 5_000_000);
        assertEquals(first.hash(), submit(first.build()));
        confirmed(first.hash());
        TestTx second = TestTx.pay(fresh(false), 5_000_000);
        // The same endpoint also takes the transaction as hex text. The raw body is the hash in
        // JSON quotes, hence the quoted comparison.
        given().contentType("text/plain").body(Keys.hex(second.build())).when().post("/api/v1/tx/submit")
                .then().statusCode(200).body(equalTo("\"" + second.hash() + "\""));
        confirmed(second.hash());
        // Finds the block through the height recorded for the transaction. The block must list
        // exactly this hash, so nothing else may be pending when it is made.
        JsonPath block = get("/api/v1/blocks/" + get("/api/v1/txs/" + second.hash()).getLong("block_height"));
        assertEquals(java.util.List.of(second.hash()), block.getList("tx_hashes"));
    }

    @Test
    void eachBrokenRuleIsRefusedWithItsReason() {
        // "zz" is not hex, so only the 400 status is checked.
        given().contentType("text/plain").body("zz").when().post("/api/v1/tx/submit").then().statusCode(400);
        // A lone zero byte is readable but is not a transaction, so the error names it malformed.
        given().contentType("application/cbor").body(new byte[] {0}).when().post("/api/v1/tx/submit")
                .then().statusCode(400).body("error", containsString("malformed"));
        TestTx unknown = TestTx.pay(fresh(false), 1_000_000);
        // Points the first input at an outpoint whose hash no transaction has, so the ledger
        // cannot find it.
        unknown.inputs.set(0, new Outpoint("ab".repeat(32), 0));
        refused(unknown, "unknown or already spent input");
        TestTx unbalanced = TestTx.pay(fresh(false), 1_000_000);
        // One extra lovelace of fee with the change left as it was means inputs no longer equal
        // outputs plus fee.
        unbalanced.fee += 1;
        refused(unbalanced, "value not preserved");
        TestTx cheap = TestTx.pay(fresh(false), 1_000_000);
        // Balance is kept by moving the fee difference into the change output. The lookup test
        // shows a default fee of 200,000, and 100 + 199,900 = 200,000, so only the minimum-fee
        // rule fails.
        cheap.fee = 100;
        cheap.outputs.set(1, new Object[] {TestTx.FAUCET, ((Value) cheap.outputs.get(1)[1]).add(Value.lovelace(199_900))});
        refused(cheap, "fee too low");
        TestTx unsigned = TestTx.pay(fresh(false), 1_000_000);
        unsigned.signers.clear();
        refused(unsigned, "missing signature");
        TestTx forged = TestTx.pay(fresh(false), 1_000_000);
        forged.corruptSignature = true;
        refused(forged, "wrong signature");
        TestTx late = TestTx.pay(fresh(false), 1_000_000);
        late.ttl = 1L;
        refused(late, "validity interval passed");

        // Stopping the node halts block production, so the next submission stays in the mempool.
        // The finally block restarts it so later tests still get blocks even when an assertion
        // fails.
        when().post("/api/v1/node/stop").then().statusCode(204);
        try {
            TestTx pending = TestTx.pay(fresh(false), 1_000_000);
            submit(pending.build());
            // A pending spend already hides its input from the faucet's UTxO list.
            when().get("/api/v1/addresses/" + TestTx.FAUCET + "/utxos").then()
                    .body("tx_hash", org.hamcrest.Matchers.not(hasItem(pending.inputs.get(0).txHash())));
            // The rival spends the same inputs with the same amounts to another address, so it
            // clashes with the pending transaction and not with the chain.
            TestTx rival = new TestTx();
            rival.inputs.addAll(pending.inputs);
            rival.outputs.add(new Object[] {fresh(false), pending.outputs.get(0)[1]});
            rival.outputs.add(pending.outputs.get(1));
            refused(rival, "double spend");
            String upper = pending.hash().toUpperCase(); // a hash in either case names the pending tx
            when().get("/api/v1/txs/" + upper + "/status").then().body("status", equalTo("mempool"));
            when().get("/api/v1/node/mempool/" + upper).then().body("in_mempool", equalTo(true));
            // A wrong key gets 401 and leaves the transaction pending. Key "k" then evicts it by
            // its upper-case hash. Afterwards the status is unknown, because the transaction is
            // neither in the mempool nor on chain.
            given().header("X-Api-Key", "wrong").when().delete("/api/v1/admin/mempool/transactions/" + pending.hash())
                    .then().statusCode(401);
            given().header("X-Api-Key", "k").when().delete("/api/v1/admin/mempool/transactions/" + upper)
                    .then().statusCode(200).body("evicted", equalTo(true));
            when().get("/api/v1/txs/" + pending.hash() + "/status").then().body("status", equalTo("unknown"));
        } finally {
            when().post("/api/v1/node/start").then().statusCode(204);
        }
    }

    @Test
    void transactionLookupsShowItsPlaceInputsAndOutputs() {
        Address to = fresh(false);
        TestTx tx = TestTx.pay(to, 3_000_000);
        submit(tx.build());
        confirmed(tx.hash());
        // Fee and quantities come back as decimal strings, not numbers.
        when().get("/api/v1/txs/" + tx.hash()).then().statusCode(200)
                .body("fees", equalTo("200000")).body("block_height", notNullValue());
        when().get("/api/v1/txs/" + tx.hash() + "/utxos").then().statusCode(200)
                .body("inputs[0].address", equalTo(TestTx.FAUCET.toString()))
                .body("outputs[0].address", equalTo(to.toString()))
                .body("outputs[0].amount[0].quantity", equalTo("3000000"));
        // For a hash no transaction has, the detail lookup gives 404, while the status endpoint
        // still answers 200 with unknown.
        when().get("/api/v1/txs/" + "cd".repeat(32)).then().statusCode(404);
        when().get("/api/v1/txs/" + "cd".repeat(32) + "/status").then().statusCode(200).body("status", equalTo("unknown"));
    }

    @Test
    void nativeAssetsMoveAndShowUnderTheirUnitWithAddressViews() {
        // Used below as [script bytes, policy id hex].
        Object[] policy = TestTx.faucetPolicy();
        // An asset's unit is the policy id hex followed directly by the asset-name hex.
        String unit = policy[1] + "746f6b656e";
        Address holder = fresh(true);
        TestTx mint = TestTx.pay(holder, 2_000_000);
        mint.mint = TestTx.asset((String) policy[1], "746f6b656e", 1000);
        // The minted amount has to appear in an output, or minting would break the value balance.
        // Output 0 therefore carries it with the 2,000,000 lovelace.
        mint.outputs.set(0, new Object[] {holder, Value.lovelace(2_000_000).add(mint.mint)});
        // The policy script travels with the transaction so the minting policy can be checked.
        mint.nativeScripts.add((byte[]) policy[0]);
        submit(mint.build());
        confirmed(mint.hash());

        when().get("/api/v1/addresses/" + holder + "/utxos").then().statusCode(200)
                .body("[0].amount.unit", hasItem(unit));
        // Lovelace comes first, so the token is amount[1]. Holder was made with a stake part, so
        // it shows a stake_test1 address, while the faucet shows null.
        when().get("/api/v1/addresses/" + holder).then().statusCode(200)
                .body("amount[1].unit", equalTo(unit)).body("amount[1].quantity", equalTo("1000"))
                .body("type", equalTo("shelley"))
                .body("stake_address", containsString("stake_test1"));
        when().get("/api/v1/addresses/" + TestTx.FAUCET).then().body("stake_address", nullValue());
        TestTx another = TestTx.pay(fresh(false), 1_000_000);
        submit(another.build());
        confirmed(another.hash());
        // Newest first, one per page: the first page holds `another`. Its next_cursor leads to the
        // faucet's previous transaction, which is the mint made just before in this method.
        JsonPath page = get("/api/v1/addresses/" + TestTx.FAUCET + "/transactions?limit=1&desc=true");
        assertEquals(another.hash(), page.getString("transactions[0].tx_hash"));
        String next = page.getString("next_cursor");
        JsonPath after = get("/api/v1/addresses/" + TestTx.FAUCET + "/transactions?limit=1&desc=true&cursor=" + next);
        assertEquals(mint.hash(), after.getString("transactions[0].tx_hash"));
        when().get("/api/v1/addresses/" + holder + "/first-seen").then().statusCode(200)
                .body("tx_hash", equalTo(mint.hash()));
        // The plain view gives the script bytes as hex. The compat view puts "5820" in front of
        // the same hex.
        when().get("/api/v1/scripts/" + policy[1] + "/cbor").then().statusCode(200)
                .body("cbor", equalTo(Keys.hex((byte[]) policy[0])));
        when().get("/api/v1/scripts/" + policy[1] + "/cbor?compat=true").then()
                .body("cbor", equalTo("5820" + Keys.hex((byte[]) policy[0])));
        when().get("/api/v1/scripts/" + "ee".repeat(28) + "/cbor").then().statusCode(404);
        // A scan of one address gathers its balance, UTxOs and transactions in one reply. An empty
        // address list is refused with 400.
        given().contentType("application/json").body("{\"addresses\":[\"" + holder + "\"]}").when().post("/api/v1/scan")
                .then().statusCode(200).body("balance[1].quantity", equalTo("1000"))
                .body("utxos[0].tx_hash", equalTo(mint.hash())).body("transactions[0].tx_hash", equalTo(mint.hash()));
        given().contentType("application/json").body("{\"addresses\":[]}").when().post("/api/v1/scan").then().statusCode(400);

    }
}
