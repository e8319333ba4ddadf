// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.network;

import com.zenmeren.cardano.yaci.core.protocol.chainsync.ChainProvider;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Point;
import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;
import org.jboss.logging.Logger;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Listens for node-to-node clients. Per client: a thread that runs the handshake (refusing
 * another network magic) and then answers chain-sync from the {@link ChainProvider}, and a thread
 * that pulls the client's txs by tx-submission into the {@link ServerListener}.
 */
public final class NodeServer implements AutoCloseable {
    static final long VERSION = 1;
    static final long HANDSHAKE_TIMEOUT_MILLIS = 10_000;
    static final long REPLY_TIMEOUT_MILLIS = 30_000;
    private static final int MAX_TX_IDS = 100;
    private static final int HISTORY = 2160;
    private static final Logger LOG = Logger.getLogger(NodeServer.class);

    private final int port;
    private final long magic;
    private final ChainProvider chain;
    private final ServerListener listener;
    private final Set<Session> sessions = ConcurrentHashMap.newKeySet();
    private final Set<String> peers = ConcurrentHashMap.newKeySet();
    private final Object changed = new Object();
    private long version;
    private ServerSocket server;

    /** Port 0 takes a free port (see {@link #port()}). */
    public NodeServer(int port, long protocolMagic, ChainProvider chain, ServerListener listener) {
        this.port = port;
        this.magic = protocolMagic;
        this.chain = chain;
        this.listener = listener;
    }

    /** Binds the port and starts accepting on a daemon thread. */
    public synchronized void start() throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        ServerSocket s = new ServerSocket(port);
        server = s;
        Thread.ofPlatform().daemon().name("yaci-server " + s.getLocalPort()).start(() -> accept(s));
        LOG.infof("Node-to-node server listening on port %d (magic %d)", s.getLocalPort(), magic);
    }

    public synchronized int port() {
        return server.getLocalPort();
    }

    /** The clients past the handshake, as host:port. */
    public List<String> peers() {
        return List.copyOf(peers);
    }

    /** Wakes the followers waiting at the tip; call after every block added or rollback. */
    public void chainChanged() {
        synchronized (changed) {
            version++;
            changed.notifyAll();
        }
    }

    /** Stops accepting and drops every client. */
    @Override
    public synchronized void close() {
        if (server != null) {
            try {
                server.close();
            } catch (IOException ignored) {
                // Nothing more to release.
            }
        }
        sessions.forEach(s -> s.close("server closed"));
    }

    private void accept(ServerSocket s) {
        while (!s.isClosed()) {
            try {
                Socket socket = s.accept();
                Thread.ofPlatform().daemon().name("yaci-chainsync-server").start(() -> serve(socket, s));
            } catch (IOException e) {
                if (!s.isClosed()) {
                    LOG.warnf("Accepting a node-to-node client failed: %s", Session.reason(e));
                }
            }
        }
    }

    private void serve(Socket socket, ServerSocket server) {
        Session session;
        try {
            session = new Session(socket);
        } catch (IOException e) {
            LOG.debugf("Dropped a client before its session: %s", Session.reason(e));
            return;
        }
        String id = session.peer();
        Thread.currentThread().setName("yaci-chainsync-server " + id);
        sessions.add(session);
        if (server.isClosed()) {
            session.close("server closed"); // close() may have missed it.
        }
        try {
            String refusal = handshake(session);
            if (refusal != null) {
                LOG.warnf("Refused node-to-node client %s: %s", id, refusal);
                listener.refused(id, refusal);
                session.receive(Session.HANDSHAKE, HANDSHAKE_TIMEOUT_MILLIS); // Until the client hangs up.
                return;
            }
            peers.add(id);
            LOG.infof("Node-to-node client %s connected", id);
            listener.connected(id);
            Thread.ofPlatform().daemon().name("yaci-txsubmission-server " + id).start(() -> pullTxs(session, id));
            serveChain(session);
        } catch (IOException | RuntimeException e) {
            session.close(Session.reason(e));
        } finally {
            session.close("done");
            sessions.remove(session);
            if (peers.remove(id)) {
                LOG.infof("Node-to-node client %s disconnected: %s", id, session.closeReason());
                listener.disconnected(id, session.closeReason());
            }
        }
    }

    /** Null when accepted, else the reason sent with the refusal. */
    private String handshake(Session session) throws IOException {
        List<Object> m = Cbor.decode(session.receive(Session.HANDSHAKE, HANDSHAKE_TIMEOUT_MILLIS));
        if (Cbor.tag(m) != 0) {
            throw new IOException("expected a version proposal");
        }
        String refusal = "no common version: we speak " + VERSION;
        for (Object o : (List<?>) m.get(1)) {
            List<?> proposal = (List<?>) o;
            if ((Long) proposal.get(0) == VERSION) {
                long theirs = (Long) proposal.get(1);
                refusal = theirs == magic ? null : "network magic mismatch: server has " + magic + ", client asked for " + theirs;
            }
        }
        // The refusal here carries the plain text reason. The Ouroboros handshake's MsgRefuse
        // instead carries a structured reason, such as the unsupported versions or a version with
        // a decode or refusal message.
        session.send(Session.HANDSHAKE, refusal == null ? Cbor.encode(1L, VERSION, magic) : Cbor.encode(2L, refusal));
        return refusal;
    }

    /** Answers FindIntersect and RequestNext until the session ends. */
    private void serveChain(Session session) throws IOException {
        Deque<Point> sent = new ArrayDeque<>(); // Points the client was given, newest first.
        sent.push(Point.ORIGIN);
        boolean rollBack = true; // The first reply after an intersection names it.
        while (true) {
            List<Object> m = Cbor.decode(session.receive(Session.CHAIN_SYNC, 0));
            switch (Cbor.tag(m)) {
                case 4 -> {
                    List<Point> points = new ArrayList<>();
                    ((List<?>) m.get(1)).forEach(p -> points.add(Cbor.point(p)));
                    Point found = points.isEmpty() ? null : chain.findIntersection(points);
                    if (found == null) {
                        session.send(Session.CHAIN_SYNC, Cbor.encode(6L, Cbor.tip(chain.tip())));
                    } else {
                        sent.clear();
                        sent.push(found);
                        rollBack = true;
                        session.send(Session.CHAIN_SYNC, Cbor.encode(5L, Cbor.point(found), Cbor.tip(chain.tip())));
                    }
                }
                case 0 -> {
                    boolean awaiting = false;
                    while (true) {
                        long seen;
                        synchronized (changed) {
                            seen = version;
                        }
                        byte[] reply = rollBack ? rollBackTo(sent.peek()) : next(sent);
                        if (reply != null) {
                            session.send(Session.CHAIN_SYNC, reply);
                            rollBack = false;
                            break;
                        }
                        if (!awaiting) {
                            session.send(Session.CHAIN_SYNC, Cbor.encode(1L));
                            awaiting = true;
                        }
                        awaitChange(session, seen);
                    }
                }
                default -> throw new IOException("unexpected chain-sync message " + Cbor.tag(m));
            }
        }
    }

    /** RollForward to the block after the client's point, a RollBackward if that point left the chain, or null at the tip. */
    private byte[] next(Deque<Point> sent) {
        ChainProvider.Block block = chain.nextBlock(sent.peek());
        if (block != null) {
            sent.push(block.point());
            if (sent.size() > HISTORY) {
                sent.removeLast();
            }
            // In this stub, RollForward carries the whole block bytes. Node-to-node chain-sync in
            // Cardano sends only headers and leaves bodies to block-fetch.
            return Cbor.encode(2L, block.bytes(), Cbor.tip(chain.tip()));
        }
        if (chain.findIntersection(List.of(sent.peek())) != null) {
            return null;
        }
        List<Point> candidates = new ArrayList<>(sent);
        candidates.add(Point.ORIGIN);
        Point fork = chain.findIntersection(candidates);
        while (!sent.isEmpty() && !sent.peek().equals(fork)) {
            sent.pop();
        }
        if (sent.isEmpty()) {
            sent.push(fork);
        }
        return rollBackTo(fork);
    }

    private byte[] rollBackTo(Point point) {
        return Cbor.encode(3L, Cbor.point(point), Cbor.tip(chain.tip()));
    }

    private void awaitChange(Session session, long seen) throws IOException {
        synchronized (changed) {
            while (version == seen) {
                if (!session.isOpen()) {
                    throw new IOException(session.closeReason());
                }
                try {
                    changed.wait(1000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw new IOException("interrupted");
                }
            }
        }
    }

    /**
     * Tx-submission after the client's Init: blocking requests for up to {@value #MAX_TX_IDS}
     * ids, each acknowledging the previous round's ids once their wanted txs were fetched.
     */
    private void pullTxs(Session session, String id) {
        try {
            if (Cbor.tag(Cbor.decode(session.receive(Session.TX_SUBMISSION, 0))) != 6) {
                throw new IOException("expected tx-submission Init");
            }
            long ack = 0;
            while (true) {
                session.send(Session.TX_SUBMISSION, Cbor.encode(0L, true, ack, MAX_TX_IDS));
                List<Object> m = Cbor.decode(session.receive(Session.TX_SUBMISSION, 0));
                List<?> reply = (List<?>) m.get(1);
                if (Cbor.tag(m) != 1 || reply.isEmpty() || reply.size() > MAX_TX_IDS) {
                    throw new IOException("expected 1 to " + MAX_TX_IDS + " tx ids");
                }
                Map<TxId, Integer> ids = new LinkedHashMap<>();
                for (Object o : reply) {
                    List<?> entry = (List<?>) o;
                    ids.put(new TxId((byte[]) entry.get(0)), Math.toIntExact((Long) entry.get(1)));
                }
                List<TxId> wanted = listener.offered(id, Collections.unmodifiableMap(ids)).stream().filter(ids::containsKey).toList();
                if (!wanted.isEmpty()) {
                    session.send(Session.TX_SUBMISSION, Cbor.encode(2L, wanted.stream().map(TxId::getTxId).toList()));
                    List<Object> txs = Cbor.decode(session.receive(Session.TX_SUBMISSION, REPLY_TIMEOUT_MILLIS));
                    List<?> bodies = (List<?>) txs.get(1);
                    if (Cbor.tag(txs) != 3 || bodies.size() != wanted.size()) {
                        throw new IOException("expected " + wanted.size() + " txs");
                    }
                    for (int i = 0; i < bodies.size(); i++) {
                        byte[] tx = (byte[]) bodies.get(i);
                        // Empty bodies are how this stub's client marks txs it no longer has. The
                        // Ouroboros protocol omits such txs from the reply instead.
                        if (tx.length > 0) {
                            received(id, wanted.get(i), tx);
                        }
                    }
                }
                ack = reply.size();
            }
        } catch (IOException | RuntimeException e) {
            session.close(Session.reason(e));
        }
    }

    private void received(String clientId, TxId id, byte[] tx) {
        try {
            listener.received(clientId, id, tx);
        } catch (RuntimeException e) {
            LOG.debugf("Tx %s from %s not taken: %s", id, clientId, Session.reason(e));
        }
    }
}
