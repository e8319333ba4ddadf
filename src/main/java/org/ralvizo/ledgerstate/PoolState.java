package org.ralvizo.ledgerstate;

import java.util.List;

/**
 * A registered stake pool; hashes are hex, rewardAccount is the reward address bytes (hex),
 * retiringEpoch is set once a retirement is announced.
 */
public record PoolState(String vrfKeyHash, long pledge, long cost, long marginNumerator, long marginDenominator,
                        String rewardAccount, List<String> owners, long deposit, Long retiringEpoch) {}
