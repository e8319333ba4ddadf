/*
 * Drives governance through the HTTP API on a devnet: DRep registration, retirement and update,
 * vote delegation, an info proposal, votes, and proposal expiry. Each scenario builds a faucet
 * payment with tx and attaches raw CBOR certificates or body entries 19 and 20. It then either
 * submits and waits for confirmation, or expects a 400 with a given reason. Deposits are balanced
 * by lowering or raising the faucet's change, and fresh random keys keep the tests on the shared
 * devnet from colliding.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.hasItem;
import static org.junit.jupiter.api.Assertions.assertEquals;

import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;

import java.security.SecureRandom;
import java.time.Duration;
import java.util.List;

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
class GovernanceApiTest {
    /**
     * These are the lovelace amounts the transactions set aside per DRep registration and per
     * proposal. The DRep endpoint reports the first one back as 500000000.
     */
    static final long DREP_DEPOSIT = 500_000_000L;
    static final long GOV_DEPOSIT = 100_000_000_000L;
    /**
     * This is the reward account of the devnet's stake.skey key, and it serves as the proposal's
     * deposit return account.
     */
    static final Address RETURN_ACCOUNT = Address.reward(
            Credential.key(Blake2b.hash224(Ed25519.publicKey(TestTx.seed("stake.skey")))), 0);

    static byte[] newSeed() {
        byte[] seed = new byte[32];
        new SecureRandom().nextBytes(seed);
        return seed;
    }

    static byte[] keyHash(byte[] seed) {
        return Blake2b.hash224(Ed25519.publicKey(seed));
    }

    /** A faucet payment carrying extra content, spending `spend` more lovelace than it pays. */
    static TestTx tx(long spend, byte[] signer) {
        // pay leaves the payment at index 0 and the change at index 1, and only the change is
        // replaced. For example, tx(500_000_000, seed) lowers the change by a deposit, and
        // tx(-500_000_000, seed) raises it by a refund.
        TestTx tx = TestTx.pay(TestTx.FAUCET, 1_000_000);
        tx.outputs.set(1, new Object[] {TestTx.FAUCET, ((Value) tx.outputs.get(1)[1]).subtract(Value.lovelace(spend))});
        // With a null signer, only the faucet signature that every TestTx starts with is kept.
        if (signer != null) {
            tx.signers.add(signer);
        }
        return tx;
    }

    static String submit(TestTx tx) {
        String hash = given().contentType("application/cbor").body(tx.build()).when().post("/api/v1/tx/submit")
                .then().statusCode(200).extract().as(String.class);
        // Later steps need this transaction's certificates or proposal to be applied, so this
        // waits up to 10 seconds for confirmed.
        await().atMost(Duration.ofSeconds(10)).until(() ->
                when().get("/api/v1/txs/" + hash + "/status").jsonPath().getString("status").equals("confirmed"));
        return hash;
    }

    static void refused(TestTx tx, String reason) {
        given().contentType("application/cbor").body(tx.build()).when().post("/api/v1/tx/submit").then()
                .statusCode(400).body("error", containsString(reason));
    }

    static byte[] drepRegistration(byte[] seed) {
        // Writes the tag 16, a key credential [0, key hash], the deposit and a null anchor.
        return new CborWriter().array(4).integer(16).array(2).integer(0).bytes(keyHash(seed))
                .integer(DREP_DEPOSIT).nil().toBytes();
    }

    static String registerDRep(byte[] seed) {
        TestTx tx = tx(DREP_DEPOSIT, seed);
        tx.certificates.add(drepRegistration(seed));
        submit(tx);
        return Ids.drepId(Credential.key(keyHash(seed)));
    }

    static String propose() {
        TestTx tx = tx(GOV_DEPOSIT, null);
        // Body key 20 carries one proposal: the deposit, the return account bytes, the action [6]
        // and an anchor made of a text and a 32-byte hash. The API reports this action as type
        // info.
        tx.extraBody.put(20, new CborWriter().array(1).array(4).integer(GOV_DEPOSIT).bytes(RETURN_ACCOUNT.bytes())
                .array(1).integer(6).array(2).text("https://example.org/info").bytes(new byte[32]).toBytes());
        return submit(tx);
    }

    static byte[] vote(byte[] drepKeyHash, String proposal, int vote) {
        // One voter [2, key hash] votes on action 0 of the proposal transaction, with the vote
        // value and a null anchor. The tests pass 1 first and then 0, which the API shows as no.
        return new CborWriter().map(1).array(2).integer(2).bytes(drepKeyHash).map(1).array(2)
                .bytes(Keys.hex(proposal)).integer(0).array(2).integer(vote).nil().toBytes();
    }

    static int epoch() {
        return when().get("/api/v1/epochs/latest").jsonPath().getInt("epoch");
    }

    @Test
    void aRegisteredDRepIsListedAndShown() {
        byte[] seed = newSeed();
        String drep = registerDRep(seed);
        when().get("/api/v1/governance/dreps?status=active&count=100").then().statusCode(200).body("drep_id", hasItem(drep));
        when().get("/api/v1/governance/dreps/" + drep).then().statusCode(200).body("status", equalTo("active"))
                .body("deposit", equalTo("500000000"));
        TestTx again = tx(DREP_DEPOSIT, seed);
        again.certificates.add(drepRegistration(seed));
        // A second registration with the same key is refused even though its deposit balances.
        refused(again, "already registered");
        byte[] other = newSeed();
        // Two registrations of one new key in a single tx are also refused, with both deposits
        // paid, because the second sees the first.
        TestTx twice = tx(2 * DREP_DEPOSIT, other);
        twice.certificates.add(drepRegistration(other));
        twice.certificates.add(drepRegistration(other));
        refused(twice, "already registered");
    }

    /** Certificates apply in order: a DRep retired earlier in the tx can neither update nor retire again. */
    @Test
    void aDRepRetiredEarlierInTheTxIsNoLongerRegistered() {
        byte[] seed = newSeed();
        registerDRep(seed);
        // Retirement refunds the deposit, so these transactions pass a negative spend that raises
        // the change.
        byte[] retire = new CborWriter().array(3).integer(17).array(2).integer(0).bytes(keyHash(seed))
                .integer(DREP_DEPOSIT).toBytes();
        TestTx update = tx(-DREP_DEPOSIT, seed);
        update.certificates.add(retire);
        // This update comes after the retirement in the same tx, so it must fail.
        update.certificates.add(new CborWriter().array(3).integer(18).array(2).integer(0).bytes(keyHash(seed)).nil()
                .toBytes());
        refused(update, "is not registered");
        TestTx twice = tx(-2 * DREP_DEPOSIT, seed);
        twice.certificates.add(retire);
        twice.certificates.add(retire);
        refused(twice, "is not registered");
    }

    /** The DRep registers in the delegating transaction itself: its certificates apply in order. */
    @Test
    void delegatedStakeBecomesTheDRepsVotingPower() {
        byte[] drepSeed = newSeed();
        String drep = Ids.drepId(Credential.key(keyHash(drepSeed)));
        byte[] drepHash = Credential.key(new byte[28]).hashBytes();
        byte[] stake = newSeed();
        TestTx toUnknown = tx(2_000_000, stake);
        // The first certificate registers the stake key with the 2,000,000 deposit spent above.
        // The second delegates its vote to a DRep that the expected refusal calls unregistered.
        toUnknown.certificates.add(new CborWriter().array(2).integer(0).array(2).integer(0).bytes(keyHash(stake)).toBytes());
        toUnknown.certificates.add(new CborWriter().array(3).integer(9).array(2).integer(0).bytes(keyHash(stake))
                .array(2).integer(0).bytes(drepHash).toBytes());
        refused(toUnknown, "vote delegation to unregistered DRep");
        // The address bytes join a 0 header, the faucet's payment key hash and the new stake key
        // hash. Lovelace sent here therefore counts toward that stake key.
        Address holder = Address.fromBytes(Keys.concat(new byte[] {0}, TestTx.FAUCET.payment().hashBytes(), keyHash(stake)));
        // The spend is 2,000,000 stake deposit + 1,000,000,000 to holder + 500,000,000 DRep
        // deposit = 1,502,000,000 lovelace taken from the change.
        TestTx delegate = tx(2_000_000 + 1_000_000_000L + DREP_DEPOSIT, stake);
        delegate.signers.add(drepSeed);
        delegate.outputs.add(new Object[] {holder, Value.lovelace(1_000_000_000L)});
        // The DRep registration comes first, so the later delegation in the same tx finds the DRep
        // registered.
        delegate.certificates.add(drepRegistration(drepSeed));
        delegate.certificates.add(new CborWriter().array(2).integer(0).array(2).integer(0).bytes(keyHash(stake)).toBytes());
        delegate.certificates.add(new CborWriter().array(3).integer(9).array(2).integer(0).bytes(keyHash(stake))
                .array(2).integer(0).bytes(org.ralvizo.runtime.ledger.governance.GovernanceLedger.drepCredential(drep)
                        .hashBytes()).toBytes());
        submit(delegate);
        // At the next epoch the distribution must equal exactly the holder output's 1,000,000,000,
        // since that is the only stake delegated to this fresh DRep.
        int next = epoch() + 1;
        await().atMost(Duration.ofSeconds(30)).until(() -> epoch() >= next);
        when().get("/api/v1/governance/dreps/" + drep + "/distribution/" + next).then().statusCode(200)
                .body("amount", equalTo("1000000000"));
        when().get("/api/v1/governance/dreps/" + drep + "/distribution").then().statusCode(200);
    }

    static long deposits(int epoch) {
        return Long.parseLong(when().get("/api/v1/epochs/" + epoch + "/adapot").then().statusCode(200).extract()
                .path("deposits"));
    }

    /**
     * The boundary that expires proposals refunds their deposits before that epoch's ada pots are
     * taken (no other deposit moves while the test waits).
     */
    @Test
    void aProposalIsShownAndExpiresAfterItsLifetime() {
        String proposal = propose();
        var shown = when().get("/api/v1/governance/proposals/" + proposal + "/0").then().statusCode(200)
                .body("type", equalTo("info")).body("status", equalTo("active")).extract().jsonPath();
        int proposed = shown.getInt("proposed_epoch");
        when().get("/api/v1/governance/proposals?status=active&epoch=" + proposed + "&count=100").then()
                .body("tx_hash", hasItem(proposal));
        await().atMost(Duration.ofSeconds(50)).until(() ->
                when().get("/api/v1/governance/proposals/" + proposal + "/0").jsonPath().getString("status").equals("expired"));
        // Other tests' proposals may expire at the same epoch, so all of them are counted. The
        // deposits pot must fall by that many deposits between last and last + 1.
        int last = shown.getInt("expires_after_epoch");
        long expiring = when().get("/api/v1/governance/proposals?status=expired&count=100").then()
                .body("tx_hash", hasItem(proposal)).extract().jsonPath().getList("expires_after_epoch", Integer.class)
                .stream().filter(e -> e == last).count();
        assertEquals(expiring * GOV_DEPOSIT, deposits(last) - deposits(last + 1));
    }

    @Test
    void aChangedVoteReplacesTheEarlierOne() {
        byte[] seed = newSeed();
        String drep = registerDRep(seed);
        String proposal = propose();
        TestTx unknown = tx(0, seed);
        // A hash that no proposal has is refused before the real votes are cast.
        unknown.extraBody.put(19, vote(keyHash(seed), "ee".repeat(32), 1));
        refused(unknown, "unknown or expired proposal");
        TestTx yes = tx(0, seed);
        yes.extraBody.put(19, vote(keyHash(seed), proposal, 1));
        submit(yes);
        TestTx no = tx(0, seed);
        no.extraBody.put(19, vote(keyHash(seed), proposal, 0));
        // The second vote by the same DRep on the same action replaces the first, leaving a single
        // entry, no.
        submit(no);
        when().get("/api/v1/governance/proposals/" + proposal + "/0/votes").then().statusCode(200)
                .body("voter", equalTo(List.of(drep))).body("vote", equalTo(List.of("no")));
    }

    @Test
    void unknownItemsAre404AndBadPaging400() {
        when().get("/api/v1/governance/dreps/" + Ids.drepId(Credential.key(new byte[28]))).then().statusCode(404);
        when().get("/api/v1/governance/proposals/" + "ab".repeat(32) + "/0").then().statusCode(404);
        // Page 0 and a count of 1000 are both outside the accepted paging range.
        when().get("/api/v1/governance/dreps?page=0").then().statusCode(400);
        when().get("/api/v1/governance/proposals?count=1000").then().statusCode(400);
    }
}
