/*
 * Checks SlotClock arithmetic for a start at 1_000_000 ms, 500 ms slots and 120-slot epochs.
 * 1_001_700 is 1_700 ms in, giving slot 3, whose start at 1_001_500 ms truncates to second 1001.
 */
package org.ralvizo.runtime.chain;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SlotClockTest {

    @Test
    void slotsEpochsAndTimesFollowTheGenesis() {
        SlotClock clock = new SlotClock(1_000_000, 500, 120);
        assertEquals(0, clock.slotAt(999_999), "before system start");
        assertEquals(3, clock.slotAt(1_001_700));
        assertEquals(1_001_500, clock.slotStartMillis(3));
        assertEquals(1001, clock.slotTime(3));
        assertEquals(0, clock.epochOf(119));
        assertEquals(1, clock.epochOf(120));
        assertEquals(240, clock.epochStartSlot(2));
        assertEquals(5, clock.slotInEpoch(245));
        // After moving the start to 0, 1_001_700 / 500 truncates to slot 2003.
        clock.setSystemStartMillis(0);
        assertEquals(2003, clock.slotAt(1_001_700), "a moved system start moves every slot");
    }
}
