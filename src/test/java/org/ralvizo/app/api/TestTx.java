/*
 * Assembles transactions as raw CBOR for the API tests. Callers fill the public lists and fields.
 * body writes the body, and build signs its Blake2b-256 hash with every signer and adds the
 * witnesses. hash gives the id the server reports. pay asks the API for the faucet's largest UTXO
 * and makes a two-output payment whose change covers the fee. hash and build reflect only the
 * state at the moment they are called.
 */
package org.ralvizo.app.api;

import static io.restassured.RestAssured.when;

import io.restassured.path.json.JsonPath;

import java.math.BigInteger;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.crypto.KeyEnvelope;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.tx.Value;

/**
 * Builds test transactions, right or deliberately wrong, spending the devnet faucet's funds.
 */
public final class TestTx {
    /**
     * The faucet's enterprise address is derived from this key's public key hash.
     */
    public static final byte[] FAUCET_SEED = seed("faucet.skey");
    public static final Address FAUCET = Address.enterprise(
            Credential.key(Blake2b.hash224(Ed25519.publicKey(FAUCET_SEED))), 0);

    public final List<Outpoint> inputs = new ArrayList<>();
    /**
     * Each output is an [Address, Value] pair.
     */
    public final List<Object[]> outputs = new ArrayList<>();
    /**
     * The list starts with the faucet seed, so the faucet signs every transaction.
     */
    public final List<byte[]> signers = new ArrayList<>(List.of(FAUCET_SEED));
    public final List<byte[]> nativeScripts = new ArrayList<>();
    public final List<byte[]> certificates = new ArrayList<>();
    public final Map<Address, Long> withdrawals = new java.util.LinkedHashMap<>();
    /** Further body entries (key → CBOR), e.g. 19 voting procedures, 20 proposal procedures. */
    public final Map<Integer, byte[]> extraBody = new java.util.TreeMap<>();
    public Long validityStart;
    /**
     * pay reads the fee when it computes the change, so a different fee must be set before pay.
     */
    public long fee = 200_000;
    public Long ttl;
    public Value mint = Value.ZERO;
    public boolean corruptSignature;

    static byte[] seed(String file) {
        try {
            return KeyEnvelope.read(Path.of("config/network/devnet", file)).key();
        } catch (java.io.IOException e) {
            // Rethrown unchecked so that static field initializers can call this.
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** The faucet's largest unspent output, as [outpoint, lovelace]. */
    public static Object[] faucetUtxo() {
        JsonPath utxos = when().get("/api/v1/addresses/" + FAUCET + "/utxos?order=desc").then().statusCode(200)
                .extract().jsonPath();
        // Keeps the earliest of equal largest first-amount quantities. With no UTXOs, parsing the
        // missing quantity throws.
        int best = 0;
        for (int i = 1; i < utxos.getList("$").size(); i++) {
            if (new BigInteger(utxos.getString("[" + i + "].amount[0].quantity"))
                    .compareTo(new BigInteger(utxos.getString("[" + best + "].amount[0].quantity"))) > 0) {
                best = i;
            }
        }
        return new Object[] {new Outpoint(utxos.getString("[" + best + "].tx_hash"), utxos.getInt("[" + best + "].output_index")),
            Long.parseLong(utxos.getString("[" + best + "].amount[0].quantity"))};
    }

    /** A payment of lovelace from the faucet to address, the change going back to the faucet. */
    public static TestTx pay(Address to, long lovelace) {
        Object[] utxo = faucetUtxo();
        TestTx tx = new TestTx();
        tx.inputs.add((Outpoint) utxo[0]);
        tx.outputs.add(new Object[] {to, Value.lovelace(lovelace)});
        // Change = UTXO - payment - fee, for example 10,000,000 - 1,000,000 - 200,000 = 8,800,000.
        tx.outputs.add(new Object[] {FAUCET, Value.lovelace((Long) utxo[1] - lovelace - tx.fee)});
        return tx;
    }

    public byte[] body() {
        // The map size counts inputs, outputs and fee, plus each optional entry present and every
        // extraBody entry. It must match the number of entries written below.
        CborWriter w = new CborWriter().map(3 + (ttl == null ? 0 : 1) + (mint.isZero() ? 0 : 1)
                + (certificates.isEmpty() ? 0 : 1) + (validityStart == null ? 0 : 1) + (withdrawals.isEmpty() ? 0 : 1)
                + extraBody.size());
        w.integer(0).array(inputs.size());
        inputs.forEach(in -> w.array(2).bytes(Keys.hex(in.txHash())).integer(in.index()));
        w.integer(1).array(outputs.size());
        for (Object[] out : outputs) {
            // Each output is written as the map {0: address bytes, 1: value}.
            w.map(2).integer(0).bytes(((Address) out[0]).bytes()).integer(1);
            ((Value) out[1]).write(w);
        }
        w.integer(2).integer(fee);
        if (ttl != null) {
            w.integer(3).integer(ttl);
        }
        if (!certificates.isEmpty()) {
            w.integer(4).array(certificates.size());
            certificates.forEach(w::raw);
        }
        if (!withdrawals.isEmpty()) {
            w.integer(5).map(withdrawals.size());
            withdrawals.forEach((account, amount) -> w.bytes(account.bytes()).integer(amount));
        }
        if (validityStart != null) {
            w.integer(8).integer(validityStart);
        }
        if (!mint.isZero()) {
            w.integer(9).map(mint.assets().size());
            mint.assets().forEach((policy, names) -> {
                w.bytes(Keys.hex(policy)).map(names.size());
                names.forEach((name, q) -> w.bytes(Keys.hex(name)).integer(q));
            });
        }
        extraBody.forEach((key, value) -> w.integer(key).raw(value));
        return w.toBytes();
    }

    public byte[] build() {
        byte[] body = body();
        byte[] hash = Blake2b.hash256(body);
        // Key 0 holds the signatures. Key 1 is added only when there are native scripts.
        CborWriter w = new CborWriter().array(4).raw(body).map(nativeScripts.isEmpty() ? 1 : 2);
        w.integer(0).array(signers.size());
        for (byte[] seed : signers) {
            byte[] sig = Ed25519.sign(seed, hash);
            if (corruptSignature) {
                // Flipping one bit of each signature keeps the layout but makes verification fail.
                sig[0] ^= 1;
            }
            w.array(2).bytes(Ed25519.publicKey(seed)).bytes(sig);
        }
        if (!nativeScripts.isEmpty()) {
            w.integer(1).array(nativeScripts.size());
            nativeScripts.forEach(w::raw);
        }
        return w.bool(true).nil().toBytes();
    }

    public String hash() {
        // Hashes a freshly written body, so it matches what build signed only if nothing changed
        // in between.
        return Keys.hex(Blake2b.hash256(body()));
    }

    /** A native script requiring the faucet key; [script CBOR, policy id]. */
    public static Object[] faucetPolicy() {
        byte[] script = new CborWriter().array(2).integer(0).bytes(FAUCET.payment().hashBytes()).toBytes();
        // The policy id is the Blake2b-224 of a single 0 byte together with the script bytes.
        return new Object[] {script, Keys.hex(Blake2b.hash224(new byte[] {0}, script))};
    }

    public static Value asset(String policy, String nameHex, long quantity) {
        return new Value(BigInteger.ZERO, Map.of(policy, Map.of(nameHex, BigInteger.valueOf(quantity))));
    }
}
