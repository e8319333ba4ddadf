// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.network;

import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Point;
import com.zenmeren.cardano.yaci.core.protocol.txsubmission.TxSource;
import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;
import org.jboss.logging.Logger;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One connection to a node-to-node server: {@link #connect} does the handshake, then a daemon
 * thread follows the server's chain into the {@link ClientListener} and another offers the
 * {@link TxSource}'s txs. Single use: to reconnect, make a new client.
 */
public final class NodeClient implements AutoCloseable {
    private static final int CONNECT_TIMEOUT_MILLIS = 5000;
    private static final long TX_POLL_MILLIS = 200;
    private static final Logger LOG = Logger.getLogger(NodeClient.class);

    private final String host;
    private final int port;
    private final long magic;
    private final ClientListener listener;
    private final TxSource txs;
    private final AtomicBoolean used = new AtomicBoolean();
    private volatile boolean closed;
    private volatile Session session;

    /** txs may be null: then no tx is offered. */
    public NodeClient(String host, int port, long protocolMagic, ClientListener listener, TxSource txs) {
        this.host = host;
        this.port = port;
        this.magic = protocolMagic;
        this.listener = listener;
        this.txs = txs;
    }

    /**
     * Connects and does the handshake, blocking until it is done; then follows the chain from the
     * best of the known points (best first; add {@link Point#ORIGIN} to start from scratch).
     * Throws {@link HandshakeRefusedException} with the server's reason on a refusal.
     */
    public void connect(List<Point> knownPoints) throws IOException {
        if (used.getAndSet(true)) {
            throw new IllegalStateException("a NodeClient connects once");
        }
        List<Point> points = List.copyOf(knownPoints);
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        Session s = new Session(socket);
        session = s;
        if (closed) {
            s.close("closed by the client");
        }
        try {
            handshake(s);
        } catch (IOException | RuntimeException e) {
            s.close(Session.reason(e));
            if (e instanceof HandshakeRefusedException refused) {
                LOG.warnf("Node-to-node server %s refused us: %s", s.peer(), refused.getMessage());
                throw refused;
            }
            throw new IOException("handshake with " + s.peer() + " failed: " + Session.reason(e), e);
        }
        Thread.ofPlatform().daemon().name("yaci-chainsync-client " + s.peer()).start(() -> follow(s, points));
        if (txs != null) {
            Thread.ofPlatform().daemon().name("yaci-txsubmission-client " + s.peer()).start(() -> offerTxs(s));
        }
    }

    public boolean isConnected() {
        Session s = session;
        return s != null && s.isOpen();
    }

    @Override
    public void close() {
        closed = true;
        Session s = session;
        if (s != null) {
            s.close("closed by the client");
        }
    }

    private void handshake(Session s) throws IOException {
        // In this stub the proposal is a list of [version, magic] pairs offering only version 1.
        // The Ouroboros node-to-node handshake proposes a CBOR map from version number to version
        // data instead.
        s.send(Session.HANDSHAKE, Cbor.encode(0L, List.of(List.of(NodeServer.VERSION, magic))));
        List<Object> m = Cbor.decode(s.receive(Session.HANDSHAKE, NodeServer.HANDSHAKE_TIMEOUT_MILLIS));
        switch (Cbor.tag(m)) {
            case 1 -> {
                if ((Long) m.get(1) != NodeServer.VERSION || (Long) m.get(2) != magic) {
                    throw new IOException("server accepted another version or magic");
                }
            }
            case 2 -> throw new HandshakeRefusedException((String) m.get(1));
            default -> throw new IOException("unexpected handshake message " + Cbor.tag(m));
        }
    }

    private void follow(Session s, List<Point> points) {
        try {
            s.send(Session.CHAIN_SYNC, Cbor.encode(4L, points.stream().map(Cbor::point).toList()));
            List<Object> m = Cbor.decode(s.receive(Session.CHAIN_SYNC, NodeServer.REPLY_TIMEOUT_MILLIS));
            if (Cbor.tag(m) == 6) {
                throw new IOException("no intersection with the server's chain (its tip: " + Cbor.tip(m.get(1)) + ")");
            } else if (Cbor.tag(m) != 5) {
                throw new IOException("unexpected chain-sync message " + Cbor.tag(m));
            }
            while (true) {
                s.send(Session.CHAIN_SYNC, Cbor.encode(0L));
                m = Cbor.decode(s.receive(Session.CHAIN_SYNC, NodeServer.REPLY_TIMEOUT_MILLIS));
                if (Cbor.tag(m) == 1) {
                    m = Cbor.decode(s.receive(Session.CHAIN_SYNC, 0)); // Await: the server answers when its chain changes.
                }
                switch (Cbor.tag(m)) {
                    case 2 -> listener.rollForward((byte[]) m.get(1), Cbor.tip(m.get(2)));
                    case 3 -> listener.rollBackward(Cbor.point(m.get(1)), Cbor.tip(m.get(2)));
                    default -> throw new IOException("unexpected chain-sync message " + Cbor.tag(m));
                }
            }
        } catch (IOException | RuntimeException e) {
            s.close(Session.reason(e));
        }
        LOG.debugf("Disconnected from %s: %s", s.peer(), s.closeReason());
        listener.disconnected(s.closeReason());
    }

    /**
     * Answers the server's requests: ids not yet announced on this connection (waiting for some
     * when the request blocks), then the bytes of the txs it asks for.
     */
    private void offerTxs(Session s) {
        Deque<TxId> unacked = new ArrayDeque<>();
        Set<TxId> announced = new HashSet<>();
        try {
            s.send(Session.TX_SUBMISSION, Cbor.encode(6L));
            while (true) {
                List<Object> m = Cbor.decode(s.receive(Session.TX_SUBMISSION, 0));
                switch (Cbor.tag(m)) {
                    case 0 -> {
                        long ack = (Long) m.get(2);
                        if (ack > unacked.size()) {
                            throw new IOException("server acknowledged " + ack + " of " + unacked.size() + " tx ids");
                        }
                        for (long i = 0; i < ack; i++) {
                            txs.acknowledged(unacked.poll());
                        }
                        List<Object> fresh = fresh(announced, (Long) m.get(3));
                        while ((Boolean) m.get(1) && fresh.isEmpty()) {
                            Thread.sleep(TX_POLL_MILLIS);
                            if (!s.isOpen()) {
                                throw new IOException(s.closeReason());
                            }
                            fresh = fresh(announced, (Long) m.get(3));
                        }
                        fresh.forEach(e -> unacked.add(new TxId((byte[]) ((List<?>) e).get(0))));
                        s.send(Session.TX_SUBMISSION, Cbor.encode(1L, fresh));
                    }
                    case 2 -> {
                        List<Object> bodies = new ArrayList<>();
                        for (Object id : (List<?>) m.get(1)) {
                            // A tx that is no longer pending is answered with an empty byte
                            // string, which the server skips. In the Ouroboros tx-submission
                            // protocol such a tx is simply left out of MsgReplyTxs.
                            byte[] tx = txs.txBytes(new TxId((byte[]) id));
                            bodies.add(tx == null ? new byte[0] : tx);
                        }
                        s.send(Session.TX_SUBMISSION, Cbor.encode(3L, bodies));
                    }
                    default -> throw new IOException("unexpected tx-submission message " + Cbor.tag(m));
                }
            }
        } catch (IOException | RuntimeException | InterruptedException e) {
            s.close(Session.reason(e));
        }
    }

    /** Up to max pending txs not yet announced, as [id, size] entries; forgets txs no longer pending. */
    private List<Object> fresh(Set<TxId> announced, long max) {
        Map<TxId, Integer> pending = txs.pendingTxs();
        announced.retainAll(pending.keySet());
        List<Object> fresh = new ArrayList<>();
        for (Map.Entry<TxId, Integer> e : pending.entrySet()) {
            if (fresh.size() >= max) {
                break;
            }
            if (announced.add(e.getKey())) {
                fresh.add(List.of(e.getKey().getTxId(), e.getValue()));
            }
        }
        return fresh;
    }
}
