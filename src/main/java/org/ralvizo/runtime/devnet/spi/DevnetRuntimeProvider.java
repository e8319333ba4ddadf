/*
 * Supplies the devnet runtime, or an empty Optional when there is none.
 */
package org.ralvizo.runtime.devnet.spi;

import java.util.Optional;

public interface DevnetRuntimeProvider {
  Optional<DevnetRuntime> devnetRuntime();
}
