/*
 * Holds a node's subsystems and closeable resources and drives them together. start walks the
 * subsystems in registration order and, on the first exception, stops those already started in
 * reverse before rethrowing; stop and close walk them backwards. start, stop and close are
 * synchronized against each other, while state, failure and the copy-on-write lists are read
 * without the lock by health and the lookups.
 */
package org.ralvizo.runtime.kernel;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jboss.logging.Logger;

/**
 * Runs the node's subsystems through the lifecycle CREATED, INITIALIZED, STARTING, RUNNING,
 * STOPPING, STOPPED; a failure while starting or stopping leaves it FAILED. A stopped or failed
 * kernel can be started again.
 */
public class NodeKernel implements AutoCloseable {
    private static final Logger LOG = Logger.getLogger(NodeKernel.class);

    private final SubsystemContext context;
    /**
     * Copy-on-write so health() and subsystem() may iterate while another thread starts or stops
     * the kernel.
     */
    private final List<Subsystem> subsystems = new CopyOnWriteArrayList<>();
    private final List<AutoCloseable> resources = new CopyOnWriteArrayList<>();
    private volatile KernelState state = KernelState.CREATED;
    /**
     * Message of the last start or stop error; cleared at each start and shown as the kernel's
     * health detail.
     */
    private volatile String failure;

    /**
     * For subclasses; context() then returns null.
     */
    protected NodeKernel() {
        this.context = null;
    }

    public NodeKernel(SubsystemContext context) {
        this.context = context;
    }

    /** Adds a subsystem; only before the first start. */
    public void register(Subsystem subsystem) {
        // Registration closes as soon as initialized() has run, since that leaves CREATED, not
        // only at start.
        if (state != KernelState.CREATED) {
            throw new IllegalStateException("subsystems are registered before the kernel starts");
        }
        subsystems.add(subsystem);
    }

    /** A resource closed, in reverse order, when the kernel closes (after the subsystems stop). */
    public void closeOnExit(AutoCloseable resource) {
        resources.add(resource);
    }

    /** Marks assembly complete. */
    public void initialized() {
        if (state == KernelState.CREATED) {
            state = KernelState.INITIALIZED;
        }
    }

    public KernelState state() {
        return state;
    }

    public List<SubsystemHealth> health() {
        List<SubsystemHealth> list = new ArrayList<>();
        // The kernel entry is healthy only while RUNNING; its detail is the last failure message
        // if any, else the state name.
        list.add(new SubsystemHealth("kernel", state == KernelState.RUNNING,
                failure != null ? failure : state.name()));
        for (Subsystem subsystem : subsystems) {
            // Subsystems are asked for their own health only while running; otherwise each reports
            // unhealthy with the kernel state.
            list.add(state == KernelState.RUNNING ? subsystem.health()
                    : new SubsystemHealth(subsystem.name(), false, state.name()));
        }
        return list;
    }

    public <T> Optional<T> subsystem(Class<T> type) {
        // With several matches the earliest registration wins.
        return subsystems.stream().filter(type::isInstance).map(type::cast).findFirst();
    }

    public List<Subsystem> subsystems() {
        return List.copyOf(subsystems);
    }

    public SubsystemContext context() {
        return context;
    }

    public synchronized void start() {
        // Repeated calls are no-ops; STOPPED or FAILED falls through, which is what allows a
        // restart.
        if (state == KernelState.RUNNING || state == KernelState.STARTING) {
            return;
        }
        initialized();
        state = KernelState.STARTING;
        failure = null;
        // Only subsystems whose start returned normally are undone; the one that threw is not
        // stopped.
        List<Subsystem> started = new ArrayList<>();
        try {
            for (Subsystem subsystem : subsystems) {
                subsystem.start();
                started.add(subsystem);
            }
            state = KernelState.RUNNING;
            LOG.infof("Node kernel RUNNING (%d subsystems: %s)", subsystems.size(),
                    subsystems.stream().map(Subsystem::name).toList());
        } catch (RuntimeException e) {
            failure = e.getMessage();
            LOG.errorf(e, "Node kernel failed to start: %s", e.getMessage());
            for (int i = started.size() - 1; i >= 0; i--) {
                stopQuietly(started.get(i));
            }
            state = KernelState.FAILED;
            // The original exception propagates after cleanup; the kernel is left FAILED, and
            // stop() then does nothing.
            throw e;
        }
    }

    public synchronized void stop() {
        if (state != KernelState.RUNNING) {
            return;
        }
        state = KernelState.STOPPING;
        boolean failed = false;
        // Every subsystem is stopped even after one fails; any failure makes the final state
        // FAILED.
        for (int i = subsystems.size() - 1; i >= 0; i--) {
            failed |= !stopQuietly(subsystems.get(i));
        }
        state = failed ? KernelState.FAILED : KernelState.STOPPED;
        LOG.infof("Node kernel %s", state);
    }

    private boolean stopQuietly(Subsystem subsystem) {
        try {
            subsystem.stop();
            return true;
        } catch (RuntimeException e) {
            // Later failures overwrite earlier ones, so only the last is kept.
            failure = subsystem.name() + ": " + e.getMessage();
            LOG.errorf(e, "Subsystem %s failed to stop", subsystem.name());
            return false;
        }
    }

    @Override
    public synchronized void close() {
        stop();
        // Resources close after the subsystems, newest first, and a failure is logged without
        // stopping the rest; clearing makes a second close skip them.
        for (int i = resources.size() - 1; i >= 0; i--) {
            try {
                resources.get(i).close();
            } catch (Exception e) {
                LOG.warnf("closing %s failed: %s", resources.get(i), e.getMessage());
            }
        }
        resources.clear();
    }
}
