// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.protocol.chainsync;

import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Point;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Tip;

import java.util.List;

/**
 * The chain a {@code NodeServer} serves. Each follower calls it from its own thread, so calls
 * run concurrently; after the chain grows or rolls back the node calls
 * {@code NodeServer.chainChanged()}.
 */
public interface ChainProvider {
    Tip tip();

    /** The first of the points (best first) that is on the current chain, or null; {@link Point#ORIGIN} always is. */
    Point findIntersection(List<Point> points);

    /**
     * The block right after the point on the current chain (after {@link Point#ORIGIN}: the first
     * block), or null when the point is the tip or is no longer on the chain.
     */
    Block nextBlock(Point point);

    /** A block's point and its CBOR as stored. */
    record Block(Point point, byte[] bytes) {}
}
