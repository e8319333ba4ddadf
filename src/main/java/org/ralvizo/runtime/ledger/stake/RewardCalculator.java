/*
 * Computes one epoch's reward distribution as pure arithmetic over values the caller supplies,
 * with no storage access. compute derives the monetary expansion and treasury cut from the whole
 * pot. If there is stake and any block was made, each eligible pool then gets its maxPool share
 * scaled by apparent performance, split between the operator account and the members. Every
 * lovelace amount is floored, so credited rewards can fall short of the pool pot, and the caller
 * decides where the remainder goes.
 */
package org.ralvizo.runtime.ledger.stake;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Shelley reward formulas for one epoch: monetary expansion scaled by block production, the
 * treasury cut, each pool's share by the maxPool formula and its apparent performance, split into
 * the operator's (cost, margin, pledge share) and the members' shares pro rata to their stake.
 */
public final class RewardCalculator {
    private static final MathContext MC = MathContext.DECIMAL128;

    private RewardCalculator() {}

    /** A pool as the epoch's stake snapshot saw it; members maps each delegator (not owner) to stake. */
    public record PoolInput(String pool, BigInteger stake, long blocks, long cost, long marginNumerator,
                            long marginDenominator, long pledge, BigInteger ownerStake, String operatorAccount,
                            Map<String, BigInteger> members) {}

    /** Rewards per account key (hex), the expansion taken from the reserves and the treasury's cut. */
    public record Result(Map<String, BigInteger> rewards, BigInteger expansion, BigInteger treasuryCut) {}

    /**
     * @param circulation total stake in the formulas: max supply minus reserves
     * @param expectedBlocks epochLength × activeSlotsCoeff
     */
    public static Result compute(BigInteger reserves, BigInteger fees, double rho, double tau, double a0, int nOpt,
                                 double expectedBlocks, BigInteger circulation, BigInteger activeStake,
                                 List<PoolInput> pools) {
        long totalBlocks = pools.stream().mapToLong(PoolInput::blocks).sum();
        // Eta is the share of expected blocks actually made, capped at 1; e.g. 10800 of 21600
        // gives 0.5, and a non-positive expectation counts as full production.
        BigDecimal eta = expectedBlocks <= 0 ? BigDecimal.ONE
                : BigDecimal.valueOf(totalBlocks).divide(BigDecimal.valueOf(expectedBlocks), MC).min(BigDecimal.ONE);
        // With eta 0.5, rho 0.003 and 1,000,000 reserves, expansion is 1500; with 500 fees and tau
        // 0.2 the pot is 2000, the treasury cut 400 and the pool pot 1600.
        BigInteger expansion = eta.multiply(BigDecimal.valueOf(rho)).multiply(new BigDecimal(reserves))
                .setScale(0, RoundingMode.FLOOR).toBigInteger();
        BigInteger rewardPot = expansion.add(fees);
        BigInteger treasuryCut = BigDecimal.valueOf(tau).multiply(new BigDecimal(rewardPot))
                .setScale(0, RoundingMode.FLOOR).toBigInteger();
        BigInteger poolPot = rewardPot.subtract(treasuryCut);
        Map<String, BigInteger> rewards = new HashMap<>();
        // Without circulation, active stake or any block no pool is paid, but the expansion and
        // treasury cut are still returned.
        if (circulation.signum() > 0 && activeStake.signum() > 0 && totalBlocks > 0) {
            // z0 is the saturation point 1/nOpt; relative stake and relative pledge are both
            // capped at it, and an nOpt of zero makes this division throw.
            BigDecimal z0 = BigDecimal.ONE.divide(BigDecimal.valueOf(nOpt), MC);
            BigDecimal total = new BigDecimal(circulation);
            for (PoolInput p : pools) {
                // A pool whose owners together hold less than its declared pledge earns nothing,
                // and neither do its members.
                if (p.stake().signum() == 0 || p.ownerStake().compareTo(BigInteger.valueOf(p.pledge())) < 0) {
                    continue;
                }
                BigDecimal sigma = new BigDecimal(p.stake()).divide(total, MC);
                BigDecimal s = BigDecimal.valueOf(p.pledge()).divide(total, MC);
                BigDecimal sigmaC = sigma.min(z0);
                BigDecimal sC = s.min(z0);
                BigDecimal inner = sigmaC.subtract(sC.multiply(z0.subtract(sigmaC), MC).divide(z0, MC)).divide(z0, MC);
                BigDecimal maxPool = new BigDecimal(poolPot).divide(BigDecimal.ONE.add(BigDecimal.valueOf(a0)), MC)
                        .multiply(sigmaC.add(sC.multiply(BigDecimal.valueOf(a0)).multiply(inner)), MC);
                // Apparent performance is block share over active-stake share: 20% of blocks on
                // 10% of active stake gives a ratio of 2, which multiplies maxPool as is.
                BigDecimal beta = BigDecimal.valueOf(p.blocks()).divide(BigDecimal.valueOf(totalBlocks), MC);
                BigDecimal sigmaActive = new BigDecimal(p.stake()).divide(new BigDecimal(activeStake), MC);
                BigInteger poolReward = beta.divide(sigmaActive, MC).multiply(maxPool)
                        .setScale(0, RoundingMode.FLOOR).toBigInteger();
                BigInteger cost = BigInteger.valueOf(p.cost());
                BigDecimal margin = BigDecimal.valueOf(p.marginNumerator())
                        .divide(BigDecimal.valueOf(Math.max(1, p.marginDenominator())), MC);
                // When the reward does not exceed the declared cost, the operator takes all of it
                // and members get nothing.
                if (poolReward.compareTo(cost) <= 0) {
                    credit(rewards, p.operatorAccount(), poolReward);
                    continue;
                }
                BigDecimal profit = new BigDecimal(poolReward.subtract(cost));
                // The owners' stake share goes to the operator: with reward 1000, cost 340, margin
                // 0.1 and owners holding 20%, the leader gets 340 + floor(660 × 0.28) = 524.
                BigDecimal ownerShare = new BigDecimal(p.ownerStake()).divide(new BigDecimal(p.stake()), MC);
                BigInteger leader = cost.add(profit.multiply(margin.add(BigDecimal.ONE.subtract(margin).multiply(ownerShare)))
                        .setScale(0, RoundingMode.FLOOR).toBigInteger());
                credit(rewards, p.operatorAccount(), leader);
                for (Map.Entry<String, BigInteger> m : p.members().entrySet()) {
                    // A member holding 30% of the pool's stake in that example gets floor(660 ×
                    // 0.9 × 0.3) = 178.
                    BigInteger share = profit.multiply(BigDecimal.ONE.subtract(margin))
                            .multiply(new BigDecimal(m.getValue())).divide(new BigDecimal(p.stake()), MC)
                            .setScale(0, RoundingMode.FLOOR).toBigInteger();
                    credit(rewards, m.getKey(), share);
                }
            }
        }
        return new Result(rewards, expansion, treasuryCut);
    }

    /**
     * Null accounts and non-positive amounts are dropped; repeated credits to one account add up,
     * e.g. across pools or as both operator and member.
     */
    private static void credit(Map<String, BigInteger> rewards, String account, BigInteger amount) {
        if (account != null && amount.signum() > 0) {
            rewards.merge(account, amount, BigInteger::add);
        }
    }
}
