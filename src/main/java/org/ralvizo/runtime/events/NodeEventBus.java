/*
 * Delivers block, rollback and sync events synchronously to each registered listener, in
 * registration order and on the caller's thread. A listener that throws a RuntimeException is
 * logged and the remaining listeners still run; Errors are not caught.
 */
package org.ralvizo.runtime.events;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.jboss.logging.Logger;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainTip;

/**
 * Hands node events to the registered listeners; a failing listener is logged and skipped.
 */
public final class NodeEventBus {
    private static final Logger LOG = Logger.getLogger(NodeEventBus.class);

    /**
     * Copy-on-write, so listeners may be added or removed while an event is being delivered; each
     * delivery sees the list as it was when the delivery began.
     */
    private final List<NodeEventListener> listeners = new CopyOnWriteArrayList<>();

    public void add(NodeEventListener listener) {
        listeners.add(listener);
    }

    public void remove(NodeEventListener listener) {
        listeners.remove(listener);
    }

    public void blockApplied(BlockInfo block) {
        fire(l -> l.onBlockApplied(block));
    }

    public void rolledBack(ChainTip newTip) {
        fire(l -> l.onRollback(newTip));
    }

    public void syncStateChanged(boolean syncing) {
        fire(l -> l.onSyncStateChanged(syncing));
    }

    private void fire(Consumer<NodeEventListener> call) {
        for (NodeEventListener listener : listeners) {
            try {
                call.accept(listener);
            } catch (RuntimeException e) {
                LOG.warnf(e, "node event listener %s failed", listener);
            }
        }
    }
}
