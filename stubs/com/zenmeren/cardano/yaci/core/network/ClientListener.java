// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.network;

import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Point;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Tip;

/**
 * What a {@link NodeClient} hands the node, all on its one chain-sync thread, in chain order. The
 * next block is asked for only once a call returns; a call that throws ends the connection.
 */
public interface ClientListener {
    void rollForward(byte[] block, Tip tip);

    /** Drop the blocks after the point; the first call after connecting names the intersection. */
    void rollBackward(Point point, Tip tip);

    /** Called once, after the last roll, when the connection ends (only if {@code connect} returned normally). */
    void disconnected(String reason);
}
