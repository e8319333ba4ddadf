// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.network;

import org.jboss.logging.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * One connection carrying the mini-protocols. Each frame is a 6-byte header (protocol id, u16;
 * payload length, u32) and one whole message. A reader thread sorts incoming frames into one
 * queue per mini-protocol; a side that has sent nothing for {@value #PING_MILLIS} ms sends an
 * empty keep-alive frame, and a peer silent for {@value #IDLE_MILLIS} ms is dropped.
 */
final class Session {
    static final int HANDSHAKE = 0;
    static final int CHAIN_SYNC = 2;
    static final int TX_SUBMISSION = 4;
    static final int KEEP_ALIVE = 8;
    static final int MAX_PAYLOAD = 4 << 20;
    private static final long PING_MILLIS = 10_000;
    private static final long IDLE_MILLIS = 35_000;
    private static final int QUEUE = 8;
    private static final byte[] CLOSED = new byte[0];
    private static final Logger LOG = Logger.getLogger(Session.class);

    private final Socket socket;
    private final String peer;
    private final DataInputStream in;
    private final DataOutputStream out;
    private final ReentrantLock writeLock = new ReentrantLock();
    private final Map<Integer, BlockingQueue<byte[]>> inbox = Map.of(
            HANDSHAKE, new ArrayBlockingQueue<>(QUEUE),
            CHAIN_SYNC, new ArrayBlockingQueue<>(QUEUE),
            TX_SUBMISSION, new ArrayBlockingQueue<>(QUEUE));
    private volatile long lastSent = System.nanoTime();
    private volatile long lastReceived = System.nanoTime();
    private volatile String closeReason;

    /** Takes over the connected socket (closing it on failure) and starts reading it. */
    Session(Socket socket) throws IOException {
        this.socket = socket;
        this.peer = socket.getInetAddress().getHostAddress() + ":" + socket.getPort();
        try {
            socket.setTcpNoDelay(true);
            socket.setSoTimeout((int) PING_MILLIS);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        Thread.ofPlatform().daemon().name("yaci-session " + peer).start(this::read);
    }

    /** The remote side as host:port. */
    String peer() {
        return peer;
    }

    boolean isOpen() {
        return closeReason == null;
    }

    /** Why the session ended, or null while open. */
    String closeReason() {
        return closeReason;
    }

    void send(int protocol, byte[] payload) throws IOException {
        writeLock.lock();
        try {
            if (!isOpen()) {
                throw new IOException(closeReason);
            }
            writeFrame(out, protocol, payload);
            out.flush();
            lastSent = System.nanoTime();
        } catch (IOException e) {
            close(reason(e));
            throw e;
        } finally {
            writeLock.unlock();
        }
    }

    /**
     * The next message of the mini-protocol, waiting up to timeoutMillis (0: until one comes or
     * the session ends); a missed timeout ends the session.
     */
    byte[] receive(int protocol, long timeoutMillis) throws IOException {
        BlockingQueue<byte[]> queue = inbox.get(protocol);
        byte[] message;
        try {
            message = timeoutMillis == 0 ? queue.take() : queue.poll(timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("interrupted");
        }
        if (message == null) {
            close("no reply within " + timeoutMillis + " ms on mini-protocol " + protocol);
        }
        if (message == null || message == CLOSED) {
            queue.offer(CLOSED);
            throw new IOException(closeReason);
        }
        return message;
    }

    /** Ends the session (the first reason is kept) and wakes every receiver. */
    void close(String reason) {
        synchronized (this) {
            if (closeReason != null) {
                return;
            }
            closeReason = reason;
        }
        try {
            socket.close();
        } catch (IOException ignored) {
            // Closing is all that is left to do.
        }
        inbox.values().forEach(q -> {
            q.clear();
            q.offer(CLOSED);
        });
        LOG.debugf("Session %s closed: %s", peer, reason);
    }

    static String reason(Throwable e) {
        return e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
    }

    static void writeFrame(DataOutputStream out, int protocol, byte[] payload) throws IOException {
        if (payload.length > MAX_PAYLOAD) {
            throw new IOException("message of " + payload.length + " bytes is too large");
        }
        out.writeShort(protocol);
        out.writeInt(payload.length);
        out.write(payload);
    }

    static Frame readFrame(DataInputStream in) throws IOException {
        int protocol = in.readUnsignedShort();
        int length = in.readInt();
        if (length < 0 || length > MAX_PAYLOAD) {
            throw new IOException("frame of " + Integer.toUnsignedLong(length) + " bytes is too large");
        }
        byte[] payload = new byte[length];
        in.readFully(payload);
        return new Frame(protocol, payload);
    }

    record Frame(int protocol, byte[] payload) {}

    private void read() {
        String reason = "connection closed by peer";
        try {
            while (isOpen()) {
                if (waitForData()) {
                    Frame frame = readFrame(in);
                    lastReceived = System.nanoTime();
                    LOG.tracef("%s <- protocol %d, %d bytes", peer, frame.protocol(), frame.payload().length);
                    if (frame.protocol() != KEEP_ALIVE) {
                        BlockingQueue<byte[]> queue = inbox.get(frame.protocol());
                        if (queue == null || !queue.offer(frame.payload())) {
                            reason = (queue == null ? "unknown" : "overrun") + " mini-protocol " + frame.protocol();
                            break;
                        }
                    }
                } else if (System.nanoTime() - lastReceived > TimeUnit.MILLISECONDS.toNanos(IDLE_MILLIS)) {
                    reason = "peer silent for " + IDLE_MILLIS / 1000 + " s";
                    break;
                }
                // Skipped while a write is under way, so that a stuck write never stalls reading.
                if (System.nanoTime() - lastSent >= TimeUnit.MILLISECONDS.toNanos(PING_MILLIS)
                        && writeLock.tryLock()) {
                    try {
                        send(KEEP_ALIVE, new byte[0]);
                    } finally {
                        writeLock.unlock();
                    }
                }
            }
        } catch (EOFException e) {
            // The peer hung up; the default reason says so.
        } catch (IOException e) {
            reason = reason(e);
        }
        close(reason);
    }

    /** True once a byte is ready; false after a read timeout, which consumed nothing. */
    private boolean waitForData() throws IOException {
        in.mark(1);
        try {
            if (in.read() < 0) {
                throw new EOFException();
            }
        } catch (SocketTimeoutException idle) {
            return false;
        }
        in.reset();
        return true;
    }
}
