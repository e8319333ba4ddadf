/*
 * Groups the devnet chain-mutation, producer, funding and snapshot operations behind one handle.
 */
package org.ralvizo.runtime.devnet.spi;

public interface DevnetRuntime {
  DevnetChainMutation chainMutation();

  DevnetProducerExtensions producerExtensions();

  DevnetFundingAccess funding();

  DevnetSnapshotAccess snapshots();
}
