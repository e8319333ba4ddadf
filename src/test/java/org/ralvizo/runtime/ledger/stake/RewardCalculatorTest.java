/*
 * Checks RewardCalculator.compute on one pool with one member. It checks the expansion taken from
 * reserves, the treasury cut, and the split of the rest between the operator and the member
 * account.
 */
package org.ralvizo.runtime.ledger.stake;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RewardCalculatorTest {
    static final BigInteger RESERVES = BigInteger.valueOf(10_000_000_000L);

    /**
     * Varies only blocks made, pledge and owner stake; the member 'm' always holds 800_000, and
     * the rewards for the operator go to "op".
     */
    static RewardCalculator.PoolInput pool(long blocks, long pledge, long ownerStake) {
        return new RewardCalculator.PoolInput("p", BigInteger.valueOf(1_000_000), blocks, 100, 1, 10, pledge,
                BigInteger.valueOf(ownerStake), "op", Map.of("m", BigInteger.valueOf(800_000)));
    }

    @Test
    void expansionTreasuryCutAndTheSplitBetweenOperatorAndMembers() {
        // η = 5/10 blocks, expansion = 0.5 × 0.01 × 10^10 = 5×10^7, pot = 5×10^7 + 10^6 fees, cut 20%.
        RewardCalculator.Result r = RewardCalculator.compute(RESERVES, BigInteger.valueOf(1_000_000), 0.01, 0.2, 0,
                1, 10, BigInteger.valueOf(1_000_000), BigInteger.valueOf(1_000_000), List.of(pool(5, 0, 200_000)));
        assertEquals(BigInteger.valueOf(50_000_000), r.expansion());
        // The cut is 20% of the 51_000_000 pot, leaving 40_800_000 for the pool.
        assertEquals(BigInteger.valueOf(10_200_000), r.treasuryCut());
        // a0 = 0, nOpt = 1: the pool (σ = 1, all blocks) earns the whole 40_800_000; cost 100, margin 0.1.
        BigInteger profit = BigInteger.valueOf(40_800_000 - 100);
        // The member gets the profit after the 0.1 margin, times 0.8 for its share, about
        // 29_375_928 truncated to a whole number, and the operator gets the rest.
        BigInteger member = new BigDecimal(profit).multiply(BigDecimal.valueOf(0.9 * 0.8))
                .toBigInteger();
        assertEquals(member, r.rewards().get("m"));
        assertEquals(BigInteger.valueOf(40_800_000).subtract(member), r.rewards().get("op"));
    }

    @Test
    void aPoolShortOfItsPledgeOrWithoutBlocksEarnsNothing() {
        // A pledge of 300_000 exceeds the owner stake of 200_000, so the pool earns nothing.
        assertTrue(RewardCalculator.compute(RESERVES, BigInteger.ZERO, 0.01, 0.2, 0, 1, 10, BigInteger.valueOf(1_000_000),
                BigInteger.valueOf(1_000_000), List.of(pool(5, 300_000, 200_000))).rewards().isEmpty());
        RewardCalculator.Result idle = RewardCalculator.compute(RESERVES, BigInteger.ZERO, 0.01, 0.2, 0, 1, 10,
                BigInteger.valueOf(1_000_000), BigInteger.valueOf(1_000_000), List.of(pool(0, 0, 200_000)));
        assertTrue(idle.rewards().isEmpty());
        // With zero blocks η is 0, so nothing is taken from reserves.
        assertEquals(BigInteger.ZERO, idle.expansion(), "no blocks, no expansion");
    }
}
