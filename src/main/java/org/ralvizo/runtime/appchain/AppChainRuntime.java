/*
 * Runs a single-sequencer app chain on its own RocksDB store. open builds the runtime, load seeds
 * genesis and restores the pause flag and pool counters, and a scheduled tick then turns pooled
 * submissions into blocks and pushes anchor commitments to L1. submit stores a message and a pool
 * entry; produceBlock consumes pool entries in submission order and commits the block, message
 * indexes, state values and effects in one write batch, while state-tree nodes are written as they
 * are made. Effects move from PENDING to CLAIMED to SUCCEEDED or FAILED, or to CANCELLED, and
 * anchors move from LOCAL to SUBMITTED to CONFIRMED. Mutating methods synchronize on the runtime.
 */
package org.ralvizo.runtime.appchain;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.OptionalLong;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.jboss.logging.Logger;
import org.ralvizo.api.appchain.AppChainGateway;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.KeyEnvelope;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.db.RocksDbContext;
import org.rocksdb.RocksIterator;
import org.rocksdb.RocksDBException;
import org.rocksdb.WriteBatch;

/**
 * One app chain with its own RocksDB. Submitted messages wait in the pool; a sequencer thread takes
 * them every block interval (unless paused) into a block and applies each to the state:
 * state[H(H(sender) ‖ topic)] = payload, and a topic starting with "effect/" also emits an effect.
 * Block 0 is an empty genesis. Ids: message = H(CBOR [chainId, sender, topic, payload]); block hash =
 * H(height ‖ prevHash ‖ time ‖ messagesRoot ‖ effectsRoot ‖ stateRoot ‖ counts); anchor commitment =
 * H(chainId ‖ height ‖ blockHash ‖ stateRoot). Every hash is blake2b-256; the roots are {@link Smt}s
 * (messages by id → CBOR [sender, topic, payload]; effects by height ‖ ordinal → CBOR [messageId,
 * topic, payload]). Writes hold the chain's lock; reads do not.
 */
public final class AppChainRuntime implements AppChainGateway, AutoCloseable {
    private static final Logger LOG = Logger.getLogger(AppChainRuntime.class);
    private static final String BLOCKS = "blocks";
    private static final String MESSAGES = "messages";
    private static final String ORDER = "message_order";
    private static final String BY_SENDER = "messages_by_sender";
    private static final String BY_TOPIC = "messages_by_topic";
    private static final String POOL = "pool";
    private static final String EFFECTS = "effects";
    private static final String NODES = "state_nodes";
    private static final String STATE = "state";
    private static final String ANCHORS = "anchors";
    private static final String META = "meta";
    /**
     * Only the key's presence in the meta family marks the chain as paused; its value is never
     * read.
     */
    private static final byte[] PAUSED = Keys.utf8("paused");
    /**
     * The minimum gap, enforced by deliverAnchors, between L1 submission attempts for the newest
     * local anchor.
     */
    private static final long RETRY_MILLIS = 30_000;
    private static final int MAX_PAYLOAD = 65_536;

    /**
     * A null topic receives messages of every topic.
     */
    private record Subscriber(String topic, Consumer<Message> sink) {}

    private final AppChainSettings settings;
    private final RocksDbContext db;
    private final Smt state;
    private final L1Anchoring l1;
    private final byte[] signingSeed;
    /**
     * Copy-on-write, so produceBlock can iterate while subscribe adds entries and a returned
     * handle removes them, the latter without holding the lock.
     */
    private final List<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final ScheduledExecutorService sequencer;
    private volatile boolean paused;
    /**
     * Count of entries in the pool family. load rebuilds it, and submit, produceBlock and
     * drainPool keep it in step. It is volatile because tick and status read it without the lock.
     */
    private volatile int poolSize;
    /**
     * Next pool key, advanced by submit. Pool keys therefore follow submission order, and load
     * resumes after the highest one.
     */
    private long poolSeq;
    /**
     * Time of the last L1 submission attempt; 0 lets the next tick send at once.
     */
    private long lastDelivery;

    private AppChainRuntime(AppChainSettings settings, RocksDbContext db, L1Anchoring l1, byte[] signingSeed) {
        this.settings = settings;
        this.db = db;
        this.l1 = l1;
        this.signingSeed = signingSeed;
        // State-tree nodes are read and written directly in the node family, outside any block
        // batch. This class never deletes them, so the roots of past blocks stay resolvable.
        this.state = new Smt(new Smt.Nodes() {
            public byte[] get(byte[] hash) {
                return db.get(NODES, hash);
            }

            public void put(byte[] hash, byte[] node) {
                db.put(NODES, hash, node);
            }
        });
        // A single daemon thread, so ticks never overlap and the thread does not keep the JVM
        // running.
        this.sequencer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "yano-appchain-" + settings.chainId());
            t.setDaemon(true);
            return t;
        });
    }

    /**
     * Opens (or creates) the chain's store in dir (a temporary one when persistent is false) and
     * starts its sequencer.
     */
    public static AppChainRuntime open(AppChainSettings settings, Path dir, boolean persistent, L1Anchoring l1) {
        // Without a key file the seed stays null, which turns off L1 delivery: tick skips
        // deliverAnchors and anchor() leaves commitments LOCAL.
        byte[] seed = null;
        if (settings.l1SigningKeyFile() != null) {
            try {
                seed = KeyEnvelope.read(Path.of(settings.l1SigningKeyFile())).key();
            } catch (IOException e) {
                throw new UncheckedIOException("app chain " + settings.chainId() + ": cannot read its L1 key", e);
            }
        }
        RocksDbContext db = RocksDbContext.open(dir, persistent,
                List.of(BLOCKS, MESSAGES, ORDER, BY_SENDER, BY_TOPIC, POOL, EFFECTS, NODES, STATE, ANCHORS, META));
        AppChainRuntime chain = new AppChainRuntime(settings, db, l1, seed);
        // Runs before the schedule starts, so the first tick already sees genesis, the pause flag
        // and the pool counters.
        chain.load();
        // With a fixed delay, each tick starts a full interval after the previous one ends,
        // however long block production took.
        chain.sequencer.scheduleWithFixedDelay(chain::tick, settings.blockIntervalMillis(),
                settings.blockIntervalMillis(), TimeUnit.MILLISECONDS);
        LOG.infof("App chain %s open at %s: height %d, %d pooled%s", settings.chainId(), db.path(),
                chain.tip().height(), chain.poolSize, seed == null ? "" : ", anchoring on L1");
        return chain;
    }

    private void load() {
        // Only an empty block family gets a genesis block, with empty roots, the empty root as
        // previous hash and zero counts. Its time is the first open, so two stores created at
        // different times get different genesis hashes.
        if (last(BLOCKS) == null) {
            String zero = Keys.hex(Smt.EMPTY);
            long now = System.currentTimeMillis();
            byte[] hash = blockHash(0, Smt.EMPTY, now, Smt.EMPTY, Smt.EMPTY, Smt.EMPTY, 0, 0);
            db.put(BLOCKS, Keys.u64(0), Json.write(new Block(0, Keys.hex(hash), zero, now, zero, zero, zero, 0, 0)));
        }
        paused = db.get(META, PAUSED) != null;
        byte[] lastPooled = last(POOL);
        // Resumes the counter after the highest pooled key, so a last key of 41 gives 42. An empty
        // pool restarts at 0, which cannot collide because no pool keys remain.
        poolSeq = lastPooled == null ? 0 : Keys.u64(lastPooled) + 1;
        poolSize = scan(POOL, new byte[0], (k, v) -> true, Integer.MAX_VALUE).size();
    }

    private void tick() {
        try {
            // Pausing stops block production only; anchors already recorded are still delivered
            // and confirmed.
            if (!paused && poolSize > 0) {
                produceBlock();
            }
            if (signingSeed != null) {
                deliverAnchors();
            }
        } catch (RuntimeException e) {
            LOG.errorf(e, "App chain %s: sequencing failed: %s", settings.chainId(), e.getMessage());
        }
    }

    @Override
    public String chainId() {
        return settings.chainId();
    }

    // ---- blocks

    @Override
    public Status status() {
        Block tip = tip();
        byte[] anchor = last(ANCHORS);
        // The anchored height is the highest key in the anchor family, whatever that anchor's
        // status.
        return new Status(chainId(), true, paused, tip.height(), tip.hash(), poolSize, tip.stateRoot(),
                anchor == null ? null : Keys.u64(anchor), null, null, null);
    }

    @Override
    public Block tip() {
        // The highest height key; load guarantees that at least the genesis block exists.
        return Json.read(db.get(BLOCKS, last(BLOCKS)), Block.class);
    }

    @Override
    public Block block(long height) {
        byte[] value = db.get(BLOCKS, Keys.u64(height));
        if (value == null) {
            throw new NoSuchElementException("no block at height " + height);
        }
        return Json.read(value, Block.class);
    }

    @Override
    public List<Block> blocks(long from, int limit) {
        // Returns consecutive blocks in key order starting at height from, at most limit of them.
        return scan(BLOCKS, Keys.u64(from), (k, v) -> true, limit).values().stream()
                .map(v -> Json.read(v, Block.class)).toList();
    }

    /**
     * Synchronized with submit and drainPool, so the pool cannot change while a block is built
     * from it.
     */
    private synchronized void produceBlock() {
        // Takes at most maxBlockMessages of the oldest pool entries. Each value is the id of a
        // message stored by submit.
        Map<byte[], byte[]> pooled = scan(POOL, new byte[0], (k, v) -> true, settings.maxBlockMessages());
        if (pooled.isEmpty()) {
            return;
        }
        Block prev = tip();
        long height = prev.height() + 1;
        long now = System.currentTimeMillis();
        // The state tree continues from the previous root, while the message and effect trees
        // start fresh in memory, so their roots cover this block only.
        byte[] stateRoot = Keys.hex(prev.stateRoot());
        Smt messageTree = Smt.inMemory();
        Smt effectTree = Smt.inMemory();
        byte[] messagesRoot = Smt.EMPTY;
        byte[] effectsRoot = Smt.EMPTY;
        List<Message> included = new ArrayList<>();
        int index = 0;
        int ordinal = 0;
        try (WriteBatch batch = new WriteBatch()) {
            for (Map.Entry<byte[], byte[]> entry : pooled.entrySet()) {
                byte[] id = entry.getValue();
                Message m = Json.read(db.get(MESSAGES, id), Message.class);
                byte[] sender = Keys.hex(m.senderHex());
                byte[] payload = Keys.hex(m.payloadHex());
                byte[] key = stateKey(sender, m.topic());
                // Messages are applied in pool order, so when one sender posts the same topic
                // twice in a block, the later payload is the one left in state.
                stateRoot = state.put(stateRoot, key, payload);
                messagesRoot = messageTree.put(messagesRoot, id, messageLeaf(sender, m.topic(), payload));
                // Eight bytes of height followed by four of index, so positions sort by height and
                // then by order inside the block.
                byte[] position = position(height, index);
                Message in = new Message(m.id(), m.senderHex(), m.topic(), m.payloadHex(), "INCLUDED", height, index,
                        m.submittedAtMillis());
                batch.put(db.cf(STATE), key, payload);
                batch.put(db.cf(MESSAGES), id, Json.write(in));
                batch.put(db.cf(ORDER), position, id);
                // The secondary indexes key the hashed sender or topic followed by the position,
                // which indexed() scans by prefix.
                batch.put(db.cf(BY_SENDER), Keys.concat(Blake2b.hash256(sender), position), id);
                batch.put(db.cf(BY_TOPIC), Keys.concat(Blake2b.hash256(Keys.utf8(m.topic())), position), id);
                // Deleting the pool entry in the same batch means inclusion and removal commit or
                // fail together.
                batch.delete(db.cf(POOL), entry.getKey());
                included.add(in);
                index++;
                // Effects get their own ordinal, which counts only effect messages. Topics a,
                // effect/x, b and effect/y take indexes 0 to 3 but effect ordinals 0 and 1.
                if (m.topic().startsWith("effect/")) {
                    Effect e = new Effect(height, ordinal, m.id(), m.topic(), m.payloadHex(), "PENDING", null, 0,
                            null, null, null, now);
                    effectsRoot = effectTree.put(effectsRoot, position(height, ordinal), effectLeaf(e));
                    batch.put(db.cf(EFFECTS), position(height, ordinal), Json.write(e));
                    ordinal++;
                }
            }
            // The hash chains to the previous block hash and covers the three roots and both
            // counts.
            byte[] hash = blockHash(height, Keys.hex(prev.hash()), now, messagesRoot, effectsRoot, stateRoot, index,
                    ordinal);
            Block block = new Block(height, Keys.hex(hash), prev.hash(), now, Keys.hex(messagesRoot),
                    Keys.hex(effectsRoot), Keys.hex(stateRoot), index, ordinal);
            batch.put(db.cf(BLOCKS), Keys.u64(height), Json.write(block));
            // One atomic write stores the state values, message updates, indexes, pool deletions,
            // effects and the block itself.
            db.write(batch);
            // Adjusted only after the write succeeds, so a failed write leaves the count matching
            // the pool.
            poolSize -= index;
            // Sinks run on the sequencer thread under the lock, after the block is committed.
            for (Message m : included) {
                subscribers.stream().filter(s -> s.topic() == null || s.topic().equals(m.topic()))
                        .forEach(s -> s.sink().accept(m));
            }
            // Anchors every anchorIntervalBlocks heights; an interval of 10 anchors heights 10, 20
            // and 30.
            if (height % settings.anchorIntervalBlocks() == 0) {
                anchor(block);
            }
        } catch (RocksDBException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- messages

    @Override
    public synchronized String submit(byte[] sender, String topic, byte[] payload) {
        // Limits are checked before hashing: the sender must be 1 to 64 bytes, the topic 1 to 128
        // Java chars, and the payload at most 65,536 bytes.
        if (sender.length == 0 || sender.length > 64) {
            throw new IllegalArgumentException("the sender must be 1 to 64 bytes");
        }
        if (topic == null || topic.isEmpty() || topic.length() > 128) {
            throw new IllegalArgumentException("the topic must be 1 to 128 characters");
        }
        if (payload.length > MAX_PAYLOAD) {
            throw new IllegalArgumentException("the payload exceeds " + MAX_PAYLOAD + " bytes");
        }
        // The id depends only on the chain id, sender, topic and payload, so the same message
        // submitted twice gets the same id.
        byte[] id = Blake2b.hash256(new CborWriter().array(4).text(chainId()).bytes(sender).text(topic).bytes(payload)
                .toBytes());
        // A known id, whether pending or already included, stores nothing and only returns the id,
        // so resubmitting never queues a message twice.
        if (db.get(MESSAGES, id) == null) {
            db.put(MESSAGES, id, Json.write(new Message(Keys.hex(id), Keys.hex(sender), topic, Keys.hex(payload),
                    "PENDING", null, null, System.currentTimeMillis())));
            db.put(POOL, Keys.u64(poolSeq++), id);
            poolSize++;
        }
        return Keys.hex(id);
    }

    @Override
    public MessagePage messages(int limit, String cursor) {
        // Pages run newest first over the order family.
        List<Message> items = new ArrayList<>();
        String next = null;
        try (RocksIterator it = db.iterator(ORDER)) {
            if (cursor == null) {
                it.seekToLast();
            } else {
                String[] parts = cursor.split(":");
                if (parts.length != 2) {
                    throw new IllegalArgumentException("a cursor is height:index");
                }
                // Starts at the cursor position, or the nearest one before it, so a cursor that
                // has no message of its own still resumes in the right place.
                it.seekForPrev(position(Long.parseLong(parts[0]), Integer.parseInt(parts[1])));
            }
            for (; it.isValid(); it.prev()) {
                // The first item past the limit is not returned; its position becomes the next
                // cursor, so the next page starts with it. With limit 2 over positions 5:0, 5:1
                // and 6:0, the first page is 6:0 and 5:1, and the cursor is 5:0.
                if (items.size() == limit) {
                    next = Keys.u64(it.key()) + ":" + ByteBuffer.wrap(it.key(), 8, 4).getInt();
                    break;
                }
                items.add(message(it.value()));
            }
        }
        return new MessagePage(items, next);
    }

    @Override
    public Message message(byte[] id) {
        byte[] value = db.get(MESSAGES, id);
        if (value == null) {
            throw new NoSuchElementException("no message " + Keys.hex(id));
        }
        return Json.read(value, Message.class);
    }

    @Override
    public List<Message> messagesBySender(byte[] sender, long from, int limit) {
        return indexed(BY_SENDER, Blake2b.hash256(sender), from, limit);
    }

    @Override
    public List<Message> messagesByTopic(String topic, long from, int limit) {
        return indexed(BY_TOPIC, Blake2b.hash256(Keys.utf8(topic)), from, limit);
    }

    private List<Message> indexed(String cf, byte[] prefix, long from, int limit) {
        // Seeks to the hashed prefix followed by the start height and stops at the first key of
        // another sender or topic, so from is a block height.
        return scan(cf, Keys.concat(prefix, Keys.u64(from)), (k, v) -> Keys.startsWith(k, prefix), limit).values()
                .stream().map(this::message).toList();
    }

    @Override
    public MerkleProof messageProof(byte[] id) {
        Message m = included(id);
        Smt tree = Smt.inMemory();
        byte[] root = Smt.EMPTY;
        // Rebuilds the block's message tree from the order family, in index order and with the
        // same leaves produceBlock used, so the result matches the root stored in that block.
        for (byte[] other : scan(ORDER, Keys.u64(m.height()), atHeight(m.height()), Integer.MAX_VALUE).values()) {
            Message o = message(other);
            root = tree.put(root, other, messageLeaf(Keys.hex(o.senderHex()), o.topic(), Keys.hex(o.payloadHex())));
        }
        return proof(tree, root, id, m.height());
    }

    @Override
    public ProofPackage proofPackage(byte[] id) {
        Message m = included(id);
        // The anchor is null when no anchor at or above the message's height exists yet.
        return new ProofPackage(m, block(m.height()), messageProof(id), anchorFrom(m.height()));
    }

    @Override
    public Evidence evidence(byte[] id) {
        Message m = message(id);
        // A pending message yields its status only, where proofPackage would throw.
        if (m.height() == null) {
            return new Evidence(m.id(), m.status(), null, null, null, null);
        }
        return new Evidence(m.id(), m.status(), m.height(), block(m.height()).hash(), messageProof(id),
                anchorFrom(m.height()));
    }

    private Message included(byte[] id) {
        Message m = message(id);
        if (m.height() == null) {
            throw new NoSuchElementException("message " + m.id() + " is not in a block yet");
        }
        return m;
    }

    @Override
    public AutoCloseable subscribe(long fromHeight, String topicOrNull, Consumer<Message> sink) {
        Subscriber subscriber = new Subscriber(topicOrNull, sink);
        // Replay and registration happen under the lock, so no block can land between them, and
        // each later message reaches the sink once.
        synchronized (this) {
            // A negative fromHeight skips the replay and delivers only new messages.
            if (fromHeight >= 0) {
                scan(ORDER, Keys.u64(fromHeight), (k, v) -> true, Integer.MAX_VALUE).values().stream()
                        .map(this::message).filter(m -> topicOrNull == null || topicOrNull.equals(m.topic()))
                        .forEach(sink);
            }
            subscribers.add(subscriber);
        }
        return () -> subscribers.remove(subscriber);
    }

    // ---- state

    @Override
    public boolean verify(byte[] root, byte[] key, byte[] value, List<byte[]> siblings) {
        return Smt.verify(root, key, value, siblings);
    }

    @Override
    public StateEntry stateEntry(byte[] key, OptionalLong at) {
        // Uses the state root stored in the chosen block, so past heights read their own values.
        Block block = at(at);
        byte[] value = state.get(Keys.hex(block.stateRoot()), key);
        if (value == null) {
            throw new NoSuchElementException("no state entry " + Keys.hex(key) + " at height " + block.height());
        }
        return new StateEntry(Keys.hex(key), Keys.hex(value), block.height());
    }

    @Override
    public MerkleProof stateProof(byte[] key, OptionalLong at) {
        Block block = at(at);
        return proof(state, Keys.hex(block.stateRoot()), key, block.height());
    }

    private Block at(OptionalLong at) {
        // Heights below the oldest block fail with IllegalArgumentException, heights above the tip
        // fail in block() with NoSuchElementException, and no height means the tip.
        if (at.isPresent() && at.getAsLong() < oldestProvableHeight()) {
            throw new IllegalArgumentException("height " + at.getAsLong() + " is below the oldest provable height");
        }
        return at.isPresent() ? block(at.getAsLong()) : tip();
    }

    @Override
    public StateIdentity stateIdentity() {
        Block tip = tip();
        // The entry count comes from the state family, which holds one latest value per key.
        return new StateIdentity(chainId(), tip.height(), tip.stateRoot(), entries().size(), "blake2b-256",
                "sparse-merkle-256");
    }

    @Override
    public synchronized StateIntegrity stateIntegrity() {
        // Recomputes the root from the flat state family and compares it with the tip's stored
        // root, which shows whether the two stores agree. The lock keeps a block from landing
        // between the two reads.
        Block tip = tip();
        Smt rebuilt = Smt.inMemory();
        byte[] root = Smt.EMPTY;
        Map<byte[], byte[]> entries = entries();
        for (Map.Entry<byte[], byte[]> e : entries.entrySet()) {
            root = rebuilt.put(root, e.getKey(), e.getValue());
        }
        return new StateIntegrity(tip.stateRoot().equals(Keys.hex(root)), tip.stateRoot(), Keys.hex(root),
                entries.size(), tip.height());
    }

    /** Every root since genesis stays in the node store, so every height is provable. */
    @Override
    public long oldestProvableHeight() {
        // The lowest key in the block family, which is the genesis height 0 while no block is
        // removed.
        return Keys.u64(scan(BLOCKS, new byte[0], (k, v) -> true, 1).keySet().iterator().next());
    }

    private Map<byte[], byte[]> entries() {
        return scan(STATE, new byte[0], (k, v) -> true, Integer.MAX_VALUE);
    }

    @Override
    public synchronized SnapshotInfo snapshot(String name, String releaseCatalogDigest, String resolvedConfigDigest) {
        StateIdentity identity = stateIdentity();
        // Defaults to h plus the height, for example h120. A name must be 1 to 64 of the listed
        // characters and must not start with a dot, so the file always lands directly in the
        // snapshots directory.
        String file = name == null ? "h" + identity.height() : name;
        if (!file.matches("[A-Za-z0-9._-]{1,64}") || file.startsWith(".")) {
            throw new IllegalArgumentException("a snapshot name is 1-64 of letters, digits, '.', '_', '-'");
        }
        Path path = db.path().resolve("snapshots").resolve(file + ".json");
        // An existing snapshot is never overwritten.
        if (Files.exists(path)) {
            throw new IllegalStateException("snapshot " + file + " exists");
        }
        List<Map<String, String>> entries = new ArrayList<>();
        entries().forEach((k, v) -> entries.add(Map.of("keyHex", Keys.hex(k), "valueHex", Keys.hex(v))));
        Map<String, Object> content = new LinkedHashMap<>();
        content.put("identity", identity);
        content.put("releaseCatalogDigest", releaseCatalogDigest);
        content.put("resolvedConfigDigest", resolvedConfigDigest);
        content.put("entries", entries);
        try {
            Files.createDirectories(path.getParent());
            Files.write(path, Json.write(content));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new SnapshotInfo(file, identity.height(), identity.stateRoot(), identity.entryCount(), path.toString(),
                releaseCatalogDigest, resolvedConfigDigest);
    }

    // ---- effects

    @Override
    public List<Effect> effects(long from, int limit) {
        return scan(EFFECTS, Keys.u64(from), (k, v) -> true, limit).values().stream()
                .map(v -> Json.read(v, Effect.class)).toList();
    }

    @Override
    public Effect effect(long height, int ordinal) {
        byte[] value = db.get(EFFECTS, position(height, ordinal));
        if (value == null) {
            throw new NoSuchElementException("no effect " + height + "/" + ordinal);
        }
        return Json.read(value, Effect.class);
    }

    @Override
    public MerkleProof effectProof(long height, int ordinal) {
        // Called only so that an unknown effect throws NoSuchElementException.
        effect(height, ordinal);
        Smt tree = Smt.inMemory();
        byte[] root = Smt.EMPTY;
        // The leaf holds the message id, topic and payload but not the status, so claims and
        // reports never change the proven root.
        for (Map.Entry<byte[], byte[]> e : scan(EFFECTS, Keys.u64(height), atHeight(height),
                Integer.MAX_VALUE).entrySet()) {
            root = tree.put(root, e.getKey(), effectLeaf(Json.read(e.getValue(), Effect.class)));
        }
        return proof(tree, root, position(height, ordinal), height);
    }

    @Override
    public EffectStats effectStats() {
        long[] counts = new long[5];
        Long oldestPending = null;
        for (byte[] value : scan(EFFECTS, new byte[0], (k, v) -> true, Integer.MAX_VALUE).values()) {
            Effect e = Json.read(value, Effect.class);
            // The position in this list picks the counter, matching the argument order of
            // EffectStats. oldestPending is the first pending effect in key order, which is the
            // lowest height.
            counts[List.of("PENDING", "CLAIMED", "SUCCEEDED", "FAILED", "CANCELLED").indexOf(e.status())]++;
            if (oldestPending == null && e.status().equals("PENDING")) {
                oldestPending = e.height();
            }
        }
        return new EffectStats(counts[0], counts[1], counts[2], counts[3], counts[4], oldestPending);
    }

    @Override
    public synchronized List<Effect> claimEffects(String executorId, int limit) {
        if (executorId == null || executorId.isBlank()) {
            throw new IllegalArgumentException("executorId is required");
        }
        List<Effect> claimed = new ArrayList<>();
        // With skip set, the scan passes over effects that are not pending instead of stopping,
        // and collects up to limit of the oldest pending ones. The lock stops two executors from
        // claiming the same effect.
        for (byte[] value : scan(EFFECTS, new byte[0], (k, v) -> Json.read(v, Effect.class).status().equals("PENDING"),
                limit, true).values()) {
            Effect e = Json.read(value, Effect.class);
            // Each claim counts as one attempt.
            claimed.add(save(e, "CLAIMED", executorId, e.attempts() + 1, null, null, null));
        }
        return claimed;
    }

    @Override
    public synchronized Effect reportEffect(long height, int ordinal, String executorId, boolean success, String result,
                                            String error) {
        Effect e = effect(height, ordinal);
        // Only the executor holding the claim may report it, and the attempt count stays as it was
        // at claim time.
        if (!e.status().equals("CLAIMED") || !e.executorId().equals(executorId)) {
            throw new IllegalStateException("effect " + height + "/" + ordinal + " is " + e.status()
                    + (e.executorId() == null ? "" : " by " + e.executorId()) + ", not CLAIMED by " + executorId);
        }
        return save(e, success ? "SUCCEEDED" : "FAILED", executorId, e.attempts(), result, error, null);
    }

    @Override
    public synchronized Effect cancelEffect(long height, int ordinal, String reason) {
        Effect e = effect(height, ordinal);
        // Pending, claimed and failed effects can be cancelled; the earlier executor, result and
        // error are kept alongside the reason.
        if (e.status().equals("SUCCEEDED") || e.status().equals("CANCELLED")) {
            throw new IllegalStateException("effect " + height + "/" + ordinal + " is " + e.status());
        }
        return save(e, "CANCELLED", e.executorId(), e.attempts(), e.result(), e.error(), reason);
    }

    @Override
    public synchronized Effect requeueEffect(long height, int ordinal) {
        Effect e = effect(height, ordinal);
        if (!e.status().equals("CLAIMED") && !e.status().equals("FAILED")) {
            throw new IllegalStateException("effect " + height + "/" + ordinal + " is " + e.status()
                    + "; only CLAIMED or FAILED effects are requeued");
        }
        // Clears the executor, result and error but keeps attempts, so the next claim counts on
        // from that number.
        return save(e, "PENDING", null, e.attempts(), null, null, null);
    }

    private Effect save(Effect e, String status, String executorId, int attempts, String result, String error,
                        String reason) {
        // Only status fields and the update time change, so the effect's proof leaf stays the
        // same.
        Effect updated = new Effect(e.height(), e.ordinal(), e.messageId(), e.topic(), e.payloadHex(), status,
                executorId, attempts, result, error, reason, System.currentTimeMillis());
        db.put(EFFECTS, position(e.height(), e.ordinal()), Json.write(updated));
        return updated;
    }

    // ---- operator

    @Override
    public synchronized Status pause() {
        // Persisted so that the pause survives a reopen through load.
        db.put(META, PAUSED, new byte[] {1});
        paused = true;
        return status();
    }

    @Override
    public synchronized Status resume() {
        db.delete(META, PAUSED);
        paused = false;
        return status();
    }

    @Override
    public synchronized int drainPool() {
        // Pooled messages are deleted outright, so the same ids can be submitted again. poolSeq is
        // not reset, so later keys still sort after the older ones.
        Map<byte[], byte[]> pooled = scan(POOL, new byte[0], (k, v) -> true, Integer.MAX_VALUE);
        pooled.forEach((k, id) -> {
            db.delete(MESSAGES, id);
            db.delete(POOL, k);
        });
        poolSize = 0;
        return pooled.size();
    }

    // ---- anchors

    @Override
    public synchronized AnchorCommitment forceAnchor() {
        // Anchors the current tip, or returns the commitment already recorded at that height.
        return anchor(tip());
    }

    @Override
    public synchronized AnchorCommitment bootstrapAnchor() {
        // Allowed only while no anchor of any status exists.
        if (last(ANCHORS) != null) {
            throw new IllegalStateException("an anchor exists already; bootstrap makes the first one");
        }
        return anchor(tip());
    }

    @Override
    public AnchorCommitment latestAnchor() {
        byte[] key = last(ANCHORS);
        if (key == null) {
            throw new NoSuchElementException("no anchor commitment yet");
        }
        return Json.read(db.get(ANCHORS, key), AnchorCommitment.class);
    }

    @Override
    public synchronized L1Baseline rebaselineL1() {
        // Returns every in-flight submission to LOCAL without its transaction hash and clears the
        // delivery timer, so the next tick may send the newest local anchor at once.
        for (AnchorCommitment a : anchors(a -> a.status().equals("SUBMITTED"))) {
            putAnchor(a, "LOCAL", null, null);
        }
        lastDelivery = 0;
        return l1.tip();
    }

    /** Records (once per height) the commitment to block, and sends it to L1 when a key is set. */
    private AnchorCommitment anchor(Block block) {
        // Keeps at most one commitment per height; a second call returns the stored one unchanged.
        byte[] existing = db.get(ANCHORS, Keys.u64(block.height()));
        if (existing != null) {
            return Json.read(existing, AnchorCommitment.class);
        }
        byte[] commitment = Blake2b.hash256(Keys.utf8(chainId()), Keys.u64(block.height()), Keys.hex(block.hash()),
                Keys.hex(block.stateRoot()));
        AnchorCommitment a = new AnchorCommitment(chainId(), block.height(), block.hash(), block.stateRoot(),
                Keys.hex(commitment), "LOCAL", null, null);
        db.put(ANCHORS, Keys.u64(block.height()), Json.write(a));
        // Sends at once only when a key is set and nothing is in flight; otherwise the commitment
        // waits as LOCAL for deliverAnchors.
        return signingSeed == null || !anchors(x -> x.status().equals("SUBMITTED")).isEmpty() ? a : deliver(a);
    }

    /** Confirms the anchor in flight, or (none in flight) sends the newest local one, at most every 30 s. */
    private synchronized void deliverAnchors() {
        // The in-flight list is taken before confirming, so an anchor confirmed on this tick still
        // blocks a new send until the next tick.
        List<AnchorCommitment> inFlight = anchors(a -> a.status().equals("SUBMITTED"));
        for (AnchorCommitment a : inFlight) {
            l1.confirmedSlot(a.l1TxHash()).ifPresent(slot -> putAnchor(a, "CONFIRMED", a.l1TxHash(), slot));
        }
        byte[] newest = last(ANCHORS);
        // Only the newest anchor is sent here, and only while it is still LOCAL and more than 30 s
        // have passed since the last attempt; older local anchors are not sent.
        if (inFlight.isEmpty() && newest != null && System.currentTimeMillis() - lastDelivery > RETRY_MILLIS) {
            AnchorCommitment a = Json.read(db.get(ANCHORS, newest), AnchorCommitment.class);
            if (a.status().equals("LOCAL")) {
                deliver(a);
            }
        }
    }

    private AnchorCommitment deliver(AnchorCommitment a) {
        // Set before submitting, so a failed attempt also waits out the retry gap.
        lastDelivery = System.currentTimeMillis();
        try {
            String txHash = l1.submit(signingSeed, chainId(), a.height(), Keys.hex(a.commitmentHex()));
            LOG.infof("App chain %s: anchor at height %d submitted to L1 in %s", chainId(), a.height(), txHash);
            return putAnchor(a, "SUBMITTED", txHash, null);
        } catch (RuntimeException e) {
            // A failed submission leaves the anchor LOCAL for a later tick to retry.
            LOG.warnf("App chain %s: anchor at height %d stays local: %s", chainId(), a.height(), e.getMessage());
            return a;
        }
    }

    private AnchorCommitment putAnchor(AnchorCommitment a, String status, String txHash, Long slot) {
        AnchorCommitment updated = new AnchorCommitment(a.chainId(), a.height(), a.blockHash(), a.stateRoot(),
                a.commitmentHex(), status, txHash, slot);
        db.put(ANCHORS, Keys.u64(a.height()), Json.write(updated));
        return updated;
    }

    private List<AnchorCommitment> anchors(Predicate<AnchorCommitment> filter) {
        return scan(ANCHORS, new byte[0], (k, v) -> true, Integer.MAX_VALUE).values().stream()
                .map(v -> Json.read(v, AnchorCommitment.class)).filter(filter).toList();
    }

    /** The first anchor at or above height, which covers a message of that height; null if none. */
    private AnchorCommitment anchorFrom(long height) {
        // Each block hash chains back through its predecessors, so the first anchor at or above a
        // height covers that height. With anchors at 10 and 20, a message at height 12 gets the
        // anchor at 20.
        return scan(ANCHORS, Keys.u64(height), (k, v) -> true, 1).values().stream()
                .map(v -> Json.read(v, AnchorCommitment.class)).findFirst().orElse(null);
    }

    // ---- helpers

    private static MerkleProof proof(Smt tree, byte[] root, byte[] key, long height) {
        Smt.Proof p = tree.prove(root, key);
        // A null value means the key is not in the tree under that root.
        return new MerkleProof(Keys.hex(root), Keys.hex(key), p.value() == null ? null : Keys.hex(p.value()),
                p.siblings().stream().map(Keys::hex).toList(), height);
    }

    /** The state key a sender's message on a topic writes. */
    static byte[] stateKey(byte[] sender, String topic) {
        return Blake2b.hash256(Blake2b.hash256(sender), Keys.utf8(topic));
    }

    private static byte[] messageLeaf(byte[] sender, String topic, byte[] payload) {
        return new CborWriter().array(3).bytes(sender).text(topic).bytes(payload).toBytes();
    }

    private static byte[] effectLeaf(Effect e) {
        return new CborWriter().array(3).bytes(Keys.hex(e.messageId())).text(e.topic()).bytes(Keys.hex(e.payloadHex()))
                .toBytes();
    }

    private static byte[] blockHash(long height, byte[] prevHash, long time, byte[] messagesRoot, byte[] effectsRoot,
                                    byte[] stateRoot, int messages, int effects) {
        // Both counts are packed into one 8-byte field, four bytes each.
        return Blake2b.hash256(Keys.u64(height), prevHash, Keys.u64(time), messagesRoot, effectsRoot, stateRoot,
                ByteBuffer.allocate(8).putInt(messages).putInt(effects).array());
    }

    private static byte[] position(long height, int index) {
        // Twelve bytes: the height, then a four-byte index or ordinal. The order family and the
        // effect family share this key layout.
        return ByteBuffer.allocate(12).putLong(height).putInt(index).array();
    }

    private static BiPredicate<byte[], byte[]> atHeight(long height) {
        byte[] prefix = Keys.u64(height);
        return (k, v) -> Keys.startsWith(k, prefix);
    }

    /**
     * Null when the family is empty.
     */
    private byte[] last(String cf) {
        try (RocksIterator it = db.iterator(cf)) {
            it.seekToLast();
            return it.isValid() ? it.key() : null;
        }
    }

    private Map<byte[], byte[]> scan(String cf, byte[] from, BiPredicate<byte[], byte[]> keep, int limit) {
        return scan(cf, from, keep, limit, false);
    }

    /**
     * Entries from key from on, in key order, while keep holds (or, skip, only those it holds), up to
     * limit.
     */
    private Map<byte[], byte[]> scan(String cf, byte[] from, BiPredicate<byte[], byte[]> keep, int limit,
                                     boolean skip) {
        Map<byte[], byte[]> out = new LinkedHashMap<>();
        try (RocksIterator it = db.iterator(cf)) {
            // Stops once limit entries are collected or, unless skip is set, at the first entry
            // that keep rejects.
            for (it.seek(from); it.isValid() && out.size() < limit; it.next()) {
                if (keep.test(it.key(), it.value())) {
                    out.put(it.key(), it.value());
                } else if (!skip) {
                    break;
                }
            }
        }
        return out;
    }

    @Override
    public void close() {
        // Interrupts a running tick and waits up to five seconds. The database is then closed
        // under the lock, so it is not closed while a synchronized method is mid-write.
        sequencer.shutdownNow();
        try {
            sequencer.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            db.close();
        }
    }
}
