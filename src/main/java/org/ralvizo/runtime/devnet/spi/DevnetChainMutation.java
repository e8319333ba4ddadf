/*
 * Rolls a devnet chain back to a given target and returns the outcome.
 */
package org.ralvizo.runtime.devnet.spi;

import org.ralvizo.api.model.DevnetRollbackResult;
import org.ralvizo.api.model.DevnetRollbackTarget;

public interface DevnetChainMutation {
  DevnetRollbackResult rollback(DevnetRollbackTarget target);
}
