/*
 * Runs two devnet nodes in one JVM: a producer serving on a free loopback port and a follower
 * syncing from it. The follower must copy the producer's blocks and relay a submitted transaction
 * until it is included. It must follow a rollback onto a new fork, report a lost upstream and
 * recover from it, and be refused when its network magic differs. Each test gets its own temp
 * directory and port, and both nodes are closed by try-with-resources, follower first.
 */
package org.ralvizo.runtime.assembly;

import static org.awaitility.Awaitility.await;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.UpstreamStatus;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.app.api.TestTx;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.kernel.SubsystemHealth;
import org.ralvizo.runtime.ledger.tx.TxBuilder;
import org.ralvizo.runtime.ledger.tx.Value;

/** A devnet producer serving its chain on a loopback port and a follower of it, in one JVM. */
class PeersTest {
    /**
     * Upper bound for every wait on network sync.
     */
    private static final Duration WAIT = Duration.ofSeconds(15);

    @TempDir
    Path dir;
    /**
     * Chosen once per test instance and shared by the producer's server setting and the follower's
     * remote setting.
     */
    private final int port = freePort();

    @Test
    void theFollowerFollowsTheProducersChain() {
        try (Yano producer = producer(); Yano follower = follower(42)) {
            producer.nodeLifecycle().start();
            follower.nodeLifecycle().start();
            // The same block at the same time: the follower aligns its clock once it reaches the tip.
            await().atMost(WAIT).until(() -> tipNumber(follower) >= 5
                    && follower.chainQuery().getBlockByNumber(5).equals(producer.chainQuery().getBlockByNumber(5)));
            // Block production is disabled on the follower.
            assertTrue(follower.blockProducer().isEmpty());
            assertTrue(follower.nodeLifecycle().isSyncing());
            assertTrue(producer.nodeLifecycle().isServerRunning());
            // Exactly one inbound peer: the follower.
            assertEquals(1, producer.nodeLifecycle().getPeers().inbound().size());
        }
    }

    @Test
    void aTxSubmittedToTheFollowerIsIncludedByTheProducer() {
        try (Yano producer = producer(); Yano follower = follower(42)) {
            producer.nodeLifecycle().start();
            follower.nodeLifecycle().start();
            // The genesis UTXO paying the faucet: its outpoint id is the Blake2b-256 hash of the
            // faucet address bytes, at index 0.
            var genesisFunds = new Outpoint(Keys.hex(Blake2b.hash256(TestTx.FAUCET.bytes())), 0);
            long funds = follower.utxoState().getUtxo(genesisFunds).orElseThrow().lovelace().longValueExact();
            // Spends the whole genesis amount, paying 1,000,000 to the faucet and sending the
            // change back to it.
            byte[] tx = new TxBuilder(44, 155381).input(genesisFunds, Value.lovelace(funds))
                    .output(TestTx.FAUCET, Value.lovelace(1_000_000)).change(TestTx.FAUCET).signer(TestTx.FAUCET_SEED).build();
            // Submitted to the follower, which produces no blocks, so inclusion means the producer
            // received it.
            String hash = follower.txGateway().submitTransaction(tx);
            await().atMost(WAIT).until(() -> follower.chainQuery().getTransaction(hash).isPresent());
            // Both nodes must place the transaction in the same block.
            assertEquals(producer.chainQuery().getTransaction(hash).orElseThrow().blockHash(),
                    follower.chainQuery().getTransaction(hash).orElseThrow().blockHash());
        }
    }

    @Test
    void aRollbackOnTheProducerIsFollowed() {
        try (Yano producer = producer(); Yano follower = follower(42)) {
            producer.nodeLifecycle().start();
            follower.nodeLifecycle().start();
            await().atMost(WAIT).until(() -> tipNumber(follower) >= 5);
            // Keeps two blocks below the follower's tip; the follower's block at kept + 1 is the
            // one the rollback replaces.
            long kept = tipNumber(follower) - 2;
            String replaced = follower.chainQuery().getBlockByNumber(kept + 1).orElseThrow().hash();
            // The producer keeps running, so it builds a new block kept + 1 on the shortened
            // chain.
            producer.chainService().rollbackTo(kept);
            // Waits until the follower holds the producer's new block at kept + 1; the next
            // assertion requires it to differ from the replaced one.
            await().atMost(WAIT).until(() -> producer.chainQuery().getBlockByNumber(kept + 1).isPresent()
                    && follower.chainQuery().getBlockByNumber(kept + 1).equals(producer.chainQuery().getBlockByNumber(kept + 1)));
            assertNotEquals(replaced, follower.chainQuery().getBlockByNumber(kept + 1).map(BlockInfo::hash).orElseThrow());
        }
    }

    @Test
    void aLostUpstreamIsReportedAndFollowedAgainWhenItReturns() {
        try (Yano producer = producer(); Yano follower = follower(42)) {
            // Sync-state transitions in the order the follower reports them; the listener is added
            // before start so the first transition is caught.
            List<Boolean> syncing = new CopyOnWriteArrayList<>();
            follower.nodeLifecycle().addNodeEventListener(new NodeEventListener() {
                public void onSyncStateChanged(boolean now) {
                    syncing.add(now);
                }
            });
            producer.nodeLifecycle().start();
            follower.nodeLifecycle().start();
            await().atMost(WAIT).until(() -> tipNumber(follower) >= 2);
            producer.nodeLifecycle().stop();
            // Once the producer stops, the follower must mark the upstream disconnected and keep
            // an error.
            await().atMost(WAIT).until(() -> !upstream(follower).connected());
            assertTrue(upstream(follower).error() != null);
            SubsystemHealth health = follower.kernel().health().stream()
                    .filter(h -> h.name().equals("upstream-client")).findFirst().orElseThrow();
            // The upstream-client subsystem must report unhealthy; its detail is used as the
            // assertion message.
            assertFalse(health.healthy(), health.detail());
            // The producer's tip at the stop; after the restart the follower must pass it by more
            // than two blocks.
            long stoppedAt = tipNumber(producer);
            producer.nodeLifecycle().start();
            await().atMost(WAIT).until(() -> tipNumber(follower) > stoppedAt + 2);
            assertTrue(upstream(follower).connected());
            // Syncing on connect, off when lost, on again after reconnecting.
            assertEquals(List.of(true, false, true), syncing);
        }
    }

    @Test
    void aNodeWithAnotherMagicIsRefusedAtHandshake() {
        try (Yano producer = producer(); Yano follower = follower(7)) {
            producer.nodeLifecycle().start();
            follower.nodeLifecycle().start();
            // The follower asks for magic 7 while the producer runs 42, the default set in
            // devnet().
            await().atMost(WAIT).until(() -> upstream(follower).error() != null);
            assertEquals("handshake refused: network magic mismatch: server has 42, client asked for 7",
                    upstream(follower).error());
            assertFalse(upstream(follower).connected());
            // A refused handshake leaves no inbound peer.
            assertTrue(producer.nodeLifecycle().getPeers().inbound().isEmpty());
        }
    }

    private Yano producer() {
        // Serves its chain on the shared port, storing under dir/producer.
        return YanoRuntimeTest.devnet(dir.resolve("producer"), Map.of("yano.server.enabled", true, "yano.server.port", port));
    }

    private Yano follower(long magic) {
        return YanoRuntimeTest.devnet(dir.resolve("follower"), Map.of("yano.block-producer.enabled", false,
                "yano.client.enabled", true, "yano.remote.host", "127.0.0.1", "yano.remote.port", port,
                "yano.remote.protocol-magic", magic, "yano.dev-mode", true));
    }

    private static long tipNumber(Yano node) {
        // Returns -1 when the node has no tip yet, so comparisons such as >= 5 simply stay false.
        return node.chainQuery().getTip().map(t -> t.blockNumber()).orElse(-1L);
    }

    private static UpstreamStatus upstream(Yano node) {
        return node.nodeLifecycle().getStatus().upstream();
    }

    private static int freePort() {
        // Port 0 lets the OS pick a free port; the socket is closed before the node binds to it.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
