/*
 * Reports a failed maintenance operation; noop() returns a reporter that ignores reports.
 */
package org.ralvizo.runtime.devnet;

@FunctionalInterface
public interface MaintenanceFailureReporter {
  void markDegraded(String operation, String reason, Throwable cause);

  static MaintenanceFailureReporter noop() {
    return (operation, reason, cause) -> {};
  }
}
