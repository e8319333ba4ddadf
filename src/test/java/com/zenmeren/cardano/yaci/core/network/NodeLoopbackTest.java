package com.zenmeren.cardano.yaci.core.network;

import com.zenmeren.cardano.yaci.core.protocol.chainsync.ChainProvider;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Point;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Tip;
import com.zenmeren.cardano.yaci.core.protocol.txsubmission.TxSource;
import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;
import org.junit.jupiter.api.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class NodeLoopbackTest {
    private final BlockingQueue<String> peerEvents = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> chainEvents = new LinkedBlockingQueue<>();
    private final MemChain chain = new MemChain();

    @Test
    void handshakeAcceptsTheSameMagicAndRefusesAnotherWithItsReason() throws Exception {
        try (NodeServer server = server(); NodeClient good = client(server, 42, null); NodeClient bad = client(server, 1, null)) {
            good.connect(List.of(Point.ORIGIN));
            assertTrue(good.isConnected());
            assertTrue(next(peerEvents).startsWith("connected 127.0.0.1:"));

            IOException e = assertThrows(HandshakeRefusedException.class, () -> bad.connect(List.of(Point.ORIGIN)));
            assertEquals("network magic mismatch: server has 42, client asked for 1", e.getMessage());
            assertTrue(next(peerEvents).endsWith(" " + e.getMessage()), "server side refused with the same reason");
            assertFalse(bad.isConnected());
            assertEquals(1, server.peers().size());
        }
    }

    @Test
    void chainSyncIntersectsFollowsAwaitsAndRollsBack() throws Exception {
        chain.add(block(1, "a"));
        chain.add(block(2, "a"));
        try (NodeServer server = server(); NodeClient client = client(server, 42, null)) {
            client.connect(List.of(new Point(99, "ff".repeat(32)), block(1, "a").point(), Point.ORIGIN));
            assertEquals("back 10 tip 2", next(chainEvents));
            assertEquals("fwd block2a tip 2", next(chainEvents));
            assertNull(chainEvents.poll(300, TimeUnit.MILLISECONDS), "at the tip the client waits");

            chain.add(block(3, "a"));
            server.chainChanged();
            assertEquals("fwd block3a tip 3", next(chainEvents));

            chain.blocks.set(2, block(3, "b"));
            server.chainChanged();
            assertEquals("back 20 tip 3", next(chainEvents));
            assertEquals("fwd block3b tip 3", next(chainEvents));
        }
        assertTrue(next(chainEvents).startsWith("down "));
    }

    @Test
    void txSubmissionFetchesTheWantedTxsIntoTheCallback() throws Exception {
        Map<TxId, Integer> pending = new LinkedHashMap<>();
        TxSource source = new TxSource() {
            public Map<TxId, Integer> pendingTxs() {
                synchronized (pending) {
                    return new LinkedHashMap<>(pending);
                }
            }

            public byte[] txBytes(TxId id) {
                return id.getTxId();
            }

            public void acknowledged(TxId id) {
                peerEvents.add("acked " + id);
            }
        };
        try (NodeServer server = server(); NodeClient client = client(server, 42, source)) {
            client.connect(List.of(Point.ORIGIN));
            next(peerEvents); // connected
            Thread.sleep(300); // The server's blocking request waits for txs.
            synchronized (pending) {
                pending.put(new TxId(new byte[] {1, 1}), 2);
                pending.put(new TxId(new byte[] {2, 2}), 2);
            }
            assertEquals("offered {0101=2, 0202=2}", next(peerEvents));
            assertEquals("received 0101 0101", next(peerEvents));
            assertEquals("acked 0101", next(peerEvents));
            assertEquals("acked 0202", next(peerEvents));
        }
    }

    private static String next(BlockingQueue<String> events) throws InterruptedException {
        String event = events.poll(5, TimeUnit.SECONDS);
        assertTrue(event != null, "an event within 5 s");
        return event;
    }

    private NodeServer server() throws IOException {
        NodeServer server = new NodeServer(0, 42, chain, new ServerListener() {
            public Collection<TxId> offered(String clientId, Map<TxId, Integer> ids) {
                peerEvents.add("offered " + ids);
                return ids.keySet().stream().filter(id -> id.getTxId()[0] == 1).toList();
            }

            public void received(String clientId, TxId id, byte[] tx) {
                peerEvents.add("received " + id + " " + new TxId(tx));
            }

            public void connected(String clientId) {
                peerEvents.add("connected " + clientId);
            }

            public void refused(String clientId, String reason) {
                peerEvents.add("refused " + clientId + " " + reason);
            }
        });
        server.start();
        return server;
    }

    private NodeClient client(NodeServer server, long magic, TxSource txs) {
        return new NodeClient("127.0.0.1", server.port(), magic, new ClientListener() {
            public void rollForward(byte[] block, Tip tip) {
                chainEvents.add("fwd " + new String(block) + " tip " + tip.blockNo());
            }

            public void rollBackward(Point point, Tip tip) {
                chainEvents.add("back " + point.slot() + " tip " + tip.blockNo());
            }

            public void disconnected(String reason) {
                chainEvents.add("down " + reason);
            }
        }, txs);
    }

    private static ChainProvider.Block block(int number, String fork) {
        return new ChainProvider.Block(new Point(number * 10L, "%062x%s%s".formatted(number, fork, fork)),
                ("block" + number + fork).getBytes());
    }

    /** A chain in memory; blocks are numbered from 1. */
    private static final class MemChain implements ChainProvider {
        final List<Block> blocks = new java.util.concurrent.CopyOnWriteArrayList<>();

        void add(Block block) {
            blocks.add(block);
        }

        public Tip tip() {
            return blocks.isEmpty() ? new Tip(Point.ORIGIN, 0) : new Tip(blocks.getLast().point(), blocks.size());
        }

        public Point findIntersection(List<Point> points) {
            return points.stream().filter(p -> p.isOrigin() || index(p) >= 0).findFirst().orElse(null);
        }

        public Block nextBlock(Point point) {
            int index = point.isOrigin() ? -1 : index(point);
            int next = point.isOrigin() ? 0 : index < 0 ? blocks.size() : index + 1;
            return next < blocks.size() ? blocks.get(next) : null;
        }

        private int index(Point point) {
            List<Point> points = new ArrayList<>();
            blocks.forEach(b -> points.add(b.point()));
            return points.indexOf(point);
        }
    }
}
