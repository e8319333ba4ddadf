package org.ralvizo.runtime.network;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.jboss.logging.Logger;
import org.ralvizo.api.model.UpstreamStatus;
import org.ralvizo.runtime.kernel.Subsystem;
import org.ralvizo.runtime.kernel.SubsystemHealth;

/**
 * Keeps a connection to the upstream node, reconnecting after a loss; an unreachable upstream is
 * logged and reported, and the node keeps serving what it has.
 */
public class UpstreamClient implements Subsystem {
    private static final Logger LOG = Logger.getLogger(UpstreamClient.class);
    private static final int CONNECT_TIMEOUT_MILLIS = 5000;
    private static final long RETRY_MILLIS = 10_000;

    private final String host;
    private final int port;
    private volatile boolean connected;
    private volatile String error;
    private volatile Thread thread;
    private volatile Socket socket;

    public UpstreamClient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String name() {
        return "upstream-client";
    }

    public UpstreamStatus status() {
        return new UpstreamStatus(host, port, connected, error);
    }

    public boolean isConnected() {
        return connected;
    }

    @Override
    public SubsystemHealth health() {
        return new SubsystemHealth(name(), true,
                connected ? "connected to " + host + ":" + port : "upstream " + host + ":" + port + " unreachable: " + error);
    }

    @Override
    public synchronized void start() {
        if (thread != null) {
            return;
        }
        Thread t = new Thread(this::run, "yano-upstream");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    @Override
    public synchronized void stop() {
        Thread t = thread;
        thread = null;
        if (t != null) {
            t.interrupt();
            closeSocket();
            try {
                t.join(5000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        connected = false;
    }

    private void run() {
        boolean reported = false;
        while (thread == Thread.currentThread()) {
            try (Socket s = new Socket()) {
                socket = s;
                s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
                connected = true;
                error = null;
                reported = false;
                LOG.infof("Connected to upstream %s:%d", host, port);
                session(s);
            } catch (IOException | RuntimeException e) {
                if (thread != Thread.currentThread()) {
                    break;
                }
                error = e.getClass().getSimpleName() + (e.getMessage() == null ? "" : ": " + e.getMessage());
                if (!reported) {
                    LOG.warnf("Upstream %s:%d unreachable (%s); serving local data and retrying every %d s",
                            host, port, error, RETRY_MILLIS / 1000);
                    reported = true;
                }
            } finally {
                connected = false;
                socket = null;
            }
            try {
                Thread.sleep(RETRY_MILLIS);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** Runs the conversation on an open connection until it ends. */
    protected void session(Socket s) throws IOException {
        InputStream in = s.getInputStream();
        while (in.read() >= 0) {
            // The connection is held until the peer closes it.
        }
        throw new IOException("connection closed by upstream");
    }

    private void closeSocket() {
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
                // Closing only interrupts the blocked read.
            }
        }
    }
}
