/*
 * Implementers override only the callbacks they need. Applied blocks, rollbacks and changes of
 * sync state each come through their own method, carrying the new state.
 */
package org.ralvizo.api.listener;

import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainTip;

/**
 * Callbacks for chain and sync events; every callback defaults to doing nothing. They run on the
 * thread that changed the chain, so they must return quickly.
 */
public interface NodeEventListener {
    default void onBlockApplied(BlockInfo block) {}

    /** The chain was rolled back; newTip is null when no block is left. */
    default void onRollback(ChainTip newTip) {}

    default void onSyncStateChanged(boolean syncing) {}
}
