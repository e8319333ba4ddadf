/*
 * Owns the library's NodeServer and acts as its listener; the server is created on start and
 * closed on stop. Each connected client gets its own PeerTxHandler, kept in a concurrent map under
 * its client id until it disconnects. offered and received look the handler up and throw once the
 * client is gone. The node's block and rollback events only signal the server, so followers
 * waiting at the tip are sent the change. server is volatile, so health, peers and chainChanged
 * read it without the lock that start and stop take.
 */
package org.ralvizo.runtime.network;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.zenmeren.cardano.yaci.core.network.NodeServer;
import com.zenmeren.cardano.yaci.core.network.ServerListener;
import com.zenmeren.cardano.yaci.core.protocol.txsubmission.messges.TxId;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainTip;
import org.ralvizo.runtime.chain.ChainStore;
import org.ralvizo.runtime.handlers.TxSubmissionHandler;
import org.ralvizo.runtime.kernel.Subsystem;
import org.ralvizo.runtime.kernel.SubsystemHealth;
import org.ralvizo.runtime.tx.TxService;

/**
 * The node-to-node server ({@code yano.server.*}): serves the chain store to followers, wakes them
 * on every block and rollback, and takes each client's txs through its own {@link PeerTxHandler}.
 */
public final class PeerServer implements Subsystem, ServerListener, NodeEventListener {
    private final int port;
    private final long magic;
    private final ChainStore chain;
    private final TxService txs;
    private final Map<String, TxSubmissionHandler> handlers = new ConcurrentHashMap<>();
    private volatile NodeServer server;

    public PeerServer(int port, long magic, ChainStore chain, TxService txs) {
        this.port = port;
        this.magic = magic;
        this.chain = chain;
        this.txs = txs;
    }

    @Override
    public String name() {
        return "node-server";
    }

    @Override
    public synchronized void start() {
        // A second start while running does nothing.
        if (server != null) {
            return;
        }
        NodeServer s = new NodeServer(port, magic, new ChainStoreProvider(chain), this);
        try {
            s.start();
        } catch (IOException e) {
            throw new IllegalStateException("node-to-node server cannot listen on port " + port + ": " + e.getMessage(), e);
        }
        // Assigned only after listening succeeds, so a failed start leaves the server null and
        // start can be tried again.
        server = s;
    }

    @Override
    public synchronized void stop() {
        NodeServer s = server;
        // Cleared before closing, so concurrent health, peers or chainChanged calls already see it
        // as stopped.
        server = null;
        if (s != null) {
            s.close();
        }
    }

    @Override
    public SubsystemHealth health() {
        // Reads the volatile field once, so the null check and the port and peer calls use the
        // same instance.
        NodeServer s = server;
        return new SubsystemHealth(name(), s != null, s == null ? "stopped"
                : "listening on port " + s.port() + ", " + s.peers().size() + " peers");
    }

    public boolean isRunning() {
        return server != null;
    }

    /** Inbound peers past the handshake, as host:port. */
    public List<String> peers() {
        NodeServer s = server;
        return s == null ? List.of() : s.peers();
    }

    @Override
    public void onBlockApplied(BlockInfo block) {
        chainChanged();
    }

    @Override
    public void onRollback(ChainTip newTip) {
        chainChanged();
    }

    private void chainChanged() {
        NodeServer s = server;
        if (s != null) {
            s.chainChanged();
        }
    }

    @Override
    public void connected(String clientId) {
        // A new handler for each connection. A client id seen again replaces the earlier handler
        // in the map.
        TxSubmissionHandler handler = new PeerTxHandler(clientId, txs, chain);
        handlers.put(clientId, handler);
        handler.onClientConnected(clientId);
    }

    @Override
    public void disconnected(String clientId, String reason) {
        TxSubmissionHandler handler = handlers.remove(clientId);
        if (handler != null) {
            handler.onClientDisconnected(clientId);
        }
    }

    @Override
    public Collection<TxId> offered(String clientId, Map<TxId, Integer> ids) {
        TxSubmissionHandler handler = handler(clientId);
        handler.handleTransactionIds(ids);
        // The handler first sees the whole announcement. Only the ids it still wants are returned
        // for the library to request.
        return ids.keySet().stream().filter(handler::shouldRequestTransaction).toList();
    }

    @Override
    public void received(String clientId, TxId id, byte[] tx) {
        handler(clientId).handleTransaction(id, tx);
    }

    private TxSubmissionHandler handler(String clientId) {
        TxSubmissionHandler handler = handlers.get(clientId);
        if (handler == null) {
            throw new IllegalStateException("peer " + clientId + " is gone");
        }
        return handler;
    }
}
