/*
 * Tests the evaluation endpoint against submission on a devnet. A CBOR transaction posted to
 * evaluate returns execution units for each redeemer, or a 400 naming the script failure, and the
 * same bytes are then posted to submit. The spend test locks funds at a script address and shows a
 * wrong redeemer refused by both endpoints. It then feeds the evaluated units back into the
 * redeemer so that the spend is accepted.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.given;
import static io.restassured.RestAssured.when;
import static org.awaitility.Awaitility.await;
import static org.hamcrest.Matchers.containsString;
import static org.hamcrest.Matchers.empty;
import static org.hamcrest.Matchers.equalTo;

import com.zenmeren.cardano.julc.core.PlutusData;
import io.quarkus.test.junit.QuarkusTest;
import io.quarkus.test.junit.TestProfile;
import io.restassured.path.json.JsonPath;
import io.restassured.response.ValidatableResponse;

import java.math.BigInteger;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.app.DevnetProfile;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.tx.Script;
import org.ralvizo.runtime.plutus.ScriptTx;
import org.ralvizo.runtime.plutus.TestScripts;

@QuarkusTest
@TestProfile(DevnetProfile.class)
class EvaluationApiTest {

    static ValidatableResponse evaluate(byte[] tx) {
        return given().contentType("application/cbor").body(tx).when().post("/api/v1/utils/txs/evaluate").then();
    }

    static ValidatableResponse submit(byte[] tx) {
        return given().contentType("application/cbor").body(tx).when().post("/api/v1/tx/submit").then();
    }

    /**
     * Polls the status endpoint for up to 10 seconds. A transaction that spends this one's outputs
     * must be built only after this returns.
     */
    static void confirmed(String hash) {
        await().atMost(Duration.ofSeconds(10)).until(() ->
                when().get("/api/v1/txs/" + hash + "/status").jsonPath().getString("status").equals("confirmed"));
    }

    /** The faucet pays itself and mints one unit under the script's policy, with a mint redeemer. */
    static byte[] mint(Script policy) {
        // Change is the whole faucet UTXO less the fee. The redeemer's last two arguments, the
        // memory and step budget, stay at zero, and evaluate still reports the units used.
        Object[] funds = TestTx.faucetUtxo();
        ScriptTx tx = new ScriptTx();
        tx.inputs.add((Outpoint) funds[0]);
        tx.outputs.add(ScriptTx.output(TestTx.FAUCET, (Long) funds[1] - tx.fee, null));
        tx.mint = TestTx.asset(policy.hash(), "", 1);
        tx.redeemers.add(ScriptTx.redeemer(1, 0, 0, 0, 0));
        tx.scripts.add(policy);
        return tx.build();
    }

    @Test
    void aLockedOutputIsSpentWithTheEvaluatedUnitsAndAFailingRedeemerIsRefused() {
        // The address comes from CHECK_42's hash, so only a transaction that includes that script
        // can spend the locked output.
        Address script = Address.enterprise(new Credential(true, TestScripts.CHECK_42.hash()), 0);
        Object[] funds = TestTx.faucetUtxo();
        ScriptTx lock = new ScriptTx();
        lock.inputs.add((Outpoint) funds[0]);
        // Sends 10,000,000 lovelace to the script with integer datum 1. The faucet's change
        // shrinks by that amount plus the fee.
        lock.outputs.add(ScriptTx.output(script, 10_000_000, new PlutusData.IntData(BigInteger.ONE)));
        lock.outputs.add(ScriptTx.output(TestTx.FAUCET, (Long) funds[1] - 10_000_000 - lock.fee, null));
        lock.signers.add(TestTx.FAUCET_SEED);
        submit(lock.build()).statusCode(200);
        confirmed(lock.hash());

        ScriptTx spend = new ScriptTx();
        spend.inputs.add(new Outpoint(lock.hash(), 0));
        // The collateral is looked up after the lock confirmed, so it points at a faucet output
        // that still exists rather than at the input the lock spent.
        spend.collateral.add((Outpoint) TestTx.faucetUtxo()[0]);
        spend.outputs.add(ScriptTx.output(TestTx.FAUCET, 10_000_000 - spend.fee, null));
        spend.scripts.add(TestScripts.CHECK_42);
        spend.signers.add(TestTx.FAUCET_SEED);
        // A redeemer of 7 makes CHECK_42 fail. Evaluate and submit must both refuse with the
        // script's own trace.
        spend.redeemers.add(ScriptTx.redeemer(0, 0, 7, 0, 0));
        String failure = "error term evaluated; traces: redeemer is not 42";
        evaluate(spend.build()).statusCode(400).body("error", containsString(failure));
        submit(spend.build()).statusCode(400).body("error", containsString(failure));

        spend.redeemers.set(0, ScriptTx.redeemer(0, 0, 42, 0, 0));
        // 31 machine steps at (16000 cpu, 100 mem) and the startup (100, 100); unConstrData, sndPair,
        // tailList, headList, unIData (32 mem each), equalsInteger, ifThenElse (1 mem each) cost 480519 cpu
        JsonPath units = evaluate(spend.build()).statusCode(200).body("size()", equalTo(1))
                .body("[0].tag", equalTo("spend")).body("[0].index", equalTo(0))
                .body("[0].memory", equalTo(3362)).body("[0].steps", equalTo(976_619)).extract().jsonPath();
        // The declared budget is still zero, so submission is refused even though evaluation
        // passed.
        submit(spend.build()).statusCode(400).body("error", containsString("below what its script used"));
        // Feeding back the evaluated 3362 memory and 976,619 steps makes the declared budget match
        // what the script uses.
        spend.redeemers.set(0, ScriptTx.redeemer(0, 0, 42, units.getLong("[0].memory"), units.getLong("[0].steps")));
        submit(spend.build()).statusCode(200);
        confirmed(spend.hash());
        // The lock's output was the only one at the script address, so after the spend the address
        // lists nothing.
        when().get("/api/v1/addresses/" + script + "/utxos").then().statusCode(200).body("$", empty());
    }

    @Test
    void budgetExhaustionAndMissingBuiltinsAreNamed() {
        // Wrapping each script in a mint means no UTXO has to be locked first.
        evaluate(mint(TestScripts.LOOP)).statusCode(400).body("error", containsString("Budget exhausted"));
        evaluate(mint(TestScripts.RIPEMD)).statusCode(400).body("error", containsString("Unsupported builtin: Ripemd_160"));
    }

    @Test
    void malformedBodiesAre400AndALegacyV2ScriptEvaluatesFromHex() {
        // A single zero byte is malformed, and zz is not hex. A valid transaction sent as hex text
        // is decoded and evaluated.
        evaluate(new byte[] {0}).statusCode(400).body("error", containsString("malformed"));
        given().contentType("text/plain").body("zz").when().post("/api/v1/utils/txs/evaluate").then().statusCode(400);
        given().contentType("text/plain").body(Keys.hex(mint(TestScripts.V2_MINT))).when().post("/api/v1/utils/txs/evaluate")
                .then().statusCode(200).body("[0].tag", equalTo("mint"));
    }
}
