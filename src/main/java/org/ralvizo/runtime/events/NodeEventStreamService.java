/*
 * Turns node listener callbacks into numbered JSON events and queues a copy for each subscription
 * whose type filter accepts it. Each subscription has its own bounded queue, which the subscriber
 * drains with poll. Publishing never blocks, because a full queue drops its oldest events. One
 * shared counter numbers all events, so gaps in a subscriber's sequence come from events it
 * filtered out or lost.
 */
package org.ralvizo.runtime.events;

import java.time.Duration;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

import org.ralvizo.api.events.stream.NodeEventStream;
import org.ralvizo.api.events.stream.StreamEvent;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainTip;
import org.ralvizo.runtime.db.Json;

/**
 * Fans node events out to stream subscriptions (types block, rollback, sync), when events are
 * enabled ({@code yaci.events.enabled}) and the node runs.
 */
public final class NodeEventStreamService implements NodeEventStream, NodeEventListener {
    /**
     * Per subscription: once 1024 events are unread, the oldest ones are discarded.
     */
    private static final int QUEUE_SIZE = 1024;

    private final boolean enabled;
    private final BooleanSupplier running;
    private final AtomicLong sequence = new AtomicLong();
    private final Set<Sub> subscriptions = new CopyOnWriteArraySet<>();

    public NodeEventStreamService(boolean enabled, BooleanSupplier running) {
        this.enabled = enabled;
        this.running = running;
    }

    @Override
    public Subscription subscribe(Set<String> eventTypes) {
        // An empty set means every type.
        Sub sub = new Sub(Set.copyOf(eventTypes));
        subscriptions.add(sub);
        return sub;
    }

    @Override
    public boolean isAvailable() {
        return enabled && running.getAsBoolean();
    }

    @Override
    public void onBlockApplied(BlockInfo block) {
        publish("block", block);
    }

    @Override
    public void onRollback(ChainTip newTip) {
        // A missing tip is sent as an empty JSON object.
        publish("rollback", newTip == null ? Map.of() : newTip);
    }

    @Override
    public void onSyncStateChanged(boolean syncing) {
        publish("sync", Map.of("syncing", syncing));
    }

    private void publish(String type, Object data) {
        // With no subscribers, nothing is serialized and no sequence number is used.
        if (!enabled || subscriptions.isEmpty()) {
            return;
        }
        StreamEvent event = new StreamEvent(sequence.incrementAndGet(), type, new String(Json.write(data)));
        for (Sub sub : subscriptions) {
            sub.offer(event);
        }
    }

    private final class Sub implements Subscription {
        private final Set<String> types;
        private final BlockingQueue<StreamEvent> queue = new ArrayBlockingQueue<>(QUEUE_SIZE);

        Sub(Set<String> types) {
            this.types = types;
        }

        void offer(StreamEvent event) {
            if (!types.isEmpty() && !types.contains(event.type())) {
                return;
            }
            // Drops the oldest event until the new one fits; the loop covers another publisher
            // filling the freed slot first.
            while (!queue.offer(event)) {
                queue.poll();
            }
        }

        @Override
        public StreamEvent poll(Duration timeout) throws InterruptedException {
            // Waits up to the timeout and returns null when nothing arrives.
            return queue.poll(timeout.toMillis(), TimeUnit.MILLISECONDS);
        }

        @Override
        public void close() {
            // Removal stops new events from arriving; events already queued can still be polled.
            subscriptions.remove(this);
        }
    }
}
