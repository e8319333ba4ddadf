/*
 * Holds the string names of the RocksDB column families used for UTXO data, script references,
 * stake balances and pointers.
 */
package org.ralvizo.runtime.db;

/**
 * Canonical names for the UTXO-owned RocksDB column families.
 */
public final class UtxoCfNames {
  public static final String UTXO_UNSPENT = "utxo_unspent";
  public static final String UTXO_SPENT = "utxo_spent";
  public static final String UTXO_ADDR = "utxo_addr";
  public static final String UTXO_BLOCK_DELTA = "utxo_block_delta";
  public static final String UTXO_META = "utxo_meta";
  public static final String SCRIPT_REF = "script_ref";
  public static final String UTXO_STAKE_BALANCE = "utxo_stake_balance";
  public static final String UTXO_POINTER = "utxo_pointer";

  /**
   * The private constructor keeps this constants-only class from being instantiated.
   */
  private UtxoCfNames() {}
}
