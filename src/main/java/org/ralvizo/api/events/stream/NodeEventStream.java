/*
 * Gives each subscriber its own pull-based feed of node events, filtered by type. Callers loop on
 * poll with a timeout, treat null as an idle interval, and close the subscription when they are
 * done.
 */
package org.ralvizo.api.events.stream;

import java.time.Duration;
import java.util.Set;

/**
 * Node events for streaming clients; each subscription has its own bounded queue, and the oldest
 * events are dropped when a subscriber falls behind.
 */
public interface NodeEventStream {
    /** Subscribes to the given event types; an empty set means all. */
    Subscription subscribe(Set<String> eventTypes);

    boolean isAvailable();

    interface Subscription extends AutoCloseable {
        /** The next event, or null when none came within timeout. */
        StreamEvent poll(Duration timeout) throws InterruptedException;

        @Override
        void close();
    }
}
