/*
 * Copies final blocks of the node's chain into an archive database and answers transaction, UTXO
 * and address-history queries from it. A worker pass, handed to store.start as this::cycle, first
 * follows rollbacks by cutting archived rows above a floor. It then turns every block from the
 * last archived or pending height up to the tip into ready insert rows held in pending. Finally it
 * writes the blocks at least finality behind the tip in transactions of at most BATCH blocks.
 * archivedThrough rises only after a batch commits and falls only through truncate. Every read
 * goes through read, which returns its empty value while no store is open or the archive holds
 * another chain.
 */
package org.ralvizo.app.archive;

import com.fasterxml.jackson.core.type.TypeReference;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;

import org.eclipse.microprofile.config.Config;
import org.jboss.logging.Logger;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.model.AddressTx;
import org.ralvizo.api.model.AddressTxPage;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainTip;
import org.ralvizo.api.model.TxSummary;
import org.ralvizo.api.utxo.model.AssetAmount;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.archive.core.projection.ArchiveIngestGate;
import org.ralvizo.runtime.assembly.Yano;
import org.ralvizo.runtime.chain.BlockCodec;
import org.ralvizo.runtime.config.RollbackRetentionSettings;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.TxBody;
import org.ralvizo.runtime.ledger.tx.TxOutput;
import org.ralvizo.runtime.ledger.tx.Value;

/**
 * The history archive: keeps chain data that falls out of the node's rollback window, under
 * {@code yano.history.dir}. A worker copies every block that is {@code yano.history.archive.finality-blocks}
 * behind the tip, with its transactions, their inputs and outputs and the address history, into
 * {@code chain.duckdb}. Blocks are captured as soon as they are applied (their spent inputs are
 * resolved while the node still holds them) and written once final; a rollback drops what it undid.
 */
@ApplicationScoped
public class HistoryArchiveService implements AutoCloseable {
    private static final Logger LOG = Logger.getLogger(HistoryArchiveService.class);
    /** Final blocks written per transaction. */
    private static final int BATCH = 200;
    /**
     * The inserts take values in the column order of the matching CREATE TABLE in TABLES, so each
     * row array built in capture must follow that order, with its SQL as element 0.
     */
    private static final String BLOCK = "INSERT INTO blocks VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String TX = "INSERT INTO transactions VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String INPUT = "INSERT INTO tx_inputs VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)";
    private static final String OUTPUT = "INSERT INTO tx_outputs VALUES (?, ?, ?, ?, ?, ?)";
    private static final String ADDRESS_TX = "INSERT INTO address_txs VALUES (?, ?, ?, ?, ?, ?)";
    /**
     * Every table except blocks carries block_number, so the TRUNCATE statements can cut all five
     * tables at a single height.
     */
    private static final String[] TABLES = {
        "CREATE TABLE IF NOT EXISTS blocks(number BIGINT, hash VARCHAR, slot BIGINT, epoch INTEGER, time BIGINT,"
            + " size INTEGER, tx_count INTEGER, prev_hash VARCHAR)",
        "CREATE TABLE IF NOT EXISTS transactions(hash VARCHAR, block_hash VARCHAR, block_number BIGINT, slot BIGINT,"
            + " block_time BIGINT, tx_index INTEGER, fee BIGINT, size INTEGER, valid BOOLEAN, output_amount VARCHAR)",
        "CREATE TABLE IF NOT EXISTS tx_inputs(tx_hash VARCHAR, kind VARCHAR, position INTEGER, ref_tx VARCHAR,"
            + " ref_index INTEGER, address VARCHAR, lovelace BIGINT, utxo VARCHAR, block_number BIGINT)",
        "CREATE TABLE IF NOT EXISTS tx_outputs(tx_hash VARCHAR, output_index INTEGER, address VARCHAR, lovelace BIGINT,"
            + " utxo VARCHAR, block_number BIGINT)",
        "CREATE TABLE IF NOT EXISTS address_txs(address VARCHAR, block_number BIGINT, tx_index INTEGER, tx_hash VARCHAR,"
            + " slot BIGINT, block_time BIGINT)"};
    /**
     * Each statement takes the floor height as its only argument and keeps the rows at or below
     * it.
     */
    private static final String[] TRUNCATE = {"DELETE FROM blocks WHERE number > ?",
        "DELETE FROM transactions WHERE block_number > ?", "DELETE FROM tx_inputs WHERE block_number > ?",
        "DELETE FROM tx_outputs WHERE block_number > ?", "DELETE FROM address_txs WHERE block_number > ?"};
    /**
     * Gives store.sameChain the newest archived block's number and hash to compare against the
     * node's chain.
     */
    private static final String NEWEST = "SELECT number, hash FROM blocks ORDER BY number DESC LIMIT 1";
    /**
     * Indexed by the position of each list in capture's inputs list: regular inputs, collateral,
     * then reference inputs.
     */
    private static final String[] INPUT_KINDS = {"input", "collateral", "reference"};

    /** A block read from the chain: its hash and the insert statements ({sql, args...}) of its rows. */
    private record Captured(String hash, List<Object[]> rows) {}

    /** An input (kind input, collateral or reference) or an output (kind output) of an archived transaction. */
    public record ArchivedUtxo(String kind, Utxo utxo) {}

    /**
     * Lets read wrap queries that throw the checked SQL and JSON parsing exceptions.
     */
    private interface SqlRead<T> {
        T get() throws SQLException, IOException;
    }

    private final Config config;
    private final String directory;
    private final String engine;
    /** Captured blocks not final yet, by number; the worker's alone. */
    private final TreeMap<Long, Captured> pending = new TreeMap<>();
    /**
     * Raised once for each capture call that throws, including captures repeated on later passes.
     */
    private final AtomicLong captureFailures = new AtomicLong();
    /**
     * Raised once per failed write call, which covers a whole batch of up to BATCH blocks.
     */
    private final AtomicLong writeFailures = new AtomicLong();
    /**
     * Volatile so that status, the metrics and the read methods on other threads see the worker's
     * latest values.
     */
    private volatile Yano yano;
    private volatile ArchiveStore store;
    private volatile long finality;
    /**
     * -1 when nothing is archived; loaded from max(number) at start, raised after each committed
     * batch and lowered by truncate.
     */
    private volatile long archivedThrough = -1;
    private volatile long finalBlock = -1;
    private volatile int pendingBlocks;
    /**
     * False when the archive's newest block does not match the chain; reads then return their
     * empty values and archivedThroughBlock reports -1.
     */
    private volatile boolean sameChain = true;
    private volatile String lastError;
    private volatile String initializationFailure;

    @Inject
    public HistoryArchiveService(Config config) {
        this.config = config;
        this.directory = config.getOptionalValue("yano.history.dir", String.class).orElse("./history");
        this.engine = config.getOptionalValue("yano.history.archive.engine", String.class).orElse("ducklake");
    }

    /** Opens the archive and starts its worker; a failure is reported, not thrown. */
    public void initialize(Yano yano) {
        if (!isEnabled()) {
            return;
        }
        try {
            this.yano = yano;
            // When the finality key is not configured, the genesis security parameter is used as
            // the window.
            finality = yano.config().getLong(RollbackRetentionSettings.FINALITY_KEY, yano.genesis().securityParam());
            store = new ArchiveStore(Path.of(directory, "chain.duckdb"), config, "yano-history-archive", TABLES);
            // coalesce turns an empty blocks table into -1, so the first pass starts capturing
            // from block 0.
            archivedThrough = ((Number) store.query("SELECT coalesce(max(number), -1) FROM blocks").get(0)[0]).longValue();
            // The worker is started last because cycle reads yano, finality, store and
            // archivedThrough, which must already be set.
            store.start(yano.nodeLifecycle(), this::cycle);
        } catch (SQLException | IOException | RuntimeException e) {
            // String.valueOf keeps the flag non-null even for an exception without a message,
            // because hasInitializationFailure tests for null.
            initializationFailure = String.valueOf(e.getMessage());
            LOG.errorf(e, "The history archive did not open under %s", directory);
        }
    }

    /** On unless yano.history.archive.engine is none. */
    public boolean isEnabled() {
        return !"none".equalsIgnoreCase(engine);
    }

    public boolean hasInitializationFailure() {
        return initializationFailure != null;
    }

    /** Height up to which blocks are archived; -1 when nothing is, or the archive holds another chain. */
    public long archivedThroughBlock() {
        return sameChain ? archivedThrough : -1;
    }

    /** The newest final block (tip less the finality window) at the worker's last pass; -1 before. */
    public long finalBlock() {
        return finalBlock;
    }

    /** Blocks that failed to be read from the chain or written to the archive. */
    public long failureCount() {
        return captureFailures.get() + writeFailures.get();
    }

    public Map<String, Object> status() {
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("enabled", isEnabled());
        status.put("engine", engine);
        status.put("dir", directory);
        status.put("file", store == null ? null : store.file().toString());
        // store != null stands in here for an archive that opened.
        status.put("ingest", ArchiveIngestGate.decide(isEnabled(), store != null, hasInitializationFailure(), sameChain));
        status.put("identity", store == null ? null : store.identity().orElse(null));
        status.put("finality_blocks", finality);
        status.put("final_block", finalBlock);
        status.put("archived_through_block", archivedThroughBlock());
        status.put("pending_blocks", pendingBlocks);
        status.put("capture_failures", captureFailures.get());
        status.put("write_failures", writeFailures.get());
        status.put("last_error", lastError);
        status.put("initialization_failure", initializationFailure);
        return status;
    }

    /** One pass of the worker: follow rollbacks, capture new blocks, write the final ones. */
    private void cycle() {
        try {
            ChainQuery chain = yano.chainQuery();
            // rollbackTo holds this lock until its listeners heard it: the check sees no half-done rollback
            synchronized (yano.chainService()) {
                // The code treats Long.MAX_VALUE as no rollback floor to act on.
                long floor = store.takeRollbackFloor();
                if (floor != Long.MAX_VALUE && sameChain) {
                    // tailMap(floor, false) drops captures above the floor, which the rollback
                    // undid; the capture at floor itself stays.
                    pending.tailMap(floor, false).clear();
                    truncate(floor);
                    // a restore can swap in another fork below its tip: its archived blocks off the chain go too
                    while (archivedThrough >= 0 && !store.sameChain(chain, yano.config().getProtocolMagic(), NEWEST)) {
                        // Each step drops the newest archived block, for example from 500 to 499.
                        // It repeats until the newest remaining block matches the chain or
                        // archivedThrough reaches -1.
                        truncate(archivedThrough - 1);
                    }
                }
                // Rechecked on every pass, not only after a rollback, so a mismatch found at any
                // time stops both writing and reading.
                sameChain = store.sameChain(chain, yano.config().getProtocolMagic(), NEWEST);
            }
            if (!sameChain) {
                return;
            }
            // -1 on an empty chain, which then clears every pending capture and archived row above
            // -1.
            long tip = chain.getTip().map(ChainTip::blockNumber).orElse(-1L);
            // Keeps both the captures and the archive at or below the current tip, for example
            // dropping pending 901 and above when the tip is 900.
            pending.tailMap(tip, false).clear();
            truncate(tip);
            // Negative while the chain is shorter than the finality window, and then the write
            // loop below does not run.
            finalBlock = tip - finality;
            // Capture resumes past both the final block and whatever is already archived or
            // pending. For example, archivedThrough 1000, nothing pending, tip 1500 and finality
            // 2160 give finalBlock -660 and next 1001. Blocks already final but not yet written,
            // such as 101..1000 when archivedThrough is 100, are skipped here and captured inside
            // the write loop instead.
            long next = Math.max(finalBlock, pending.isEmpty() ? archivedThrough : pending.lastKey()) + 1;
            for (long n = next; n <= tip; n++) {
                // A failing capture throws out of the pass through the catch below; the blocks
                // captured before it stay pending for the next pass.
                pending.put(n, capture(n));
            }
            // Bulk mode is requested only when more than one batch of final blocks is waiting.
            store.bulk(finalBlock - archivedThrough > BATCH);
            while (archivedThrough < finalBlock) {
                // For example archivedThrough 100 and finalBlock 450 give batches 101..300 and
                // 301..450.
                long to = Math.min(finalBlock, archivedThrough + BATCH);
                List<Object[]> rows = new ArrayList<>();
                for (long n = archivedThrough + 1; n <= to; n++) {
                    Captured c = pending.remove(n);
                    // A block never captured, or one whose captured hash no longer matches block n
                    // on the chain, is read again right away.
                    if (c == null || !c.hash().equals(chain.getBlockByNumber(n).map(BlockInfo::hash).orElse(null))) {
                        c = capture(n);
                    }
                    rows.addAll(c.rows());
                }
                // If the write throws, archivedThrough keeps its old value. The captures already
                // removed from pending are then simply captured again on the next pass, because
                // pending.remove returns null for them.
                write(chain, rows);
                archivedThrough = to;
            }
            pendingBlocks = pending.size();
        } catch (SQLException | RuntimeException e) {
            // The last error is kept and is not cleared by a later successful pass.
            lastError = e.getMessage();
            LOG.warnf("history archive: %s", e.getMessage());
        }
    }

    private void truncate(long floor) throws SQLException {
        // Does nothing when the archive is already at or below the floor, so the pass can call it
        // on every cycle.
        if (archivedThrough > floor) {
            store.truncate(floor, TRUNCATE);
            archivedThrough = floor;
        }
    }

    private void write(ChainQuery chain, List<Object[]> rows) throws SQLException {
        try {
            // Runs before each batch transaction; a failure in either counts one write failure and
            // is rethrown to end the pass.
            store.claim(chain, yano.config().getProtocolMagic());
            store.transaction(rows);
        } catch (SQLException e) {
            writeFailures.incrementAndGet();
            throw e;
        }
    }

    /** The rows of block n: the block, its transactions, their inputs and outputs, and address history. */
    private Captured capture(long n) {
        try {
            // A missing block or raw block throws from orElseThrow, which the catch below wraps
            // and counts.
            BlockInfo b = yano.chainQuery().getBlockByNumber(n).orElseThrow();
            // The raw block is decoded for the transaction bytes in block order, so i becomes each
            // transaction's tx_index.
            List<byte[]> txs = BlockCodec.decode(yano.chainStore().rawBlock(n).orElseThrow()).txs();
            List<Object[]> rows = new ArrayList<>();
            rows.add(new Object[] {BLOCK, n, b.hash(), b.slot(), b.epoch(), b.time(), b.size(), b.txCount(),
                b.previousBlock()});
            for (int i = 0; i < txs.size(); i++) {
                Tx tx = Tx.decode(txs.get(i));
                TxBody body = tx.body();
                // output_amount sums all regular outputs, even for an invalid transaction, and
                // lists lovelace first and then the other assets.
                Value total = Value.ZERO;
                for (TxOutput out : body.outputs()) {
                    total = total.add(out.value());
                }
                List<AssetAmount> amount = new ArrayList<>(List.of(new AssetAmount("lovelace", total.lovelace())));
                amount.addAll(total.assetAmounts());
                rows.add(new Object[] {TX, tx.hash(), b.hash(), n, b.slot(), b.time(), i, body.fee(), tx.size(),
                    tx.valid(), json(amount)});
                Set<String> addresses = new LinkedHashSet<>();
                List<List<Outpoint>> inputs = List.of(body.inputs(), body.collateral(), body.referenceInputs());
                int position = 0;
                for (int k = 0; k < inputs.size(); k++) {
                    for (Outpoint in : inputs.get(k)) {
                        // Inputs are resolved from the ledger's current UTXO set; one it cannot
                        // find leaves the address, lovelace and utxo columns null.
                        Utxo u = yano.ledgerQuery().getUtxo(in).orElse(null);
                        // position counts across all three kinds, so two inputs and one collateral
                        // get positions 0, 1 and 2, which findTransaction and txUtxos order by.
                        rows.add(new Object[] {INPUT, tx.hash(), INPUT_KINDS[k], position++, in.txHash(), in.index(),
                            u == null ? null : u.address(), u == null ? null : u.lovelace().longValueExact(),
                            u == null ? null : json(u), n});
                        // An input ties its address to the transaction only when it was consumed:
                        // regular inputs (k 0) for a valid transaction, collateral (k 1) for an
                        // invalid one, and never reference inputs.
                        if (u != null && k == (tx.valid() ? 0 : 1)) {
                            addresses.add(u.address());
                        }
                    }
                }
                // What the transaction created: its outputs, or for failed scripts the collateral return.
                List<TxOutput> outs = tx.valid() ? body.outputs()
                        : body.collateralReturn() == null ? List.of() : List.of(body.collateralReturn());
                // The collateral return is numbered after the regular outputs, so a failed
                // transaction with 3 outputs records it as output 3.
                int first = tx.valid() ? 0 : body.outputs().size();
                for (int o = 0; o < outs.size(); o++) {
                    TxOutput out = outs.get(o);
                    Utxo u = out.toUtxo(new Outpoint(tx.hash(), first + o), n, b.slot());
                    rows.add(new Object[] {OUTPUT, tx.hash(), first + o, u.address(), u.lovelace().longValueExact(),
                        json(u), n});
                    addresses.add(u.address());
                }
                // The LinkedHashSet gives each address only one address_txs row per transaction,
                // in the order it was first seen.
                for (String address : addresses) {
                    rows.add(new Object[] {ADDRESS_TX, address, n, i, tx.hash(), b.slot(), b.time()});
                }
            }
            return new Captured(b.hash(), rows);
        } catch (RuntimeException e) {
            captureFailures.incrementAndGet();
            // The wrapped message carries the block number, and cycle logs it as lastError.
            throw new IllegalStateException("block " + n + " could not be read for the archive: " + e, e);
        }
    }

    /** An archived transaction, as the chain would describe it. */
    public Optional<TxSummary> findTransaction(String hash) {
        return read(Optional.empty(), () -> {
            List<Object[]> rows = store.query("SELECT block_hash, block_number, slot, block_time, tx_index, fee, size,"
                    + " valid, output_amount FROM transactions WHERE hash = ?", hash);
            if (rows.isEmpty()) {
                return Optional.empty();
            }
            Map<String, List<Outpoint>> spent = new HashMap<>();
            for (Object[] in : store.query("SELECT kind, ref_tx, ref_index FROM tx_inputs WHERE tx_hash = ?"
                    + " ORDER BY position", hash)) {
                // Groups the input outpoints by kind while keeping the position order the query
                // returns.
                spent.computeIfAbsent((String) in[0], k -> new ArrayList<>()).add(new Outpoint((String) in[1], (Integer) in[2]));
            }
            Object[] r = rows.get(0);
            // output_amount is stored as JSON text by capture and parsed back into the asset list
            // here.
            List<AssetAmount> amount = Json.MAPPER.readValue((String) r[8], new TypeReference<List<AssetAmount>>() {});
            // The casts follow the column types: BIGINT columns are read as Long and INTEGER
            // columns as Integer, while fee is handed over as text.
            return Optional.of(new TxSummary(hash, (String) r[0], (Long) r[1], (Long) r[2], (Long) r[3], (Integer) r[4],
                    r[5].toString(), (Integer) r[6], (Boolean) r[7], amount, spent.getOrDefault("input", List.of()),
                    spent.getOrDefault("collateral", List.of()), spent.getOrDefault("reference", List.of())));
        });
    }

    /** The resolved inputs, then the outputs, of an archived transaction; empty when it is not archived. */
    public List<ArchivedUtxo> txUtxos(String hash) {
        return read(List.of(), () -> {
            List<ArchivedUtxo> utxos = new ArrayList<>();
            // Inputs that could not be resolved at capture have a null utxo and are left out of
            // the list.
            for (Object[] r : store.query("SELECT kind, utxo FROM tx_inputs WHERE tx_hash = ? AND utxo IS NOT NULL"
                    + " ORDER BY position", hash)) {
                utxos.add(new ArchivedUtxo((String) r[0], utxo(r[1])));
            }
            for (Object[] r : store.query("SELECT utxo FROM tx_outputs WHERE tx_hash = ? ORDER BY output_index", hash)) {
                utxos.add(new ArchivedUtxo("output", utxo(r[0])));
            }
            return utxos;
        });
    }

    /**
     * An address's archived transactions by block order, paged as the node pages them: cursor (block
     * number and index, 16 + 4 hex digits) continues after that transaction, else offset skips.
     */
    public AddressTxPage addressTransactions(String address, int limit, int offset, String cursor, boolean desc) {
        // A cursor is exactly 20 hex digits: 16 for the block number and 4 for the transaction
        // index.
        if (cursor != null && !cursor.matches("[0-9a-fA-F]{20}")) {
            throw new IllegalArgumentException("bad cursor");
        }
        // Rows are matched on the address re-rendered by Address.parse, not on the raw argument.
        String canonical = Address.parse(address).toString();
        return read(new AddressTxPage(List.of(), null), () -> {
            String order = desc ? " DESC" : "";
            // For descending pages, "after" the cursor means lower block numbers and indexes.
            String after = desc ? " < ?" : " > ?";
            List<Object> args = new ArrayList<>(List.of(canonical));
            String sql = "SELECT tx_hash, block_number, block_time, slot, tx_index FROM address_txs WHERE address = ?";
            if (cursor != null) {
                // For example the cursor 00000000000003e80002 gives block 1000 and index 2, and
                // the page continues after that transaction.
                long block = Long.parseUnsignedLong(cursor.substring(0, 16), 16);
                sql += " AND (block_number" + after + " OR block_number = ? AND tx_index" + after + ")";
                args.addAll(List.of(block, block, Integer.parseInt(cursor.substring(16), 16)));
            }
            // One more row than limit is fetched, so that the presence of a next page can be seen;
            // offset is ignored once a cursor is given.
            args.addAll(List.of(limit + 1, cursor == null ? offset : 0));
            List<Object[]> rows = store.query(sql + " ORDER BY block_number" + order + ", tx_index" + order
                    + " LIMIT ? OFFSET ?", args.toArray());
            List<AddressTx> txs = rows.stream().limit(limit).map(r -> new AddressTx((String) r[0], (Long) r[1],
                    (Long) r[2], (Long) r[3], (Integer) r[4])).toList();
            AddressTx last = txs.isEmpty() ? null : txs.get(txs.size() - 1);
            // The next cursor encodes the last returned row in the same 16 + 4 hex format the
            // cursor check above accepts; it is null when no extra row came back.
            return new AddressTxPage(txs, rows.size() > limit
                    ? String.format("%016x%04x", last.blockHeight(), last.txIndex()) : null);
        });
    }

    /**
     * Only SQL and IO failures are logged and turned into the empty value; runtime exceptions
     * still reach the caller.
     */
    private <T> T read(T none, SqlRead<T> read) {
        if (store == null || !sameChain) {
            return none;
        }
        try {
            return read.get();
        } catch (SQLException | IOException e) {
            LOG.warnf("history archive read: %s", e.getMessage());
            return none;
        }
    }

    private static String json(Object value) {
        return new String(Json.write(value), StandardCharsets.UTF_8);
    }

    private static Utxo utxo(Object json) {
        return Json.read(((String) json).getBytes(StandardCharsets.UTF_8), Utxo.class);
    }

    @Override
    public void close() {
        if (store != null) {
            store.close();
        }
    }
}
