/*
 * Owns one RocksDB, opened with a column family for each requested name plus any family already on
 * disk, and wraps get, put, delete, iterators and batches so that RocksDBException surfaces as
 * IllegalStateException. Every data method resolves its family through the handles map at call
 * time. openDb and closeDb rebuild or clear that map together with the database, which lets
 * replaceWith close the store, overwrite its files and reopen it in place. checkpoint and
 * replaceWith work as a pair: the first copies the live store into a directory and the second
 * loads such a copy back. close releases the handles before the database and its options, and then
 * deletes the folder of a temporary store.
 */
package org.ralvizo.runtime.db;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.jboss.logging.Logger;
import org.rocksdb.Checkpoint;
import org.rocksdb.ColumnFamilyDescriptor;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.ColumnFamilyOptions;
import org.rocksdb.DBOptions;
import org.rocksdb.Options;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.rocksdb.WriteBatch;
import org.rocksdb.WriteOptions;

/**
 * The node's one RocksDB with a column family per subsystem. Handles are looked up by name on each
 * use, so the database can be swapped for a checkpoint ({@link #replaceWith}) while the node is
 * under maintenance.
 */
public final class RocksDbContext implements AutoCloseable, RocksDbSupplier {
    private static final Logger LOG = Logger.getLogger(RocksDbContext.class);

    static {
        RocksDB.loadLibrary();
    }

    private final Path path;
    private final boolean temporary;
    /**
     * Families asked for by the caller, kept in insertion order with duplicates dropped; openDb
     * adds them after the families found on disk.
     */
    private final Set<String> families;
    /**
     * Volatile, so threads calling the data methods see the database and handle map that openDb
     * last set; while the store is closed, handles is empty and cf rejects every name.
     */
    private volatile RocksDB db;
    private volatile Map<String, ColumnFamilyHandle> handles = Map.of();
    /**
     * Every handle returned by the last open, default family included; closeDb must close all of
     * them before the database.
     */
    private final List<ColumnFamilyHandle> openHandles = new ArrayList<>();
    /**
     * Both options objects live as long as the database and are closed after it in closeDb.
     */
    private DBOptions dbOptions;
    private ColumnFamilyOptions cfOptions;

    private RocksDbContext(Path path, boolean temporary, Collection<String> families) {
        this.path = path;
        this.temporary = temporary;
        this.families = new LinkedHashSet<>(families);
    }

    /**
     * Opens (or creates) the database at path with the given column families. With persistent
     * false the database lives in a fresh temporary directory that close() deletes.
     */
    public static RocksDbContext open(Path path, boolean persistent, Collection<String> families) {
        try {
            // A temporary store ignores path and gets a new directory; createDirectories does not
            // fail when the directory already exists.
            Path dir = persistent ? path : Files.createTempDirectory("yano-store-");
            Files.createDirectories(dir);
            RocksDbContext context = new RocksDbContext(dir, !persistent, families);
            context.openDb();
            return context;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public RocksDbContext rocks() {
        return this;
    }

    public Path path() {
        return path;
    }

    private synchronized void openDb() {
        try {
            Set<String> names = new LinkedHashSet<>();
            // RocksDB needs the default family listed whenever families are opened explicitly, so
            // it goes first and receives the first handle.
            names.add(new String(RocksDB.DEFAULT_COLUMN_FAMILY));
            try (Options options = new Options()) {
                // The CURRENT file marks an existing database. Listing the families of a fresh
                // folder would fail, and every family already on disk must be opened.
                if (Files.exists(path.resolve("CURRENT"))) {
                    for (byte[] name : RocksDB.listColumnFamilies(options, path.toString())) {
                        names.add(new String(name));
                    }
                }
            }
            names.addAll(families);
            cfOptions = new ColumnFamilyOptions();
            // createMissingColumnFamilies lets a newly requested name be created when an existing
            // store is opened.
            dbOptions = new DBOptions().setCreateIfMissing(true).setCreateMissingColumnFamilies(true);
            List<ColumnFamilyDescriptor> descriptors = new ArrayList<>();
            for (String name : names) {
                descriptors.add(new ColumnFamilyDescriptor(name.getBytes(), cfOptions));
            }
            List<ColumnFamilyHandle> list = new ArrayList<>();
            db = RocksDB.open(dbOptions, path.toString(), descriptors, list);
            Map<String, ColumnFamilyHandle> byName = new HashMap<>();
            int i = 0;
            // RocksDB returns handles in descriptor order, and names iterates in the same
            // LinkedHashSet order, so index i pairs each name with its own handle.
            for (String name : names) {
                byName.put(name, list.get(i++));
            }
            openHandles.addAll(list);
            // The map is published only after open succeeds, so a failed open leaves handles
            // unchanged.
            handles = byName;
        } catch (RocksDBException e) {
            throw new IllegalStateException("cannot open the store at " + path + ": " + e.getMessage(), e);
        }
    }

    public RocksDB db() {
        return db;
    }

    public ColumnFamilyHandle cf(String name) {
        ColumnFamilyHandle handle = handles.get(name);
        // Unknown names, and every name while the database is closed, are rejected here before
        // RocksDB is called.
        if (handle == null) {
            throw new IllegalArgumentException("unknown column family " + name);
        }
        return handle;
    }

    public byte[] get(String cf, byte[] key) {
        try {
            return db.get(cf(cf), key);
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }

    public void put(String cf, byte[] key, byte[] value) {
        try {
            db.put(cf(cf), key, value);
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(String cf, byte[] key) {
        try {
            db.delete(cf(cf), key);
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }

    public RocksIterator iterator(String cf) {
        // The caller owns the returned iterator and must close it; it reads from the database that
        // was open at the time of the call.
        return db.newIterator(cf(cf));
    }

    /** Moves the iterator one key on: back when desc, else forward. */
    public static void step(RocksIterator it, boolean desc) {
        if (desc) {
            it.prev();
        } else {
            it.next();
        }
    }

    public void write(WriteBatch batch) {
        // The batch is applied atomically with default write options; the caller keeps ownership
        // of the batch.
        try (WriteOptions options = new WriteOptions()) {
            db.write(options, batch);
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Writes a consistent copy of the database into target, which must not exist yet. */
    public void checkpoint(Path target) {
        try (Checkpoint checkpoint = Checkpoint.create(db)) {
            // Only the parent is created, because RocksDB creates target itself and fails when it
            // already exists.
            Files.createDirectories(target.getParent());
            checkpoint.createCheckpoint(target.toString());
        } catch (RocksDBException | IOException e) {
            throw new IllegalStateException("checkpoint failed: " + e.getMessage(), e);
        }
    }

    /**
     * Closes the database, replaces its files with a copy of the checkpoint at source and opens it
     * again; subdirectories of the store (such as snapshots) stay. Nothing may use the store
     * meanwhile.
     */
    public synchronized void replaceWith(Path source) {
        // Handles and the database must be released before their files are deleted.
        closeDb();
        try {
            try (Stream<Path> files = Files.list(path)) {
                // Limiting the deletion to regular files is what keeps subdirectories in place;
                // Files.delete would also fail on a non-empty directory.
                for (Path file : files.filter(Files::isRegularFile).toList()) {
                    Files.delete(file);
                }
            }
            try (Stream<Path> files = Files.list(source)) {
                // Files.copy without REPLACE_EXISTING fails on a name that is still present, which
                // after the deletion can only be a subdirectory with the same name.
                for (Path file : (Iterable<Path>) files::iterator) {
                    Files.copy(file, path.resolve(file.getFileName()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } finally {
            // Reopening in finally means a failed copy still leaves an open database, built from
            // whatever files are now in the folder.
            openDb();
        }
    }

    private synchronized void closeDb() {
        // Nothing happens on a second call, or on close after a reopen that failed, because db is
        // then null.
        if (db == null) {
            return;
        }
        // Column family handles are closed before the database, as RocksDB requires.
        openHandles.forEach(ColumnFamilyHandle::close);
        openHandles.clear();
        handles = Map.of();
        db.close();
        db = null;
        dbOptions.close();
        cfOptions.close();
    }

    @Override
    public synchronized void close() {
        closeDb();
        // Only temporary stores are deleted, and a failed deletion is only logged so that close
        // still completes.
        if (temporary) {
            try {
                deleteTree(path);
            } catch (IOException e) {
                LOG.warnf("could not delete the temporary store %s: %s", path, e.getMessage());
            }
        }
    }

    public static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> walk = Files.walk(dir)) {
            // Reverse path order visits children before their parents, so each directory is
            // already empty when it is deleted.
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(p);
            }
        }
    }
}
