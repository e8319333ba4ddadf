/*
 * Exercises transaction decoding, building and signing. TxBuilder output is decoded with Tx.decode
 * and checked for exact body bytes, signature, fee bounds and value balance. The other tests
 * hand-write bodies, certificates, outputs and witness sets with CborWriter through the body, tx,
 * cred and anchor helpers, then compare every decoded field. Malformed transactions must fail with
 * a CborException naming the reason. The helpers write raw CBOR, so the declared array and map
 * sizes must match what each test writes.
 */
package org.ralvizo.runtime.ledger.tx;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.tx.Certificate.*;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.*;
import static org.ralvizo.runtime.db.Keys.hex;

class TxTest {
    /**
     * K and S are 28-byte hashes used as key and script credentials, P is a 28-byte pool or policy
     * id, and H is a 32-byte hash.
     */
    private static final byte[] K = fill(0x11, 28);
    private static final byte[] S = fill(0x22, 28);
    private static final byte[] P = fill(0x33, 28);
    private static final byte[] H = fill(0x44, 32);
    private static final Credential KC = Credential.key(K);
    private static final Credential SC = Credential.script(S);
    /**
     * REWARD is the reward address of K on network 0, reused as output and withdrawal address.
     */
    private static final Address REWARD = Address.reward(KC, 0);
    /**
     * The anchor helper writes the same URL and H, so decoded anchors compare equal to ANCHOR.
     */
    private static final Anchor ANCHOR = new Anchor("https://a", hex(H));

    @Test
    void builtPaymentDecodesSignedAndBalanced() {
        byte[] seed = fill(0x07, 32);
        Address from = Address.enterprise(Credential.key(Blake2b.hash224(Ed25519.publicKey(seed))), 0);
        Address to = Address.parse("addr_test1vz2fxv2umyhttkxyxp8x0dlpdt3k6cwng5pxj3jhsydzerspjrlsz");
        String policy = hex(P);
        // The input holds 10_000_000_000 lovelace and 50 units of one asset; paying 2_000_000 and
        // 20 units leaves the rest, minus the fee, for the change output.
        Value in = new Value(BigInteger.valueOf(10_000_000_000L), Map.of(policy, Map.of("4d59", BigInteger.valueOf(50))));
        Value pay = new Value(BigInteger.valueOf(2_000_000), Map.of(policy, Map.of("4d59", BigInteger.valueOf(20))));
        Outpoint utxo = new Outpoint("ab".repeat(32), 1);
        // Sets the fee parameters, one input, the payment, the change address, the ttl and the
        // signing seed; build balances and signs.
        byte[] cbor = new TxBuilder(44, 155381).input(utxo, in).output(to, pay).change(from).ttl(5000).signer(seed).build();

        Tx tx = Tx.decode(cbor);
        byte[] body = tx.body().raw();
        // The body sits right after the one-byte array header, and its raw bytes must match that
        // slice exactly, so the hash covers what was encoded.
        assertArrayEquals(Arrays.copyOfRange(cbor, 1, 1 + body.length), body);
        assertEquals(hex(Blake2b.hash256(body)), tx.hash());
        WitnessSet.VKeyWitness w = tx.witnesses().vkeys().get(0);
        assertEquals(from.payment().hash(), w.keyHash());
        // The signature is over the 32-byte body hash, not over the body itself.
        assertTrue(Ed25519.verify(w.vkey(), hex(tx.hash()), w.signature()));
        long min = Tx.minFee(44, 155381, tx.size());
        // The fee may exceed the computed minimum, but by less than 44 × 4.
        assertTrue(tx.body().fee() >= min && tx.body().fee() < min + 44 * 4, "fee " + tx.body().fee() + " vs " + min);
        Value out = Value.lovelace(tx.body().fee());
        for (TxOutput o : tx.body().outputs()) {
            out = out.add(o.value());
        }
        // The fee plus all outputs, assets included, must equal the input value.
        assertEquals(in, out);
        // Outputs keep their order: payment first, change second.
        assertEquals(List.of(to, from), tx.body().outputs().stream().map(TxOutput::address).toList());
        assertEquals(List.of(utxo), tx.body().inputs());
        assertEquals(5000L, tx.body().ttl());
        assertTrue(tx.valid());
        assertNull(tx.auxiliaryData());

        // One million in and 900_000 out leaves 100_000, which build is expected to refuse with
        // IllegalStateException.
        TxBuilder tooMuch = new TxBuilder(44, 155381).input(utxo, Value.lovelace(1_000_000)).output(to, Value.lovelace(900_000)).change(from);
        assertThrows(IllegalStateException.class, tooMuch::build);
    }

    @Test
    void everyCertificateKindDecodes() {
        // The certificates are written as a tag 258 set of 17 entries, one per supported kind:
        // types 0 to 4 and 7 to 18.
        CborWriter w = new CborWriter().tag(258).array(17);
        cred(w.array(2).integer(0), KC);
        cred(w.array(2).integer(1), SC);
        cred(w.array(3).integer(2), KC).bytes(P);
        // Pool registration has its margin as tag 30 rational 1/20, owners as a tag 258 set, one
        // relay, and a metadata URL plus hash.
        w.array(10).integer(3).bytes(P).bytes(H).integer(500).integer(340).tag(30).array(2).integer(1).integer(20)
                .bytes(REWARD.bytes()).tag(258).array(1).bytes(K).array(1).array(2).integer(2).text("r.example")
                .array(2).text("https://m").bytes(H);
        w.array(3).integer(4).bytes(P).integer(12);
        cred(w.array(3).integer(7), KC).integer(2_000_000);
        cred(w.array(3).integer(8), KC).integer(2_000_000);
        // DRep forms as the expected list shows: [0, hash] key hash, [1, hash] script hash, [2]
        // always abstain, [3] always no confidence.
        cred(w.array(3).integer(9), KC).array(2).integer(0).bytes(K);
        cred(w.array(4).integer(10), KC).bytes(P).array(1).integer(2);
        cred(w.array(4).integer(11), KC).bytes(P).integer(5);
        cred(w.array(4).integer(12), KC).array(1).integer(3).integer(5);
        cred(w.array(5).integer(13), KC).bytes(P).array(2).integer(1).bytes(S).integer(5);
        cred(cred(w.array(3).integer(14), KC), SC);
        // A nil anchor decodes to null.
        cred(w.array(3).integer(15), SC).nil();
        anchor(cred(w.array(4).integer(16), KC).integer(500));
        cred(w.array(3).integer(17), KC).integer(500);
        anchor(cred(w.array(3).integer(18), KC));
        // decodeBody gets two extra entries: empty outputs under key 1 and the certificate set
        // under key 4.
        List<Certificate> certs = decodeBody(2, b -> b.integer(1).array(0).integer(4).raw(w.toBytes())).certificates();

        String pool = hex(P);
        DRep key = new DRep(DRep.KEY_HASH, hex(K));
        // Types 0 and 1 decode with a null deposit, while 7 and 8 carry one.
        assertEquals(List.of(new StakeRegistration(KC, null), new StakeDeregistration(SC, null),
                new StakeDelegation(KC, pool)), certs.subList(0, 3));
        PoolRegistration reg = (PoolRegistration) certs.get(3);
        assertEquals(List.of(pool, hex(H), 500L, 340L, 1L, 20L, REWARD, List.of(hex(K)), "https://m", hex(H)),
                List.of(reg.operator(), reg.vrfKeyHash(), reg.pledge(), reg.cost(), reg.marginNumerator(),
                        reg.marginDenominator(), reg.rewardAccount(), reg.owners(), reg.metadataUrl(), reg.metadataHash()));
        // Relays stay as the raw encoding of the relay list written above.
        assertEquals("81820269722e6578616d706c65", hex(reg.relays()));
        assertEquals(List.of(new PoolRetirement(pool, 12), new StakeRegistration(KC, 2_000_000L),
                new StakeDeregistration(KC, 2_000_000L), new VoteDelegation(KC, key),
                new StakeVoteDelegation(KC, pool, new DRep(DRep.ALWAYS_ABSTAIN, null)),
                new StakeRegDelegation(KC, pool, 5), new VoteRegDelegation(KC, new DRep(DRep.ALWAYS_NO_CONFIDENCE, null), 5),
                new StakeVoteRegDelegation(KC, pool, new DRep(DRep.SCRIPT_HASH, hex(S)), 5), new CommitteeHotAuth(KC, SC),
                new CommitteeColdResign(SC, null), new DRepRegistration(KC, 500, ANCHOR), new DRepDeregistration(KC, 500),
                new DRepUpdate(KC, ANCHOR)), certs.subList(4, 17));
    }

    @Test
    void conwayBodyFieldsAndOutputFormsDecode() {
        byte[] nativeRef = new CborWriter().array(2).integer(0).bytes(K).toBytes();
        byte[] scriptRef = new CborWriter().array(2).integer(0).raw(nativeRef).toBytes();
        // 17 extra entries: keys 3, 5, 7, 8, 9, 11, 13 to 22, then 1 for outputs, each decoded
        // into the getter compared below.
        TxBody b = decodeBody(17, w -> {
            w.integer(3).integer(900).integer(5).map(1).bytes(REWARD.bytes()).integer(7).integer(7).bytes(H)
                    .integer(8).integer(100).integer(9).map(1).bytes(P).map(1).bytes(new byte[0]).integer(-1)
                    .integer(11).bytes(H).integer(13).tag(258).array(1).array(2).bytes(H).integer(2)
                    .integer(14).tag(258).array(1).bytes(K).integer(15).integer(0).integer(16).array(2).bytes(REWARD.bytes()).integer(1)
                    .integer(17).integer(3).integer(18).array(1).array(2).bytes(H).integer(3);
            // Votes map a [kind, hash] voter to a map from [tx hash, index] action ids to [vote,
            // anchor].
            w.integer(19).map(1).array(2).integer(2).bytes(K).map(1).array(2).bytes(H).integer(0).array(2).integer(1).nil();
            // Proposal entries are deposit, return address, the action [6] kept raw, and the
            // anchor written next.
            w.integer(20).tag(258).array(1).array(4).integer(100_000).bytes(REWARD.bytes()).array(1).integer(6);
            anchor(w);
            w.integer(21).integer(1000).integer(22).integer(10);
            // Outputs are a legacy array [address, amount, datum hash] and a map with address,
            // value, an inline datum and a script reference, both under tag 24.
            w.integer(1).array(2).array(3).bytes(REWARD.bytes()).integer(5).bytes(H)
                    .map(4).integer(0).bytes(REWARD.bytes()).integer(1).integer(6)
                    .integer(2).array(2).integer(1).tag(24).bytes(hex("d87980")).integer(3).tag(24).bytes(scriptRef);
        });
        String h = hex(H);
        assertEquals(List.of(900L, Map.of(REWARD, 7L), h, 100L, h, List.of(new Outpoint(h, 2)), List.of(hex(K)), 0, 3L,
                        List.of(new Outpoint(h, 3)), 1000L, 10L),
                List.of(b.ttl(), b.withdrawals(), b.auxiliaryDataHash(), b.validityStart(), b.scriptDataHash(), b.collateral(),
                        b.requiredSigners(), b.networkId(), b.totalCollateral(), b.referenceInputs(), b.treasury(), b.donation()));
        // Minting -1 under an empty asset name decodes as a negative amount.
        assertEquals(new Value(BigInteger.ZERO, Map.of(hex(P), Map.of("", BigInteger.ONE.negate()))), b.mint());
        assertEquals(Value.lovelace(1), b.collateralReturn().value());
        assertEquals(List.of(new Vote(new Vote.Voter(2, KC), new GovActionId(h, 0), 1, null)), b.votes());
        Proposal p = b.proposals().get(0);
        assertEquals(List.of(100_000L, REWARD, 6, "8106", ANCHOR),
                List.of(p.deposit(), p.returnAddress(), p.actionType(), hex(p.action()), p.anchor()));

        TxOutput legacy = b.outputs().get(0);
        TxOutput post = b.outputs().get(1);
        assertEquals(List.of(REWARD, Value.lovelace(5), h), List.of(legacy.address(), legacy.value(), legacy.datumHash()));
        // The legacy output's raw bytes are kept exactly as encoded.
        assertEquals("83581de0" + hex(K) + "055820" + h, hex(legacy.raw()));
        assertEquals("d87980", hex(post.inlineDatum()));
        // An inline datum's hash is derived as Blake2b-256 of its bytes.
        assertEquals(hex(Blake2b.hash256(hex("d87980"))), post.datumHash());
        // Script hashes are Blake2b-224 over a type byte followed by the script bytes: 00 for this
        // native script, 02 for the script in the witness test.
        assertEquals(hex(Blake2b.hash224(hex("00"), nativeRef)), post.scriptRef().hash());
    }

    @Test
    void witnessSetAndBothRedeemerForms() {
        // Redeemers are written once as a list of [tag, index, data, [mem, steps]] and once as a
        // map from [tag, index] to [data, [mem, steps]], and both must decode to the same record.
        for (boolean asMap : new boolean[]{false, true}) {
            // The map declares five keys: vkey witnesses, native scripts, plutus data, script
            // bytes under key 6, and redeemers.
            CborWriter w = new CborWriter().map(5);
            w.integer(0).tag(258).array(1).array(2).bytes(fill(1, 32)).bytes(fill(2, 64));
            w.integer(1).array(1).array(2).integer(0).bytes(K);
            w.integer(4).array(1).raw(hex("d87980"));
            w.integer(6).array(1).bytes(hex("4e4d01000033222220051200120011"));
            if (asMap) {
                w.integer(5).map(1).array(2).integer(1).integer(2).array(2).integer(42).array(2).integer(10).integer(20);
            } else {
                w.integer(5).array(1).array(4).integer(1).integer(2).integer(42).array(2).integer(10).integer(20);
            }
            WitnessSet ws = Tx.decode(tx(body(1, x -> x.integer(1).array(0)), w.toBytes())).witnesses();
            WitnessSet.Redeemer r = ws.redeemers().get(0);
            assertEquals(List.of(1, 2, "182a", 10L, 20L), List.of(r.tag(), r.index(), hex(r.data()), r.mem(), r.steps()));
            assertArrayEquals(fill(2, 64), ws.vkeys().get(0).signature());
            // Native scripts come first, then those under key 6, whose type is 2.
            assertEquals(List.of(0, 2), ws.scripts().stream().map(Script::type).toList());
            assertEquals(hex(Blake2b.hash224(hex("02"), hex("4e4d01000033222220051200120011"))), ws.scripts().get(1).hash());
            assertEquals("d87980", hex(ws.plutusData().get(0)));
        }
    }

    @Test
    void malformedTransactionsAreRefused() {
        // Each case breaks one rule: an unknown body key, missing required keys, an unsupported
        // certificate, an unknown witness key, a transaction cut to eight bytes, and a top-level
        // array of the wrong size.
        byte[] emptyWitnesses = hex("a0");
        assertRefused(tx(body(2, w -> w.integer(1).array(0).integer(6).integer(0)), emptyWitnesses), "unknown or repeated transaction body key 6");
        assertRefused(tx(new CborWriter().map(1).integer(0).array(0).toBytes(), emptyWitnesses), "lacks inputs, outputs or fee");
        assertRefused(tx(body(2, w -> w.integer(1).array(0).integer(4).array(1).array(2).integer(6).integer(0)), emptyWitnesses),
                "unsupported certificate type 6");
        byte[] minimal = body(1, w -> w.integer(1).array(0));
        assertRefused(tx(minimal, hex("a10980")), "unknown witness set key 9");
        assertRefused(Arrays.copyOf(tx(minimal, emptyWitnesses), 8), "truncated");
        assertRefused(hex("8100"), "array of 4 (or 3) items");
    }

    private static void assertRefused(byte[] cbor, String reason) {
        CborException e = assertThrows(CborException.class, () -> Tx.decode(cbor));
        assertTrue(e.getMessage().contains(reason), e.getMessage());
    }

    /**
     * Wraps the body with an empty witness map and decodes the whole transaction.
     */
    private static TxBody decodeBody(int extraEntries, Consumer<CborWriter> entries) {
        return Tx.decode(tx(body(extraEntries, entries), hex("a0"))).body();
    }

    /** A body map: empty inputs (0), fee 1 (2), then the given entries. */
    private static byte[] body(int entryCount, Consumer<CborWriter> entries) {
        // The map header is written before the entries, so entryCount must equal the number of
        // key-value pairs the consumer writes.
        CborWriter w = new CborWriter().map(entryCount + 2).integer(0).array(0).integer(2).integer(1);
        entries.accept(w);
        return w.toBytes();
    }

    private static byte[] tx(byte[] body, byte[] witnesses) {
        // Transaction layout: body, witnesses, validity true and nil auxiliary data.
        return new CborWriter().array(4).raw(body).raw(witnesses).bool(true).nil().toBytes();
    }

    private static CborWriter cred(CborWriter w, Credential c) {
        // A credential is encoded as [0, hash] for a key and [1, hash] for a script.
        return w.array(2).integer(c.script() ? 1 : 0).bytes(c.hashBytes());
    }

    private static CborWriter anchor(CborWriter w) {
        return w.array(2).text(ANCHOR.url()).bytes(H);
    }

    private static byte[] fill(int b, int n) {
        byte[] out = new byte[n];
        Arrays.fill(out, (byte) b);
        return out;
    }
}
