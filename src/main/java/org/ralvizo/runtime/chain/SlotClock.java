/*
 * Converts between unix milliseconds, slots and epochs using integer division. Each call reads the
 * volatile start time, so a setSystemStartMillis from another thread shifts all later results
 * without locking.
 */
package org.ralvizo.runtime.chain;

/**
 * Slot, epoch and time arithmetic of the Shelley genesis: slot 0 starts at systemStart and every
 * epoch has epochLength slots. systemStart can move (devnet time shifts), so it is read on each
 * call.
 */
public final class SlotClock {
    private volatile long systemStartMillis;
    private final long slotLengthMillis;
    private final long epochLength;

    public SlotClock(long systemStartMillis, long slotLengthMillis, long epochLength) {
        if (slotLengthMillis <= 0 || epochLength <= 0) {
            throw new IllegalArgumentException("slot length and epoch length must be positive");
        }
        this.systemStartMillis = systemStartMillis;
        this.slotLengthMillis = slotLengthMillis;
        this.epochLength = epochLength;
    }

    public long systemStartMillis() {
        return systemStartMillis;
    }

    public void setSystemStartMillis(long systemStartMillis) {
        this.systemStartMillis = systemStartMillis;
    }

    public long slotLengthMillis() {
        return slotLengthMillis;
    }

    public long epochLength() {
        return epochLength;
    }

    /** The slot running at the given unix time in milliseconds (0 before systemStart). */
    public long slotAt(long epochMillis) {
        long elapsed = epochMillis - systemStartMillis;
        // Example: with start 1000 and slot length 1000, time 5500 gives elapsed 4500 and slot 4.
        // A time at or before the start gives 0.
        return elapsed <= 0 ? 0 : elapsed / slotLengthMillis;
    }

    public long currentSlot() {
        return slotAt(System.currentTimeMillis());
    }

    /** Start of the slot in unix milliseconds. */
    public long slotStartMillis(long slot) {
        return systemStartMillis + slot * slotLengthMillis;
    }

    /** Start of the slot in unix seconds. */
    public long slotTime(long slot) {
        // Integer division truncates, so a slot starting at 2500 ms reports second 2.
        return slotStartMillis(slot) / 1000;
    }

    public int epochOf(long slot) {
        // With epochLength 432000, slot 864001 is epoch 2, and slotInEpoch gives 1 for it.
        return (int) (slot / epochLength);
    }

    public long epochStartSlot(int epoch) {
        return epoch * epochLength;
    }

    public long slotInEpoch(long slot) {
        return slot % epochLength;
    }
}
