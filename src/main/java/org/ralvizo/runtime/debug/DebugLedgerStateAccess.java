/*
 * Gives debug code the UTXO state and an optional default account state store.
 */
package org.ralvizo.runtime.debug;

import java.util.Optional;

import org.ralvizo.api.utxo.UtxoState;
import org.ralvizo.ledgerstate.DefaultAccountStateStore;

public interface DebugLedgerStateAccess {
  Optional<DefaultAccountStateStore> getDefaultAccountStateStore();

  UtxoState getUtxoState();
}
