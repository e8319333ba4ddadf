/*
 * Provides the devnet node factory the other runtime tests use. It checks that a node restarted on
 * the same storage resumes its chain and that a rollback emits an event on the node event stream.
 * It also checks that a rollback restores the UTXO set and forgets the undone transaction. Each
 * test produces a few blocks, stops production, then inspects or changes the chain, so nothing
 * moves under the assertions.
 */
package org.ralvizo.runtime.assembly;

import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.app.api.TestTx;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.tx.TxBuilder;
import org.ralvizo.runtime.ledger.tx.Value;
import org.ralvizo.api.model.ChainTip;

/**
 * Public so its devnet factories can be used from tests in other packages.
 */
public class YanoRuntimeTest {

    public static Yano devnet(Path storage) {
        // Same as the overload below with no overrides.
        return devnet(storage, Map.of());
    }

    /** A devnet node (producing 50 ms slots) with some settings overridden. */
    public static Yano devnet(Path storage, Map<String, Object> overrides) {
        Map<String, Object> settings = new HashMap<>();
        settings.put("yano.network", "devnet");
        // Magic 42 is the value a peer's handshake is checked against.
        settings.put("yano.remote.protocol-magic", 42);
        settings.put("yano.storage.path", storage.toString());
        settings.put("yano.block-producer.enabled", true);
        settings.put("yano.block-producer.slot-length-millis", 50);
        // One genesis file per era, all taken from the devnet config directory relative to the
        // working directory.
        for (String f : new String[] {"byron", "shelley", "alonzo", "conway"}) {
            settings.put("yano.genesis." + f + "-genesis-file", "config/network/devnet/" + f + "-genesis.json");
        }
        settings.put("yano.genesis.protocol-parameters-file", "config/network/devnet/protocol-param.json");
        // Applied last so any override, including one of the defaults above, wins.
        settings.putAll(overrides);
        return new Yano(new YanoConfig(settings));
    }

    @Test
    void aRestartContinuesTheSameChain(@TempDir Path storage) {
        // Captured from the first node to compare with the second after reopening.
        long systemStart;
        ChainTip tip;
        try (Yano first = devnet(storage)) {
            first.nodeLifecycle().start();
            await().atMost(Duration.ofSeconds(5)).until(() -> first.chainQuery().getTip()
                    .map(t -> t.blockNumber() >= 3).orElse(false));
            // Stopped before reading the tip so it cannot move.
            first.nodeLifecycle().stop();
            systemStart = first.clock().systemStartMillis();
            tip = first.chainQuery().getTip().orElseThrow();
        }
        try (Yano second = devnet(storage)) {
            // The system start time must come back unchanged from storage, so slot times line up
            // after the restart.
            assertEquals(systemStart, second.clock().systemStartMillis());
            assertEquals(tip, second.chainQuery().getTip().orElseThrow());
            second.nodeLifecycle().start();
            await().atMost(Duration.ofSeconds(5)).until(() ->
                    second.chainQuery().getTip().orElseThrow().blockNumber() > tip.blockNumber());
            // The first new block links to the old tip, so production extended the same chain.
            assertTrue(second.chainQuery().getBlockByNumber(tip.blockNumber() + 1).orElseThrow()
                    .previousBlock().equals(tip.hash()));
        }
    }

    @Test
    void aRollbackReachesTheEventStream(@TempDir Path storage) throws Exception {
        try (Yano node = devnet(storage)) {
            // Subscribed before start so the rollback event cannot be missed; only rollback events
            // are requested.
            var subscription = node.nodeEventStream().subscribe(java.util.Set.of("rollback"));
            node.nodeLifecycle().start();
            await().atMost(Duration.ofSeconds(5)).until(() -> node.chainQuery().getTip()
                    .map(t -> t.blockNumber() >= 3).orElse(false));
            node.nodeLifecycle().stop();
            // rollbackTo returns the number of blocks undone: two here, from the tip back to tip −
            // 2.
            assertEquals(2, node.chainService().rollbackTo(node.chainQuery().getTip().orElseThrow().blockNumber() - 2));
            var event = subscription.poll(Duration.ofSeconds(1));
            assertEquals("rollback", event.type());
            // The event's JSON carries the new tip's hash.
            assertTrue(event.json().contains(node.chainQuery().getTip().orElseThrow().hash()));
        }
    }

    @Test
    void aRollbackRestoresTheUtxoSet(@TempDir Path storage) {
        try (Yano node = devnet(storage)) {
            byte[] seed = TestTx.FAUCET_SEED;
            var faucet = TestTx.FAUCET;
            var genesisFunds = new Outpoint(
                    Keys.hex(Blake2b.hash256(faucet.bytes())), 0);
            // The genesis UTXO as it stands before any block.
            var before = node.utxoState().getUtxo(genesisFunds).orElseThrow();
            node.nodeLifecycle().start();
            await().atMost(Duration.ofSeconds(5)).until(() -> node.chainQuery().getTip().isPresent());
            // Recorded before submitting, so the block holding the transaction lies above it.
            long tipBefore = node.chainQuery().getTip().orElseThrow().blockNumber();
            // Spends the whole genesis UTXO: 1,000,000 to the faucet plus change back to the
            // faucet.
            byte[] tx = new TxBuilder(44, 155381).input(genesisFunds,
                    Value.lovelace(before.lovelace().longValueExact()))
                    .output(faucet, Value.lovelace(1_000_000)).change(faucet)
                    .signer(seed).build();
            String hash = node.txGateway().submitTransaction(tx);
            await().atMost(Duration.ofSeconds(5)).until(() -> node.chainQuery().getTransaction(hash).isPresent());
            node.nodeLifecycle().stop();
            // After inclusion the genesis outpoint no longer appears among the faucet's UTXOs.
            assertTrue(node.utxoState().getUtxosByAddress(faucet.toString(), 1, 10, false).stream()
                    .noneMatch(u -> u.outpoint().equals(genesisFunds)));
            // Undoes every block after tipBefore, including the one holding the transaction.
            node.chainService().rollbackTo(tipBefore);
            // The genesis UTXO is back, equal to the one read at the start.
            assertEquals(before, node.utxoState().getUtxosByAddress(faucet.toString(), 1, 10, false).get(0));
            // The transaction's first output and its record are both gone.
            assertTrue(node.utxoState().getUtxo(new Outpoint(hash, 0)).isEmpty());
            assertTrue(node.chainQuery().getTransaction(hash).isEmpty());
        }
    }
}
