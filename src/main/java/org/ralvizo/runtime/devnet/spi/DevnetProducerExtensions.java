package org.ralvizo.runtime.devnet.spi;

import java.util.Optional;

import org.ralvizo.api.model.TimeAdvanceResult;
import org.ralvizo.runtime.producer.ProducerMode;

/**
 * Devnet-only controls over block production time; check isAvailable() before the advance calls.
 */
public interface DevnetProducerExtensions {
  boolean isAvailable();

  Optional<ProducerMode> mode();

  TimeAdvanceResult advanceBySlots(int slots);

  TimeAdvanceResult advanceUntilSlot(long targetSlot);

  TimeAdvanceResult advanceBySeconds(int seconds);

  TimeAdvanceResult catchUpToWallClock();

  /**
   * Moves the genesis start back by shiftSeconds and restarts the producer; returns the new genesis
   * start (unix ms).
   */
  long shiftGenesisAndStartProducer(int shiftSeconds);
}
