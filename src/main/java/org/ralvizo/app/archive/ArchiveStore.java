/*
 * Wraps one DuckDB file behind a single JDBC connection. Reads and writes are serialized by
 * synchronizing query, update and transaction on the instance. The constructor opens the file,
 * applies DuckDB settings, creates the meta table and the caller's tables, and loads the stored
 * chain identity. start registers a node listener whose block and rollback events call wake, which
 * queues at most one pending run of the cycle on a single daemon thread. Rollbacks also lower a
 * floor that takeRollbackFloor hands out and resets. claim and sameChain tie the file to one
 * chain, and truncate below block 0 releases it.
 */
package org.ralvizo.app.archive;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.duckdb.DuckDBDriver;
import org.eclipse.microprofile.config.Config;
import org.jboss.logging.Logger;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.NodeLifecycle;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainTip;

/**
 * One DuckDB database file of the archive (DuckLake cannot be fetched here, so the tables live in a
 * plain DuckDB file), with the {@code yano.history.duckdb.*} settings DuckDB has, the identity of
 * the chain it belongs to, and the one worker thread that writes it when chain events come.
 */
final class ArchiveStore implements AutoCloseable {
    private static final Logger LOG = Logger.getLogger(ArchiveStore.class);
    private static final String IDENTITY = "identity";

    private final Path file;
    private final Config config;
    private final Connection connection;
    private final ExecutorService worker;
    /**
     * Set when a run is submitted and cleared when that run begins. Events that arrive while a run
     * waits are folded into it instead of queuing another.
     */
    private final AtomicBoolean queued = new AtomicBoolean();
    /**
     * Long.MAX_VALUE means no rollback since the last take. Taking the minimum keeps the deepest
     * one: rollbacks to block 120 and then to block 95 leave 95.
     */
    private final AtomicLong rollbackFloor = new AtomicLong(Long.MAX_VALUE);
    /**
     * node, listener and cycle stay null until start. That is why wake does nothing and close
     * skips listener removal before start.
     */
    private NodeLifecycle node;
    private NodeEventListener listener;
    private Runnable cycle;
    /**
     * Tracks which settings mode is applied, so bulk only issues SET statements when the mode
     * actually changes. It starts false to match the steady-state settings the constructor
     * applies.
     */
    private boolean bulk;
    /**
     * Volatile so that a value set by claim or truncate on one thread is seen by readers of
     * identity on another.
     */
    private volatile String identity;

    /** Opens (or creates) file and runs ddl (CREATE ... IF NOT EXISTS) on it. */
    ArchiveStore(Path file, Config config, String name, String... ddl) throws SQLException, IOException {
        this.file = file;
        this.config = config;
        Files.createDirectories(file.toAbsolutePath().getParent());
        // The driver itself, not DriverManager: that keeps the driver of the first class loader that
        // registered it, which a restarted application (tests, dev mode) cannot use.
        connection = new DuckDBDriver().connect("jdbc:duckdb:" + file.toAbsolutePath(), new Properties());
        // Bound as a parameter, with 2GB used when the property is unset.
        update("SET max_temp_directory_size = ?", setting("max-temp-directory-size", "2GB"));
        settings("steady-state");
        update("CREATE TABLE IF NOT EXISTS archive_meta(key VARCHAR, value VARCHAR)");
        for (String statement : ddl) {
            update(statement);
        }
        // Null when no identity row exists yet. If several rows exist, the first one returned is
        // used.
        identity = query("SELECT value FROM archive_meta WHERE key = ?", IDENTITY).stream()
                .map(r -> (String) r[0]).findFirst().orElse(null);
        // A single thread means cycles never overlap. The daemon flag keeps the worker from
        // holding the JVM open.
        worker = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        });
    }

    Path file() {
        return file;
    }

    /**
     * For example, the key "bulk-catch-up.threads" reads
     * yano.history.duckdb.bulk-catch-up.threads, and the fallback applies when that property is
     * absent.
     */
    private String setting(String key, String fallback) {
        return config.getOptionalValue("yano.history.duckdb." + key, String.class).orElse(fallback);
    }

    /** DuckDB's memory_limit and threads from yano.history.duckdb.{steady-state|bulk-catch-up}.*. */
    private void settings(String mode) throws SQLException {
        update("SET memory_limit = ?", setting(mode + ".memory-limit", "128MB"));
        // Parsed as a number before binding, so a non-numeric value throws NumberFormatException
        // here.
        update("SET threads = ?", Long.parseLong(setting(mode + ".threads", "1")));
    }

    /** Switches to the bulk-catch-up settings while a backlog is written, back to steady-state after. */
    void bulk(boolean on) throws SQLException {
        if (on != bulk) {
            settings(on ? "bulk-catch-up" : "steady-state");
            bulk = on;
        }
    }

    /**
     * Materializes every row, reading columns with getObject in column order. The statement and
     * result set are closed before the list is returned.
     */
    synchronized List<Object[]> query(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args); ResultSet rs = ps.executeQuery()) {
            List<Object[]> rows = new ArrayList<>();
            int columns = rs.getMetaData().getColumnCount();
            while (rs.next()) {
                Object[] row = new Object[columns];
                for (int i = 0; i < columns; i++) {
                    row[i] = rs.getObject(i + 1);
                }
                rows.add(row);
            }
            return rows;
        }
    }

    synchronized void update(String sql, Object... args) throws SQLException {
        try (PreparedStatement ps = prepare(sql, args)) {
            ps.execute();
        }
    }

    /** Runs the statements ({sql, args...} each) in one transaction. */
    synchronized void transaction(List<Object[]> statements) throws SQLException {
        // Turning autocommit off makes the statements below one unit. Each update re-enters this
        // instance's monitor, which Java allows because the current thread already holds it.
        connection.setAutoCommit(false);
        try {
            for (Object[] s : statements) {
                // Each entry is {sql, arg1, ...}. For example, {"DELETE ... WHERE n > ?", 500}
                // runs that SQL with the single argument 500.
                Object[] args = new Object[s.length - 1];
                System.arraycopy(s, 1, args, 0, args.length);
                update((String) s[0], args);
            }
            connection.commit();
        } catch (SQLException | RuntimeException e) {
            // Any failure undoes the whole batch and is rethrown. The finally restores autocommit
            // so later single updates commit on their own.
            connection.rollback();
            throw e;
        } finally {
            connection.setAutoCommit(true);
        }
    }

    private PreparedStatement prepare(String sql, Object... args) throws SQLException {
        PreparedStatement ps = connection.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            // JDBC parameter indexes start at 1, hence the i + 1.
            ps.setObject(i + 1, args[i]);
        }
        return ps;
    }

    /** The chain the archive holds (protocol magic and block 0 hash); empty before its first block. */
    Optional<String> identity() {
        return Optional.ofNullable(identity);
    }

    /**
     * Whether the node's chain is the archive's: true while the archive has no identity yet; else
     * its block 0 and the newest archived block (newest: a query of its number and hash) must be on
     * the node's chain, as every fresh devnet has the same block 0.
     */
    boolean sameChain(ChainQuery chain, long protocolMagic, String newest) throws SQLException {
        if (identity == null) {
            return true;
        }
        // The identity is "<protocol magic>:<block 0 hash>". A different magic, a different block
        // 0, or a node with no block 0 all give false.
        if (!chain.getBlockByNumber(0).map(b -> identity.equals(protocolMagic + ":" + b.hash())).orElse(false)) {
            return false;
        }
        // Each row from the newest query is (number, hash), and the node's block at that number
        // must carry the same hash. For example, archived block 500 with hash h needs the node's
        // block 500 to have hash h. A query returning no rows passes.
        return query(newest).stream().allMatch(r -> chain.getBlockByNumber(((Number) r[0]).longValue())
                .map(b -> b.hash().equals(r[1])).orElse(false));
    }

    /** Makes the node's chain the archive's unless it has one; called before its first data is written. */
    void claim(ChainQuery chain, long protocolMagic) throws SQLException {
        if (identity == null) {
            // Throws NoSuchElementException when the node has no block 0.
            String id = protocolMagic + ":" + chain.getBlockByNumber(0).orElseThrow().hash();
            // The row is inserted before the field is set, so a failed insert leaves identity null
            // and a later claim tries again.
            update("INSERT INTO archive_meta VALUES (?, ?)", IDENTITY, id);
            identity = id;
        }
    }

    /**
     * Deletes what lies above block floor: each statement takes floor as its one parameter. Below
     * block 0 the archive is empty and loses its identity too.
     */
    void truncate(long floor, String... deletes) throws SQLException {
        List<Object[]> statements = new ArrayList<>();
        for (String delete : deletes) {
            statements.add(new Object[] {delete, floor});
        }
        // A negative floor, such as the -1 that a rollback to no tip produces, also deletes the
        // identity row in the same transaction. The field is cleared only after that transaction
        // commits.
        if (floor < 0) {
            statements.add(new Object[] {"DELETE FROM archive_meta WHERE key = ?", IDENTITY});
        }
        transaction(statements);
        if (floor < 0) {
            identity = null;
        }
    }

    /** Runs cycle on the worker now and after every block or rollback of the node. */
    void start(NodeLifecycle node, Runnable cycle) {
        this.node = node;
        this.cycle = cycle;
        listener = new NodeEventListener() {
            @Override
            public void onBlockApplied(BlockInfo block) {
                wake();
            }

            @Override
            public void onRollback(ChainTip newTip) {
                // A null tip maps to -1, which truncate treats as emptying the archive and
                // dropping its identity.
                rollbackFloor.accumulateAndGet(newTip == null ? -1 : newTip.blockNumber(), Math::min);
                wake();
            }
        };
        node.addNodeEventListener(listener);
        // This initial wake runs the cycle once right away, without waiting for the first event.
        wake();
    }

    void wake() {
        // Ten blocks arriving while one run is still queued produce that single run, not ten.
        if (cycle != null && queued.compareAndSet(false, true)) {
            worker.execute(() -> {
                // Clearing the flag before running means an event during the run queues one more
                // run, so no event is left unhandled.
                queued.set(false);
                cycle.run();
            });
        }
    }

    /** The lowest tip a rollback left since the last call; Long.MAX_VALUE when none. */
    long takeRollbackFloor() {
        // getAndSet reads and resets in one step, so a concurrent rollback lands either in this
        // value or in the next call's.
        return rollbackFloor.getAndSet(Long.MAX_VALUE);
    }

    @Override
    public void close() {
        // The listener is removed first, so no new wake reaches the worker while it shuts down.
        if (node != null) {
            node.removeNodeEventListener(listener);
        }
        worker.shutdown();
        try {
            // Waits up to ten seconds for a running cycle. The connection is closed afterwards
            // whether or not the cycle finished.
            worker.awaitTermination(10, TimeUnit.SECONDS);
            connection.close();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (SQLException e) {
            LOG.warnf("closing %s: %s", file, e.getMessage());
        }
    }
}
