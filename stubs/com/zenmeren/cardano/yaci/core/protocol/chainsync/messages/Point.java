// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.protocol.chainsync.messages;

/**
 * A point on a chain: a block's slot and hash (hex), or {@link #ORIGIN}, the point before the
 * first block (hash null).
 */
public record Point(long slot, String hash) {
    public static final Point ORIGIN = new Point(0, null);

    public boolean isOrigin() {
        return hash == null;
    }
}
