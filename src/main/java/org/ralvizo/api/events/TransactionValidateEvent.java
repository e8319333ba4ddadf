/*
 * Carries one transaction, its hash, an origin label and an optional outpoint resolver to
 * validators, which may veto it by adding rejections. Rejections accumulate and are never removed,
 * so once any validator rejects, the event stays rejected.
 */
package org.ralvizo.api.events;

import com.zenmeren.cardano.yaci.events.api.VetoableEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;

public final class TransactionValidateEvent implements VetoableEvent {
  private final byte[] txCbor;
  private final String txHash;
  private final String origin;
  private final Function<Outpoint, Utxo> utxoResolver;
  private final List<Rejection> rejections = new ArrayList<>();

  public TransactionValidateEvent(byte[] txCbor, String txHash, String origin) {
    // Leaves the resolver null, so handlers must check utxoResolver before calling it.
    this(txCbor, txHash, origin, null);
  }

  public TransactionValidateEvent(byte[] txCbor, String txHash, String origin, Function<Outpoint, Utxo> utxoResolver) {
    this.txCbor = txCbor;
    this.txHash = txHash;
    this.origin = origin;
    this.utxoResolver = utxoResolver;
  }

  public byte[] txCbor() {
    return txCbor;
  }

  public String txHash() {
    return txHash;
  }

  public String origin() {
    return origin;
  }

  /**
   * Resolver for outpoints, or null if none was given.
   */
  public Function<Outpoint, Utxo> utxoResolver() {
    return utxoResolver;
  }

  @Override
  public void reject(String source, String reason) {
    // Duplicates are kept: two calls with the same source and reason add two entries, and
    // isRejected turns true after the first.
    rejections.add(new Rejection(source, reason));
  }

  @Override
  public boolean isRejected() {
    return !rejections.isEmpty();
  }

  @Override
  public List<Rejection> rejections() {
    // A read-only view, not a copy, so rejections added later also appear in a list that was
    // returned earlier.
    return Collections.unmodifiableList(rejections);
  }
}
