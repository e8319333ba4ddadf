/*
 * Keeps the request-scoped instance handles of four beans in four volatile slots, each guarded by
 * its own lazily created lock, and maps a bean identifier string to a slot in three matching
 * switches. computeIfAbsent reads a slot without locking and takes that slot's lock only to create
 * the handle, re-checking under the lock so that once a handle is stored, later callers reuse it
 * instead of calling their supplier. getIfPresent and getAllPresent read slots without locking.
 * remove and removeEach clear slots under the same lock that creation uses, so creating and
 * removing one slot never interleave.
 */
package io.quarkus.arc.generator;

import io.quarkus.arc.ContextInstanceHandle;
import io.quarkus.arc.impl.ContextInstances;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class Default_jakarta_enterprise_context_RequestScoped_ContextInstances implements ContextInstances {

    // -----------------------------------------------------------------------------------------------------------------
    // Holding slots to store instances of 4 beans
    // -----------------------------------------------------------------------------------------------------------------

    private volatile ContextInstanceHandle h0;
    /**
     * Starts null, is set once by lazyl0 and is never cleared, so every thread working on slot 0
     * ends up using the same ReentrantLock.
     */
    private volatile Lock l0;

    /**
     * Lets lazyl0 publish the lock with a compare-and-set on the volatile field l0 instead of
     * synchronizing; the string must name that field, or newUpdater fails when the class is
     * initialized.
     */
    private static final AtomicReferenceFieldUpdater L0_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            Default_jakarta_enterprise_context_RequestScoped_ContextInstances.class, Lock.class, "l0");

    /**
     * Two threads may each build a ReentrantLock here, but only the compare-and-set winner's lock
     * is stored. The loser drops its own and rereads l0, which the failed compare-and-set shows is
     * already non-null.
     */
    private Lock lazyl0() {
        Lock val = l0;
        if (val != null) {
            return val;
        }
        Lock newVal = new ReentrantLock();
        if (L0_UPDATER.compareAndSet(this, null, newVal)) {
            return newVal;
        } else {
            return l0;
        }
    }

    /**
     * Slots 1 to 3 repeat the slot 0 pattern, each with its own handle field, lock field, updater
     * and lazy lock method.
     */
    private volatile ContextInstanceHandle h1;
    private volatile Lock l1;

    private static final AtomicReferenceFieldUpdater L1_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            Default_jakarta_enterprise_context_RequestScoped_ContextInstances.class, Lock.class, "l1");

    private Lock lazyl1() {
        Lock val = l1;
        if (val != null) {
            return val;
        }
        Lock newVal = new ReentrantLock();
        if (L1_UPDATER.compareAndSet(this, null, newVal)) {
            return newVal;
        } else {
            return l1;
        }
    }

    private volatile ContextInstanceHandle h2;
    private volatile Lock l2;

    private static final AtomicReferenceFieldUpdater L2_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            Default_jakarta_enterprise_context_RequestScoped_ContextInstances.class, Lock.class, "l2");

    private Lock lazyl2() {
        Lock val = l2;
        if (val != null) {
            return val;
        }
        Lock newVal = new ReentrantLock();
        if (L2_UPDATER.compareAndSet(this, null, newVal)) {
            return newVal;
        } else {
            return l2;
        }
    }

    private volatile ContextInstanceHandle h3;
    private volatile Lock l3;

    private static final AtomicReferenceFieldUpdater L3_UPDATER = AtomicReferenceFieldUpdater.newUpdater(
            Default_jakarta_enterprise_context_RequestScoped_ContextInstances.class, Lock.class, "l3");

    private Lock lazyl3() {
        Lock val = l3;
        if (val != null) {
            return val;
        }
        Lock newVal = new ReentrantLock();
        if (L3_UPDATER.compareAndSet(this, null, newVal)) {
            return newVal;
        } else {
            return l3;
        }
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Methods required for ContextInstances#computeIfAbsent()
    // -----------------------------------------------------------------------------------------------------------------

    public ContextInstanceHandle ch0(Supplier supplier) {
        // Fast path: a stored handle is returned without touching the lock, and because h0 is
        // volatile, a handle written by another thread is visible here.
        ContextInstanceHandle val = h0;
        if (val != null) {
            return val;
        }
        // Creation is serialized per slot only, so creating one bean never waits on another slot's
        // lock.
        Lock lock = lazyl0();
        lock.lock();
        try {
            // A thread that waited while another created the handle returns that handle here and
            // does not call its own supplier.
            if (h0 != null) {
                return h0;
            }
            // If the supplier throws, finally still unlocks and h0 stays null, so the next call
            // tries again; a null result also leaves the slot empty, and the supplier runs again
            // on the next call.
            ContextInstanceHandle instance = (ContextInstanceHandle) supplier.get();
            h0 = instance;
            return instance;
        } finally {
            lock.unlock();
        }
    }

    /**
     * ch1 to ch3 follow ch0 step for step on their own slot and lock.
     */
    public ContextInstanceHandle ch1(Supplier supplier) {
        ContextInstanceHandle val = h1;
        if (val != null) {
            return val;
        }
        Lock lock = lazyl1();
        lock.lock();
        try {
            if (h1 != null) {
                return h1;
            }
            ContextInstanceHandle instance = (ContextInstanceHandle) supplier.get();
            h1 = instance;
            return instance;
        } finally {
            lock.unlock();
        }
    }

    public ContextInstanceHandle ch2(Supplier supplier) {
        ContextInstanceHandle val = h2;
        if (val != null) {
            return val;
        }
        Lock lock = lazyl2();
        lock.lock();
        try {
            if (h2 != null) {
                return h2;
            }
            ContextInstanceHandle instance = (ContextInstanceHandle) supplier.get();
            h2 = instance;
            return instance;
        } finally {
            lock.unlock();
        }
    }

    public ContextInstanceHandle ch3(Supplier supplier) {
        ContextInstanceHandle val = h3;
        if (val != null) {
            return val;
        }
        Lock lock = lazyl3();
        lock.lock();
        try {
            if (h3 != null) {
                return h3;
            }
            ContextInstanceHandle instance = (ContextInstanceHandle) supplier.get();
            h3 = instance;
            return instance;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public ContextInstanceHandle computeIfAbsent(String id, Supplier supplier) {
        // The same four identifiers map to the same slots in getIfPresent and remove, so all three
        // switches must stay in step. A null id makes the String switch throw
        // NullPointerException, and any unlisted id falls through to the IllegalArgumentException.
        switch (id) {
            case "B-Ula3shMCMDHaWGRCHMTrs1SVo":
                return ch0(supplier);
            case "MwQBdZVa7qXkttunPJUnI2rPEEI":
                return ch1(supplier);
            case "ZMes0Yo6HsWixdWYNWZOvMsRHzQ":
                return ch2(supplier);
            case "f0kR2uzwM39BbKLps5-RJ_9ff9k":
                return ch3(supplier);
        }
        throw new IllegalArgumentException("Unknown bean identifier");
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Methods required for ContextInstances#getIfPresent()
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public ContextInstanceHandle getIfPresent(String id) {
        // No lock is taken, so this can return null while another thread is still inside ch0 to
        // ch3 creating that handle.
        switch (id) {
            case "B-Ula3shMCMDHaWGRCHMTrs1SVo":
                return h0;
            case "MwQBdZVa7qXkttunPJUnI2rPEEI":
                return h1;
            case "ZMes0Yo6HsWixdWYNWZOvMsRHzQ":
                return h2;
            case "f0kR2uzwM39BbKLps5-RJ_9ff9k":
                return h3;
        }
        throw new IllegalArgumentException("Unknown bean identifier");
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Methods required for ContextInstances#getAllPresent()
    // -----------------------------------------------------------------------------------------------------------------

    @Override
    public Set getAllPresent() {
        // Each slot is read once into a local, so a slot cleared by another thread between the
        // null check and the add cannot put null into the set.
        ContextInstanceHandle h0r = h0;
        ContextInstanceHandle h1r = h1;
        ContextInstanceHandle h2r = h2;
        ContextInstanceHandle h3r = h3;
        Set set = new HashSet<>();
        if (h0r != null) set.add(h0r);
        if (h1r != null) set.add(h1r);
        if (h2r != null) set.add(h2r);
        if (h3r != null) set.add(h3r);
        return set;
    }

    // -----------------------------------------------------------------------------------------------------------------
    // Methods required for ContextInstances#remove()
    // -----------------------------------------------------------------------------------------------------------------

    public ContextInstanceHandle rh0() {
        // An empty slot returns null before lazyl0 runs, so removing a bean that was never created
        // allocates no lock.
        if (h0 == null) {
            return null;
        } else {
            Lock lock = lazyl0();
            lock.lock();
            try {
                // Reading and clearing under the lock that ch0 uses means a creation in progress
                // finishes first, and the handle returned is the one that was stored.
                ContextInstanceHandle val = h0;
                h0 = null;
                return val;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * rh1 to rh3 mirror rh0 for their own slot and lock.
     */
    public ContextInstanceHandle rh1() {
        if (h1 == null) {
            return null;
        } else {
            Lock lock = lazyl1();
            lock.lock();
            try {
                ContextInstanceHandle val = h1;
                h1 = null;
                return val;
            } finally {
                lock.unlock();
            }
        }
    }

    public ContextInstanceHandle rh2() {
        if (h2 == null) {
            return null;
        } else {
            Lock lock = lazyl2();
            lock.lock();
            try {
                ContextInstanceHandle val = h2;
                h2 = null;
                return val;
            } finally {
                lock.unlock();
            }
        }
    }

    public ContextInstanceHandle rh3() {
        if (h3 == null) {
            return null;
        } else {
            Lock lock = lazyl3();
            lock.lock();
            try {
                ContextInstanceHandle val = h3;
                h3 = null;
                return val;
            } finally {
                lock.unlock();
            }
        }
    }

    @Override
    public ContextInstanceHandle remove(String id) {
        // Returns the removed handle, or null if the slot was already empty.
        switch (id) {
            case "B-Ula3shMCMDHaWGRCHMTrs1SVo":
                return rh0();
            case "MwQBdZVa7qXkttunPJUnI2rPEEI":
                return rh1();
            case "ZMes0Yo6HsWixdWYNWZOvMsRHzQ":
                return rh2();
            case "f0kR2uzwM39BbKLps5-RJ_9ff9k":
                return rh3();
        }
        throw new IllegalArgumentException("Unknown bean identifier");
    }

    @Override
    public void removeEach(Consumer consumer) {
        // All four slots are emptied before the consumer is checked, so passing null still clears
        // every slot and only skips the callbacks.
        ContextInstanceHandle h0r = rh0();
        ContextInstanceHandle h1r = rh1();
        ContextInstanceHandle h2r = rh2();
        ContextInstanceHandle h3r = rh3();
        if (consumer == null) {
            return;
        }
        // Only handles that were actually removed reach the consumer, in slot order 0 to 3.
        if (h0r != null) {
            consumer.accept(h0r);
        }
        if (h1r != null) {
            consumer.accept(h1r);
        }
        if (h2r != null) {
            consumer.accept(h2r);
        }
        if (h3r != null) {
            consumer.accept(h3r);
        }
    }

}
