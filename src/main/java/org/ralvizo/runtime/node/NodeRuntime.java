/*
 * Implements the API's NodeLifecycle by delegating to the kernel, the config, the chain query and
 * the event bus. The upstream client and the peer server are looked up as optional kernel
 * subsystems on every call. When either is not registered, status reports a null upstream and no
 * peers, and syncing and server-running report false. Running means the kernel state is exactly
 * RUNNING; start and stop go straight to the kernel.
 */
package org.ralvizo.runtime.node;

import java.util.List;
import java.util.Optional;

import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.config.NodeConfig;
import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.NodePeers;
import org.ralvizo.api.model.NodeStatus;
import org.ralvizo.api.model.UpstreamStatus;
import org.ralvizo.runtime.events.NodeEventBus;
import org.ralvizo.runtime.kernel.KernelState;
import org.ralvizo.runtime.kernel.NodeKernel;
import org.ralvizo.runtime.network.PeerServer;
import org.ralvizo.runtime.network.UpstreamClient;

/**
 * The node's lifecycle as the API sees it: the kernel's state, the upstream and the chain tip.
 */
public class NodeRuntime implements NodeLifecycle {
    private final NodeKernel kernel;
    private final YanoConfig config;
    private final ChainQuery chain;
    private final NodeEventBus events;

    public NodeRuntime(NodeKernel kernel, YanoConfig config, ChainQuery chain, NodeEventBus events) {
        this.kernel = kernel;
        this.config = config;
        this.chain = chain;
        this.events = events;
    }

    @Override
    public NodeStatus getStatus() {
        // The tip is null while the chain is empty; upstream is null when no upstream client is
        // registered.
        return new NodeStatus(kernel.state().name(), isRunning(), isSyncing(), isServerRunning(),
                config.getNetwork(), config.getProtocolMagic(), chain.getTip().orElse(null), upstream());
    }

    @Override
    public NodePeers getPeers() {
        // Lists only inbound peers past the handshake; the upstream is reported separately.
        return new NodePeers(upstream(), server().map(PeerServer::peers).orElse(List.of()));
    }

    private UpstreamStatus upstream() {
        return upstreamClient().map(UpstreamClient::status).orElse(null);
    }

    private Optional<UpstreamClient> upstreamClient() {
        return kernel.subsystem(UpstreamClient.class);
    }

    private Optional<PeerServer> server() {
        return kernel.subsystem(PeerServer.class);
    }

    @Override
    public NodeConfig getConfig() {
        return config;
    }

    @Override
    public boolean isRunning() {
        return kernel.state() == KernelState.RUNNING;
    }

    @Override
    public boolean isSyncing() {
        return upstreamClient().map(UpstreamClient::isSyncing).orElse(false);
    }

    @Override
    public boolean isServerRunning() {
        return server().map(PeerServer::isRunning).orElse(false);
    }

    @Override
    public void start() {
        kernel.start();
    }

    @Override
    public void stop() {
        kernel.stop();
    }

    @Override
    public void addNodeEventListener(NodeEventListener listener) {
        // Listeners are held by the event bus, which receives the node's block, rollback and
        // sync-state events.
        events.add(listener);
    }

    @Override
    public void removeNodeEventListener(NodeEventListener listener) {
        events.remove(listener);
    }
}
