/*
 * Checks TxValidator's refusals against a fixed Context: 10_000_000 at the faucet address, one
 * Byron output, one outpoint a pending transaction already spends, devnet protocol parameters and
 * slot 100. Each test builds a transaction with TestTx or ScriptTx and changes one thing from a
 * valid spend. It then expects either success or a Rejected message containing a given reason.
 * Amounts are chosen so that passing cases balance and failing ones miss by a known sum.
 */
package org.ralvizo.runtime.tx;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.zip.CRC32;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.app.api.TestTx;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.ProtocolParamsReader;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.stake.StakeRules;
import org.ralvizo.runtime.ledger.tx.Certificate;
import org.ralvizo.runtime.ledger.tx.Script;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.Value;
import org.ralvizo.runtime.plutus.ScriptTx;

class TxValidatorTest {
    static final Outpoint FUNDS = new Outpoint("11".repeat(32), 0);
    /**
     * Resolves to the same funds output as FUNDS, but pendingSpender reports it as already taken.
     */
    static final Outpoint SPENT_BY_PENDING = new Outpoint("22".repeat(32), 0);
    static final Outpoint BYRON = new Outpoint("44".repeat(32), 0);
    /**
     * A seed hashed from a constant string, so the Byron key is the same on every run.
     */
    static final byte[] BYRON_SEED = Blake2b.hash256("byron".getBytes());
    /** The root of a Byron address with no attributes ({}) for BYRON_SEED's key and a zero chain code. */
    static final Credential BYRON_ROOT = Address.byronRoot(Ed25519.publicKey(BYRON_SEED), new byte[32], new byte[] {(byte) 0xa0});

    static TxValidator.Context context() throws Exception {
        ProtocolParams params = ProtocolParamsReader.read(
                new ObjectMapper().readTree(Path.of("config/network/devnet/protocol-param.json").toFile()), 0);
        Utxo funds = new Utxo(FUNDS, TestTx.FAUCET.toString(), BigInteger.valueOf(10_000_000), List.of(),
                null, null, null, 0, 0, null);
        // The Byron address payload is [root hash, empty attribute map, type 0]; the address wraps
        // it in tag 24 and adds its CRC32 as a checksum.
        byte[] payload = new CborWriter().array(3).bytes(BYRON_ROOT.hashBytes()).map(0).integer(0).toBytes();
        CRC32 crc = new CRC32();
        crc.update(payload);
        Utxo byron = new Utxo(BYRON, Address.fromBytes(new CborWriter().array(2).tag(24).bytes(payload)
                .integer(crc.getValue()).toBytes()).toString(), BigInteger.valueOf(10_000_000), List.of(), null, null, null, 0, 0, null);
        // Only the lookups these tests need are answered; any other outpoint is unknown and no
        // script is ever found.
        return new TxValidator.Context() {
            public Optional<Utxo> resolve(Outpoint o) {
                return o.equals(BYRON) ? Optional.of(byron)
                        : o.equals(FUNDS) || o.equals(SPENT_BY_PENDING) ? Optional.of(funds) : Optional.empty();
            }

            public Optional<String> pendingSpender(Outpoint o) {
                return o.equals(SPENT_BY_PENDING) ? Optional.of("33".repeat(32)) : Optional.empty();
            }

            public Optional<Script> script(String hash) {
                return Optional.empty();
            }

            public long currentSlot() {
                return 100;
            }

            public ProtocolParams params() {
                return params;
            }

            public long deposit(Certificate c) {
                // Deposits are worked out from the protocol parameters alone, with no stake state.
                return StakeRules.PARAMETERS_ONLY.deposit(c, params);
            }

            // No ledger state check runs, so only the validator's own rules apply.
            public void checkState(Tx tx) {
            }
        };
    }

    /**
     * With one 10_000_000 input, the passing cases send 9_800_000 and leave 200_000 for the fee.
     */
    static TestTx spend(long toFaucet) {
        TestTx tx = new TestTx();
        tx.inputs.add(FUNDS);
        tx.outputs.add(new Object[] {TestTx.FAUCET, Value.lovelace(toFaucet)});
        return tx;
    }

    static void refused(TestTx tx, String reason) throws Exception {
        var context = context();
        // Built outside the lambda, so only validate runs under assertThrows.
        TxValidator.Rejected e = assertThrows(TxValidator.Rejected.class,
                () -> new TxValidator(null).validate(Tx.decode(tx.build()), context));
        assertTrue(e.getMessage().contains(reason), e.getMessage());
    }

    @Test
    void validityStartMustHaveBeenReached() throws Exception {
        TestTx tx = spend(9_800_000);
        // A start equal to the current slot, 100, is accepted; one slot later is refused.
        tx.validityStart = 100L;
        assertDoesNotThrow(() -> new TxValidator(null).validate(Tx.decode(tx.build()), context()));
        tx.validityStart = 101L;
        refused(tx, "validity interval not reached");
    }

    @Test
    void anInputListedTwiceCountsOnce() throws Exception {
        TestTx tx = spend(19_800_000);
        // The duplicate adds nothing, so 10_000_000 comes in against 19_800_000 going out.
        tx.inputs.add(FUNDS);
        refused(tx, "value not preserved");
    }

    @Test
    void aReferenceInputThatAPendingTxSpendsIsRefused() throws Exception {
        TestTx tx = spend(9_800_000);
        // Body key 18 lists reference inputs; this one is already taken by a pending transaction.
        tx.extraBody.put(18, new CborWriter().array(1).array(2).bytes(Keys.hex(SPENT_BY_PENDING.txHash())).integer(0)
                .toBytes());
        refused(tx, "already spent by pending tx");
    }

    /** A Byron output is spent with a bootstrap witness of the key that its address root hashes. */
    @Test
    void aByronOutputNeedsABootstrapWitnessOfItsRootKey() throws Exception {
        // FUNDS plus BYRON bring in 20_000_000, so 19_800_000 out balances and only the witness is
        // missing.
        TestTx tx = spend(19_800_000);
        tx.inputs.add(BYRON);
        refused(tx, "missing signature for key hash " + BYRON_ROOT.hash());
        // The body is kept so that both signatures cover the exact bytes the validator will hash.
        byte[] body = tx.body();
        byte[] hash = Blake2b.hash256(body);
        // Witness key 0 holds the faucet's key witness for FUNDS. Key 2 holds the bootstrap
        // witness (public key, signature, chain code, attributes), with the same chain code and
        // attributes used for BYRON_ROOT.
        byte[] signed = new CborWriter().array(4).raw(body).map(2)
                .integer(0).array(1).array(2).bytes(Ed25519.publicKey(TestTx.FAUCET_SEED)).bytes(Ed25519.sign(TestTx.FAUCET_SEED, hash))
                .integer(2).array(1).array(4).bytes(Ed25519.publicKey(BYRON_SEED)).bytes(Ed25519.sign(BYRON_SEED, hash))
                .bytes(new byte[32]).bytes(new byte[] {(byte) 0xa0}).bool(true).nil().toBytes();
        assertDoesNotThrow(() -> new TxValidator(null).validate(Tx.decode(signed), context()));
    }

    @Test
    void aStakeRegistrationTakesTheKeyDeposit() throws Exception {
        // A certificate of type 0 for a key credential of 28 bytes.
        byte[] registration = new CborWriter().array(2).integer(0).array(2).integer(0).bytes(new byte[28]).toBytes();
        // 7_800_000 out plus the 200_000 fee leaves 2_000_000 for the key deposit; sending
        // 9_800_000 leaves nothing for it and is refused.
        TestTx paid = spend(7_800_000);
        paid.certificates.add(registration);
        assertDoesNotThrow(() -> new TxValidator(null).validate(Tx.decode(paid.build()), context()));
        TestTx unpaid = spend(9_800_000);
        unpaid.certificates.add(registration);
        refused(unpaid, "value not preserved");
    }

    @Test
    void mintingNeedsItsPolicyScriptSatisfied() throws Exception {
        // A native script of type 0 that requires a signature from a key hash no witness here
        // provides.
        byte[] otherKeyPolicy = new CborWriter().array(2).integer(0).bytes(new byte[28]).toBytes();
        // The policy id is the Blake2b-224 hash of a 0 byte followed by the script bytes.
        String policy = Keys.hex(Blake2b.hash224(new byte[] {0}, otherKeyPolicy));
        TestTx tx = spend(9_800_000);
        tx.mint = TestTx.asset(policy, "61", 1);
        // The minted asset goes to the output so the value balances and only the policy check can
        // fail.
        tx.outputs.set(0, new Object[] {TestTx.FAUCET, Value.lovelace(9_800_000).add(tx.mint)});
        refused(tx, "missing script " + policy);
        // With the script present it is found, but no witness satisfies it.
        tx.nativeScripts.add(otherKeyPolicy);
        refused(tx, "native script " + policy + " is not satisfied");
    }

    @Test
    void theFeeAlsoPaysForTheRedeemersExUnitsRoundedUp() throws Exception {
        ScriptTx tx = new ScriptTx();
        tx.inputs.add(FUNDS);
        // These redeemers point at nothing; exUnitsFee only adds up their units.
        tx.redeemers.add(ScriptTx.redeemer(0, 0, 0, 1_000_000, 1_000_000_000));
        tx.redeemers.add(ScriptTx.redeemer(1, 0, 0, 1, 1));
        // 0.0577 × 1000001 + 0.0000721 × 1000000001 = 129800.0577721
        assertEquals(129_801, TxValidator.exUnitsFee(Tx.decode(tx.build()), context().params()));
    }
}
