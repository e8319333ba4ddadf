/*
 * Creates, restores, lists and deletes devnet snapshots by name, returning snapshot details or a
 * restore result.
 */
package org.ralvizo.runtime.devnet.spi;

import java.util.List;

import org.ralvizo.api.model.DevnetRestoreResult;
import org.ralvizo.api.model.SnapshotInfo;

public interface DevnetSnapshotAccess {
  SnapshotInfo create(String name);

  DevnetRestoreResult restore(String name);

  List<SnapshotInfo> list();

  void delete(String name);
}
