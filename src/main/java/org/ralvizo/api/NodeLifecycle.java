/*
 * Controls and inspects the node: status, peers, configuration, its running, syncing and server
 * flags, and event-listener registration.
 */
package org.ralvizo.api;

import org.ralvizo.api.config.NodeConfig;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.NodePeers;
import org.ralvizo.api.model.NodeStatus;

/**
 * Starts and stops the node and reports its state.
 */
public interface NodeLifecycle {
    NodeStatus getStatus();

    NodePeers getPeers();

    NodeConfig getConfig();

    boolean isRunning();

    boolean isSyncing();

    boolean isServerRunning();

    void start();

    void stop();

    void addNodeEventListener(NodeEventListener listener);

    void removeNodeEventListener(NodeEventListener listener);
}
