// Stand-in for the event API of the node-to-node protocol library that this package names; it
// cannot be had from a registry, so this project carries its own small replacement (see README).
package com.zenmeren.cardano.yaci.events.api;

import java.util.List;

/**
 * An event that listeners may veto; each veto is kept as a Rejection.
 */
public interface VetoableEvent {
    void reject(String source, String reason);

    boolean isRejected();

    List<Rejection> rejections();

    record Rejection(String source, String reason) {}
}
