package org.ralvizo.runtime.db;

/**
 * Exposes the underlying RocksDB context.
 */
public interface RocksDbSupplier {
  RocksDbContext rocks();
}
