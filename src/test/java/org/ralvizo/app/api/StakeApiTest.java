/*
 * Checks staking through the HTTP API on a devnet: ada pots moving between epochs, registration
 * and pool delegation appearing in the next snapshot, deregistration refunds, and reward
 * withdrawal. Each transaction is a faucet payment to itself that carries certificates or a
 * withdrawal. Deposits and refunds are taken from or added to the change. Tests wait on epoch
 * boundaries because snapshots and rewards are read per epoch.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.hamcrest.Matchers.notNullValue;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import io.restassured.path.json.JsonPath;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.ralvizo.app.DevnetProfile;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.address.Ids;
import org.ralvizo.runtime.ledger.tx.Value;

@QuarkusTest
@TestProfile(DevnetProfile.class)
class StakeApiTest {
    /**
     * Delegating to this pool succeeds, unlike the unknown pool in the refusal check.
     */
    static final String POOL_HASH = "005df9c1994b959fa24361ba731732bba9aad494e02c1337525000df";
    static final String POOL = Ids.poolId(POOL_HASH);

    static JsonPath get(String path) {
        return when().get(path).then().statusCode(200).extract().jsonPath();
    }

    static int epoch() {
        return get("/api/v1/epochs/latest").getInt("epoch");
    }

    /**
     * Epochs pass in real time, so each wait allows up to 30 seconds.
     */
    static void awaitEpoch(int epoch) {
        await().atMost(Duration.ofSeconds(30)).until(() -> epoch() >= epoch);
    }

    static byte[] cert(int tag, byte[] keyHash, byte[] pool) {
        // Without a pool the certificate is [tag, [0, key hash]], and with one the pool hash is
        // appended. As the account endpoints show, tag 0 registers, 1 deregisters and 2 delegates.
        CborWriter w = new CborWriter().array(pool == null ? 2 : 3).integer(tag).array(2).integer(0).bytes(keyHash);
        return (pool == null ? w : w.bytes(pool)).toBytes();
    }

    /** A tx from the faucet carrying certificates, paying depositDelta on top of the fee. */
    static String submitCerts(byte[] stakeSeed, long depositDelta, byte[]... certificates) {
        TestTx tx = TestTx.pay(TestTx.FAUCET, 1_000_000);
        // The change at index 1 drops by depositDelta. A negative delta, as in deregistration,
        // raises it by the refund.
        tx.outputs.set(1, new Object[] {TestTx.FAUCET, ((Value) tx.outputs.get(1)[1]).subtract(Value.lovelace(depositDelta))});
        tx.certificates.addAll(java.util.List.of(certificates));
        tx.signers.add(stakeSeed);
        return given().contentType("application/cbor").body(tx.build()).when().post("/api/v1/tx/submit")
                .then().statusCode(200).extract().as(String.class);
    }

    @Test
    void adaPotsMoveFromEpochToEpoch() {
        // Waiting for epoch 2 makes the pots of epochs 0 and 1 available.
        awaitEpoch(2);
        JsonPath first = get("/api/v1/epochs/0/adapot");
        JsonPath next = get("/api/v1/epochs/1/adapot");
        // Treasury must strictly grow and reserves strictly shrink from epoch 0 to 1. The API
        // returns both as strings, so they are compared as BigInteger.
        assertTrue(new BigInteger(next.getString("treasury")).compareTo(new BigInteger(first.getString("treasury"))) > 0);
        assertTrue(new BigInteger(next.getString("reserves")).compareTo(new BigInteger(first.getString("reserves"))) < 0);
        when().get("/api/v1/epochs/latest/adapot").then().statusCode(200).body("epoch", equalTo(epoch()));
        when().get("/api/v1/epochs/adapots?order=desc&count=1").then().body("[0].epoch", equalTo(epoch()));
        when().get("/api/v1/network").then().body("supply.treasury", notNullValue()).body("stake.active", notNullValue());
    }

    @Test
    void aRegisteredDelegationCountsInTheNextSnapshotAndRefundsOnDeregistration() {
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        byte[] keyHash = Blake2b.hash224(Ed25519.publicKey(seed));
        String stakeAddress = Address.reward(Credential.key(keyHash), 0).toBech32();
        // The same certificates, delegating to a pool hash that no pool has, are refused before
        // the valid registration.
        given().contentType("application/cbor").body(stakeTx(seed, keyHash, new byte[28])).when()
                .post("/api/v1/tx/submit").then().statusCode(400).body("error", containsString("unregistered pool"));
        // Registers with a 2,000,000 deposit and delegates to POOL in one tx.
        submitCerts(seed, 2_000_000, cert(0, keyHash, null), cert(2, keyHash, Keys.hex(POOL_HASH)));
        await().atMost(Duration.ofSeconds(10)).until(() -> when().get("/api/v1/accounts/" + stakeAddress).statusCode() == 200);
        when().get("/api/v1/accounts/" + stakeAddress).then().body("active", equalTo(true)).body("pool_id", equalTo(POOL));
        awaitEpoch(epoch() + 1);
        // After the next boundary, the new key appears in POOL's stake snapshot.
        when().get("/api/v1/epochs/" + epoch() + "/stakes/" + POOL + "?count=100").then()
                .body("stake_address", hasItem(stakeAddress));
        when().get("/api/v1/epochs/" + epoch() + "/stake/pool/" + POOL).then().statusCode(200).body("active_stake", notNullValue());
        // The debug snapshot lists each credential as 00 followed by the key hash in hex.
        when().get("/api/v1/debug/accounts/snapshot").then().statusCode(200)
                .body("entries.credential", hasItem("00" + Keys.hex(keyHash)));
        // Deregistration refunds the 2,000,000 deposit into the change, after which the account
        // answers 404.
        submitCerts(seed, -2_000_000, cert(1, keyHash, null));
        await().atMost(Duration.ofSeconds(10)).until(() -> when().get("/api/v1/accounts/" + stakeAddress).statusCode() == 404);
    }

    private static byte[] stakeTx(byte[] seed, byte[] keyHash, byte[] pool) {
        TestTx tx = TestTx.pay(TestTx.FAUCET, 1_000_000);
        tx.outputs.set(1, new Object[] {TestTx.FAUCET, ((Value) tx.outputs.get(1)[1]).subtract(Value.lovelace(2_000_000))});
        tx.certificates.add(cert(0, keyHash, null));
        tx.certificates.add(cert(2, keyHash, pool));
        tx.signers.add(seed);
        return tx.build();
    }

    @Test
    void rewardsGrowAndAWithdrawalEmptiesThem() {
        byte[] seed = TestTx.seed("stake.skey");
        Address account = Address.reward(Credential.key(Blake2b.hash224(Ed25519.publicKey(seed))), 0);
        awaitEpoch(2);
        long before = get("/api/v1/accounts/" + account.toBech32()).getLong("withdrawable_amount");
        awaitEpoch(epoch() + 1);
        long rewards = get("/api/v1/accounts/" + account.toBech32()).getLong("withdrawable_amount");
        assertTrue(rewards > before, rewards + " > " + before);
        TestTx tx = TestTx.pay(TestTx.FAUCET, 1_000_000);
        // The withdrawn amount is added to the change, so inputs plus withdrawal equal outputs
        // plus fee.
        tx.outputs.set(1, new Object[] {TestTx.FAUCET, ((Value) tx.outputs.get(1)[1]).add(Value.lovelace(rewards))});
        tx.withdrawals.put(account, rewards);
        tx.signers.add(seed);
        given().contentType("application/cbor").body(tx.build()).when().post("/api/v1/tx/submit").then().statusCode(200);
        await().atMost(Duration.ofSeconds(5)).until(() ->
                get("/api/v1/accounts/" + account.toBech32()).getLong("withdrawable_amount") < rewards);
        when().get("/api/v1/accounts/" + Address.reward(Credential.key(new byte[28]), 0).toBech32()).then().statusCode(404);
    }
}
