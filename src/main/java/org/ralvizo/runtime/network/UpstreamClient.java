/*
 * Runs one daemon thread that loops. It builds a NodeClient, connects with points from the local
 * chain, marks the node connected, then blocks on a latch until the library reports a disconnect.
 * After that it marks the node disconnected, closes the client, sleeps and tries again. The thread
 * field doubles as the loop's stop flag: stop clears it, interrupts the thread, closes the client
 * to wake it, and joins for up to 5 s. The library delivers blocks and rollbacks through
 * rollForward and rollBackward, which hand them to the chain service. connected and error change
 * only through update, which fires a sync-state event only when connected flips.
 */
package org.ralvizo.runtime.network;

import java.io.IOException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.zenmeren.cardano.yaci.core.network.ClientListener;
import com.zenmeren.cardano.yaci.core.network.HandshakeRefusedException;
import com.zenmeren.cardano.yaci.core.network.NodeClient;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Point;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Tip;
import org.jboss.logging.Logger;
import org.ralvizo.api.model.UpstreamStatus;
import org.ralvizo.runtime.chain.Block;
import org.ralvizo.runtime.chain.BlockCodec;
import org.ralvizo.runtime.chain.ChainService;
import org.ralvizo.runtime.chain.ChainStore;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.chain.StoredBlock;
import org.ralvizo.runtime.events.NodeEventBus;
import org.ralvizo.runtime.kernel.Subsystem;
import org.ralvizo.runtime.kernel.SubsystemHealth;

/**
 * Follows the upstream node ({@code yano.client.enabled}, {@code yano.remote.*}): from the local
 * tip it applies the upstream's blocks and rollbacks through the chain service, without ledger
 * checks (validation level none), offers the txs of the {@link TxDiffusion} upstream, and after a
 * loss reconnects every {@value #RETRY_MILLIS} ms. The node is syncing while connected. In dev
 * mode it also aligns its slot clock with the upstream tip, since a devnet producer fixes its
 * system start at its first start.
 */
public final class UpstreamClient implements Subsystem, ClientListener {
    private static final Logger LOG = Logger.getLogger(UpstreamClient.class);
    private static final long RETRY_MILLIS = 2000;

    private final String host;
    private final int port;
    private final long magic;
    private final ChainService chainService;
    private final ChainStore store;
    private final SlotClock clock;
    private final boolean alignClock;
    private final NodeEventBus events;
    private final TxDiffusion diffusion;
    /**
     * These fields are volatile because they are shared by the loop thread, the library callbacks
     * and status readers.
     */
    private volatile boolean connected;
    private volatile String error;
    private volatile Thread thread;
    private volatile NodeClient client;
    /**
     * Latch for the current connection attempt. disconnected counts it down, after storing
     * lossReason.
     */
    private volatile CountDownLatch gone;
    private volatile String lossReason;

    /** diffusion may be null: then no tx goes upstream. */
    public UpstreamClient(String host, int port, long magic, ChainService chainService, ChainStore store, SlotClock clock,
                          boolean alignClock, NodeEventBus events, TxDiffusion diffusion) {
        this.host = host;
        this.port = port;
        this.magic = magic;
        this.chainService = chainService;
        this.store = store;
        this.clock = clock;
        this.alignClock = alignClock;
        this.events = events;
        this.diffusion = diffusion;
    }

    @Override
    public String name() {
        return "upstream-client";
    }

    public UpstreamStatus status() {
        return new UpstreamStatus(host, port, connected, error);
    }

    /** Following the upstream: connected past the handshake. */
    public boolean isSyncing() {
        return connected;
    }

    @Override
    public SubsystemHealth health() {
        return new SubsystemHealth(name(), connected, connected ? "following " + host + ":" + port
                : "upstream " + host + ":" + port + " not connected: " + (error == null ? "connecting" : error));
    }

    @Override
    public synchronized void start() {
        if (thread == null) {
            // Assigned before start, so the new thread's loop condition already sees itself as
            // current.
            thread = Thread.ofPlatform().daemon().name("yano-upstream").unstarted(this::run);
            thread.start();
        }
    }

    @Override
    public synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
            NodeClient c = client;
            if (c != null) {
                c.close();
            }
            try {
                t.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private void run() {
        // The loop continues only while this thread is the registered one. stop, or a later start
        // after stop, ends it.
        while (thread == Thread.currentThread()) {
            NodeClient c = new NodeClient(host, port, magic, this, diffusion);
            client = c;
            try {
                if (diffusion != null) {
                    // Nothing announced on an earlier connection will be acknowledged on the new
                    // one, so in-flight state starts empty.
                    diffusion.reset();
                }
                CountDownLatch lost = new CountDownLatch(1);
                // Published before connect, so a disconnect reported during or right after the
                // connect still releases the wait.
                gone = lost;
                c.connect(knownPoints());
                update(true, null);
                LOG.infof("Following upstream %s:%d", host, port);
                lost.await();
                // countDown happens before await returns, so the lossReason written before it is
                // visible here.
                update(false, lossReason);
                // No warning when the loss came from stop clearing the thread.
                if (thread == Thread.currentThread()) {
                    LOG.warnf("Lost upstream %s:%d: %s; reconnecting", host, port, lossReason);
                }
            } catch (IOException e) {
                String reason = (e instanceof HandshakeRefusedException ? "handshake refused: " : "")
                        + (e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
                // error still holds the previous attempt's reason. A refused connection retried
                // every 2 s is logged once, until the reason changes or a connection succeeds.
                if (!reason.equals(error)) { // Once per outage and reason.
                    LOG.warnf("Upstream %s:%d: %s; retrying every %d ms", host, port, reason, RETRY_MILLIS);
                }
                update(false, reason);
            } catch (InterruptedException e) {
                break;
            } finally {
                // Every attempt closes its own client, whatever ended it.
                c.close();
            }
            try {
                Thread.sleep(RETRY_MILLIS);
            } catch (InterruptedException e) {
                break;
            }
        }
        // Keeps the last error but marks the node disconnected, firing the event if it was
        // connected.
        update(false, error);
    }

    private void update(boolean nowConnected, String reason) {
        error = reason;
        if (connected != nowConnected) {
            connected = nowConnected;
            events.syncStateChanged(nowConnected);
        }
    }

    /** The tip, blocks 1, 2, 4, 8… below it, then the origin. */
    private List<Point> knownPoints() {
        List<Point> points = new ArrayList<>();
        store.tip().ifPresent(tip -> {
            // back runs 0, 1, 2, 4, 8… For tip number 10 this gives blocks 10, 9, 8, 6 and 2, then
            // the origin. The number of points grows only logarithmically with chain length, yet a
            // deep fork still finds a nearby intersection.
            for (long back = 0; back <= tip.number(); back = back == 0 ? 1 : back * 2) {
                store.byNumber(tip.number() - back).ifPresent(b -> points.add(ChainStoreProvider.point(b)));
            }
        });
        points.add(Point.ORIGIN);
        return points;
    }

    @Override
    public void rollForward(byte[] block, Tip tip) {
        Block b = BlockCodec.decode(block);
        chainService.applyBlock(b);
        // Aligns only on the block that is the upstream tip, that is, once caught up. start is now
        // minus slot times slot length, rounded down to whole seconds: now 50,500 ms, slot 20,
        // length 1000 ms gives 30,500, then 30,000.
        if (alignClock && b.meta().hash().equals(tip.point().hash())) {
            long start = (System.currentTimeMillis() - b.meta().slot() * clock.slotLengthMillis()) / 1000 * 1000;
            // Differences under one second are ignored, so rounding does not reset the clock on
            // every block.
            if (Math.abs(start - clock.systemStartMillis()) >= 1000) {
                clock.setSystemStartMillis(start);
                LOG.infof("Slot clock aligned with the upstream tip: system start %s", Instant.ofEpochMilli(start));
            }
        }
    }

    /**
     * Undoes the blocks after the point; an unknown point or one beyond the undo window ends the
     * connection (after undoing what it can), and the next one starts again from the local tip.
     */
    @Override
    public void rollBackward(Point point, Tip tip) {
        // A point matches only a stored block with the same hash and slot. The origin maps to -1,
        // meaning no block is kept.
        long number = point.isOrigin() ? -1 : store.byHash(point.hash()).filter(b -> b.slot() == point.slot())
                .map(StoredBlock::number).orElseThrow(() -> new IllegalStateException(
                        "upstream rolled back to an unknown point " + point + "; resyncing from the local tip"));
        try {
            int undone = chainService.rollbackTo(number);
            if (undone > 0) {
                LOG.infof("Followed the upstream's rollback to block %d (%d blocks undone)", number, undone);
            }
        } catch (IllegalStateException e) {
            // Logged here, then rethrown so the library sees the failure too.
            LOG.errorf("Cannot follow the upstream's rollback to block %d: %s", number, e.getMessage());
            throw e;
        }
    }

    @Override
    public void disconnected(String reason) {
        // Written before the countdown, so run reads it after await. gone is null only before the
        // first attempt.
        lossReason = reason;
        CountDownLatch lost = gone;
        if (lost != null) {
            lost.countDown();
        }
    }
}
