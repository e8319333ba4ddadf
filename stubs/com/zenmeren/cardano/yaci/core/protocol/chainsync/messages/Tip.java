// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.protocol.chainsync.messages;

/**
 * The tip of a chain: its last block's point and number ({@code Point.ORIGIN}, 0 while empty).
 */
public record Tip(Point point, long blockNo) {}
