/*
 * Streams node events to a client as server-sent events, one worker thread per connection. The
 * request parses the type filter, subscribes to the node event stream, and hands the subscription
 * and the sink to a daemon thread. That thread owns both and closes them when the client goes away
 * or a send fails.
 */
package org.ralvizo.app.api.events;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.sse.Sse;
import jakarta.ws.rs.sse.SseEventSink;

import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.jboss.logging.Logger;
import org.ralvizo.api.events.stream.NodeEventStream;
import org.ralvizo.api.events.stream.StreamEvent;
import org.ralvizo.app.api.ApiGroup;

/**
 * Node events as server-sent events: {@code types} filters them (comma-separated block, rollback,
 * sync; empty for all). Each event's id is its sequence number.
 */
@Path("/events")
@Extension(name = ApiGroup.CORE, value = "true")
public class EventsResource {
    private static final Logger LOG = Logger.getLogger(EventsResource.class);

    @Inject
    NodeEventStream nodeEventStream;

    @GET
    @Produces(MediaType.SERVER_SENT_EVENTS)
    public void stream(@QueryParam("types") String typeList, @Context Sse sse, @Context SseEventSink sink) {
        // With no event source, the client still gets one named error event; closing in
        // whenComplete waits for that send to finish before the sink is closed.
        if (!nodeEventStream.isAvailable()) {
            sink.send(sse.newEventBuilder().name("error").data("node events are not available").build())
                    .whenComplete((r, e) -> sink.close());
            return;
        }
        // A missing parameter gives an empty set; for "block, ,sync" trimming and dropping blanks
        // yields {block, sync}, and repeated names collapse in the set.
        Set<String> types = typeList == null ? Set.of() : Arrays.stream(typeList.split(",")).map(String::trim)
                .filter(t -> !t.isEmpty()).collect(Collectors.toSet());
        NodeEventStream.Subscription subscription = nodeEventStream.subscribe(types);
        Thread worker = new Thread(() -> {
            try (subscription) {
                while (!sink.isClosed()) {
                    // The one-second timeout bounds how long a closed sink goes unnoticed when no
                    // events arrive.
                    StreamEvent event = subscription.poll(Duration.ofSeconds(1));
                    if (event != null) {
                        // join makes sends strictly sequential, so events go out one at a time in
                        // poll order; a failed send surfaces as a RuntimeException that ends the
                        // loop.
                        sink.send(sse.newEventBuilder().id(Long.toString(event.sequence())).name(event.type())
                                .mediaType(MediaType.APPLICATION_JSON_TYPE).data(event.json()).build())
                                .toCompletableFuture().join();
                    }
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (RuntimeException e) {
                LOG.debugf("event stream ended: %s", e.getMessage());
            } finally {
                sink.close();
            }
        }, "yano-events-sse");
        worker.setDaemon(true);
        worker.start();
    }
}
