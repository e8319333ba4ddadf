// Stand-in for the event API of the node-to-node protocol library that this package names; it
// cannot be had from a registry, so this project carries its own small replacement (see README).
package com.zenmeren.cardano.yaci.events.api;

/**
 * Receives published events of the type it subscribed to.
 */
@FunctionalInterface
public interface EventListener<E> {
    void onEvent(E event);
}
