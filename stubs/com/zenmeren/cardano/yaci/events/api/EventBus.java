// Stand-in for the event API of the node-to-node protocol library that this package names; it
// cannot be had from a registry, so this project carries its own small replacement (see README).
package com.zenmeren.cardano.yaci.events.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jboss.logging.Logger;

/**
 * Synchronous publish/subscribe by event type: publish hands the event to every listener of a
 * matching type, in subscription order, on the caller's thread. A listener that throws is logged
 * and the others still run.
 */
public final class EventBus {
    private static final Logger LOG = Logger.getLogger(EventBus.class);

    private record Subscription(Class<?> type, EventListener<Object> listener) {}

    private final List<Subscription> subscriptions = new CopyOnWriteArrayList<>();

    /** Subscribes listener to events of type (and its subtypes); closing the handle unsubscribes. */
    @SuppressWarnings("unchecked")
    public <E> AutoCloseable subscribe(Class<E> type, EventListener<? super E> listener) {
        Subscription subscription = new Subscription(type, (EventListener<Object>) listener);
        subscriptions.add(subscription);
        return () -> subscriptions.remove(subscription);
    }

    public void publish(Object event) {
        for (Subscription s : subscriptions) {
            if (s.type().isInstance(event)) {
                try {
                    s.listener().onEvent(event);
                } catch (RuntimeException e) {
                    LOG.warnf(e, "event listener failed on %s", event.getClass().getSimpleName());
                }
            }
        }
    }
}
