/*
 * Builds an L1Anchoring over stub ledger and gateway objects and checks the anchor transaction it
 * submits. The transaction spends the one UTXO offered and returns everything but the fee to a
 * single output. It carries the commitment under metadata label 674 with a matching auxiliary data
 * hash and is signed by the seed's key. A UTXO that is too small makes submit throw instead.
 */
package org.ralvizo.runtime.appchain;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.math.BigInteger;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.TxGateway;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.cbor.CborReader;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.ProtocolParamsReader;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.WitnessSet;

class L1AnchoringTest {
    /**
     * Fixed signing seed; the test derives the expected public key from it to check the witness.
     */
    private static final byte[] SEED = new byte[32];
    /**
     * Every transaction the stub gateway receives, in order; index 0 is the one under test.
     */
    private final List<byte[]> submitted = new ArrayList<>();

    private L1Anchoring anchoring(List<Utxo> utxos) throws Exception {
        // Real devnet protocol parameters, read for epoch 0 from the repository config file.
        ProtocolParams params = ProtocolParamsReader.read(
                Json.MAPPER.readTree(Path.of("config/network/devnet/protocol-param.json").toFile()), 0);
        // Dynamic proxy that answers only three ledger calls; any other call throws, so a call
        // outside these surfaces as a test failure.
        LedgerQuery ledger = (LedgerQuery) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {LedgerQuery.class}, (p, m, a) -> switch (m.getName()) {
                    case "getCurrentEpoch" -> 0;
                    case "getProtocolParameters" -> Optional.of(params);
                    case "getUtxosByAddress" -> utxos;
                    default -> throw new UnsupportedOperationException(m.getName());
                });
        TxGateway gateway = new TxGateway() {
            public String submitTransaction(byte[] txCbor) {
                submitted.add(txCbor);
                // Returns the hash decoded from the submitted bytes, so submit's return value can
                // be compared with it.
                return Tx.decode(txCbor).hash();
            }

            public boolean isTransactionInMemPool(String txHash) {
                return false;
            }
        };
        return new L1Anchoring(gateway, ledger, null, 0);
    }

    @Test
    void anchorTxSpendsTheKeysUtxoAndCarriesTheCommitmentAsSignedMetadata() throws Exception {
        byte[] commitment = Blake2b.hash256(Keys.utf8("c"));
        Outpoint in = new Outpoint("ab".repeat(32), 0);
        String hash = anchoring(List.of(utxo(in, 5_000_000))).submit(SEED, "demo", 7, commitment);
        Tx tx = Tx.decode(submitted.get(0));
        assertEquals(hash, tx.hash());
        assertEquals(List.of(in), tx.body().inputs());
        // The body commits to the auxiliary data by its Blake2b-256 hash, in hex.
        assertEquals(Keys.hex(Blake2b.hash256(tx.auxiliaryData())), tx.body().auxiliaryDataHash());
        // The first entry under metadata label 674 holds a list that contains the commitment as
        // hex text.
        assertTrue(CborReader.decode(tx.auxiliaryData()).get(674).entries().get(0).getValue().items().stream()
                .anyMatch(i -> i.text().equals(Keys.hex(commitment))));
        WitnessSet.VKeyWitness w = tx.witnesses().vkeys().get(0);
        // The witness signs the Blake2b-256 hash of the raw body bytes.
        assertTrue(Ed25519.verify(Ed25519.publicKey(SEED), Blake2b.hash256(tx.body().raw()), w.signature()));
        // 5,000,000 in and one output out: all but the fee comes back as change.
        assertEquals(BigInteger.valueOf(5_000_000 - tx.body().fee()), tx.body().outputs().get(0).value().lovelace());
        // A 1,000,000-lovelace UTXO is refused with IllegalStateException, while 5,000,000 was
        // enough.
        L1Anchoring poor = anchoring(List.of(utxo(in, 1_000_000)));
        assertThrows(IllegalStateException.class, () -> poor.submit(SEED, "demo", 7, commitment));
    }

    private static Utxo utxo(Outpoint outpoint, long lovelace) {
        // Only the outpoint and the lovelace amount matter to these tests; the other constructor
        // fields get null, empty or 1.
        return new Utxo(outpoint, null, BigInteger.valueOf(lovelace), List.of(), null, null, null, 1, 1, null);
    }
}
