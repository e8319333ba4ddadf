/*
 * Exposes the app-chain REST API in two layers. AppChainResource picks the chain: the only
 * configured chain for the chain-less paths, or, through a sub-resource locator, the chain named
 * in /app-chain/chains/{chainId}. It then hands the call to a ChainScopedResource built for that
 * request around the chain's gateway. The scoped resource validates hex, limit and height
 * arguments. It runs each gateway call through run, which maps NoSuchElementException,
 * IllegalArgumentException and IllegalStateException to 404, 400 and 409. It also streams
 * sequenced messages as server-sent events from a worker thread. Status-like answers carry the
 * configured digests and the plugin catalog fingerprint.
 */
package org.ralvizo.app.api.appchain;

import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DefaultValue;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;
import jakarta.ws.rs.sse.Sse;
import jakarta.ws.rs.sse.SseEventSink;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.OptionalLong;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.jboss.logging.Logger;
import org.ralvizo.api.appchain.AppChainGateway;
import org.ralvizo.api.appchain.AppChainGateway.ChainSummary;
import org.ralvizo.api.appchain.AppChainGateway.Message;
import org.ralvizo.api.appchain.AppChainGateways;
import org.ralvizo.api.plugin.PluginCatalogView;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.runtime.db.Keys;

/**
 * The app chains. Every path below works on the only configured chain, and on any chain under
 * {@code /app-chain/chains/{chainId}/…}. With app chains disabled every endpoint answers 503; with
 * several chains the chain-less paths answer 409.
 */
@Path("/app-chain")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.APP_CHAIN, value = "true")
public class AppChainResource {
    @Inject
    AppChainGateways appChainGateways;
    @Inject
    PluginCatalogView pluginCatalog;
    /**
     * Optional config with no default. When unset, status, pause, resume and snapshot receive null
     * in its place.
     */
    @Inject
    @ConfigProperty(name = "yano.app-chain.dx.release-catalog-digest")
    Optional<String> releaseCatalogDigest;
    /**
     * Treated like the release catalog digest, with null passed on when the property is unset.
     */
    @Inject
    @ConfigProperty(name = "yano.app-chain.dx.resolved-config-digest")
    Optional<String> resolvedConfigDigest;

    /**
     * Builds each summary straight from the chain's status, without going through run.
     */
    @GET
    @Path("chains")
    public Response chains() {
        if (appChainGateways.all().isEmpty()) {
            return disabled();
        }
        return Response.ok(appChainGateways.all().stream().map(g -> {
            AppChainGateway.Status s = g.status();
            return new ChainSummary(s.chainId(), s.tipHeight(), s.paused());
        }).toList()).build();
    }

    /**
     * JAX-RS calls this sub-resource locator for any path under chains/{chainId}, then matches the
     * rest of the path against the returned ChainScopedResource. Because the method returns a
     * resource rather than a Response, refusals have to be thrown.
     */
    @Path("chains/{chainId}")
    public ChainScopedResource chain(@PathParam("chainId") String chainId) {
        if (appChainGateways.all().isEmpty()) {
            throw new WebApplicationException(disabled());
        }
        // An unknown id gives 404 through a NotFoundException that carries the JSON error body.
        return appChainGateways.byId(chainId).map(this::scoped).orElseThrow(() -> new NotFoundException(
                Responses.error(Response.Status.NOT_FOUND, "no app chain " + chainId)));
    }

    /**
     * Builds a fresh instance per request. It holds only final references, so the gateway is all
     * it shares with other requests.
     */
    private ChainScopedResource scoped(AppChainGateway gateway) {
        return new ChainScopedResource(gateway, pluginCatalog, releaseCatalogDigest, resolvedConfigDigest);
    }

    /** The only chain's resource; a refusal (503 disabled, 409 several chains) otherwise. */
    private ChainScopedResource defaultChain() {
        if (appChainGateways.all().isEmpty()) {
            throw new WebApplicationException(disabled());
        }
        // The no-chain case has already returned 503 above, so an empty single() here is answered
        // 409.
        return appChainGateways.single().map(this::scoped).orElseThrow(() -> new WebApplicationException(Responses
                .error(Response.Status.CONFLICT, "several app chains are configured: use /app-chain/chains/{id}/…")));
    }

    /**
     * This 503 is shared by every endpoint while no chain exists.
     */
    private static Response disabled() {
        return Responses.error(Response.Status.SERVICE_UNAVAILABLE, "app chains are disabled (yano.app-chain.enabled)");
    }

    /**
     * Each chain-less method resolves the chain first, so a disabled node or a several-chain setup
     * is refused before that method's own arguments are checked.
     */
    @GET
    @Path("status")
    public Response status() {
        return defaultChain().status();
    }

    @GET
    @Path("tip")
    public Response tip() {
        return defaultChain().tip();
    }

    /**
     * Uses the same defaults as the scoped method, from 0 and limit 20. The limit is range-checked
     * there, not here.
     */
    @GET
    @Path("blocks")
    public Response blocks(@QueryParam("from") @DefaultValue("0") long from,
                           @QueryParam("limit") @DefaultValue("20") int limit) {
        return defaultChain().blocks(from, limit);
    }

    @GET
    @Path("blocks/{height}")
    public Response block(@PathParam("height") long height) {
        return defaultChain().block(height);
    }

    /**
     * A missing body arrives as null and is refused with 400 by the scoped submit, which also
     * answers 202 on success.
     */
    @POST
    @Path("messages")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response submit(ChainScopedResource.SubmitRequest request) {
        return defaultChain().submit(request);
    }

    /**
     * The cursor is passed through as given; only the limit is checked on the way.
     */
    @GET
    @Path("messages")
    public Response messages(@QueryParam("limit") @DefaultValue("20") int limit, @QueryParam("cursor") String cursor) {
        return defaultChain().messages(limit, cursor);
    }

    @GET
    @Path("messages/{messageIdHex}")
    public Response messageById(@PathParam("messageIdHex") String messageIdHex) {
        return defaultChain().messageById(messageIdHex);
    }

    @GET
    @Path("messages/by-sender/{senderHex}")
    public Response messagesBySender(@PathParam("senderHex") String senderHex,
                                     @QueryParam("from") @DefaultValue("0") long from,
                                     @QueryParam("limit") @DefaultValue("20") int limit) {
        return defaultChain().messagesBySender(senderHex, from, limit);
    }

    /**
     * The topic is a plain path segment, not hex.
     */
    @GET
    @Path("messages/by-topic/{topic}")
    public Response messagesByTopic(@PathParam("topic") String topic, @QueryParam("from") @DefaultValue("0") long from,
                                    @QueryParam("limit") @DefaultValue("20") int limit) {
        return defaultChain().messagesByTopic(topic, from, limit);
    }

    @GET
    @Path("messages/{messageIdHex}/proof")
    public Response messageProof(@PathParam("messageIdHex") String messageIdHex) {
        return defaultChain().messageProof(messageIdHex);
    }

    @GET
    @Path("messages/{messageIdHex}/proof-package")
    public Response messageProofPackage(@PathParam("messageIdHex") String messageIdHex) {
        return defaultChain().messageProofPackage(messageIdHex);
    }

    @GET
    @Path("evidence/{messageIdHex}")
    public Response evidence(@PathParam("messageIdHex") String messageIdHex) {
        return defaultChain().evidence(messageIdHex);
    }

    /**
     * The body is checked entirely in the scoped method, including the case where it is missing.
     */
    @POST
    @Path("proof/verify")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response verifyProof(ChainScopedResource.ProofVerificationRequest request) {
        return defaultChain().verifyProof(request);
    }

    /**
     * When "at" is absent, the newest state is read.
     */
    @GET
    @Path("state/entry/{keyHex}")
    public Response stateEntry(@PathParam("keyHex") String keyHex, @QueryParam("at") String at) {
        return defaultChain().stateEntry(keyHex, at);
    }

    @GET
    @Path("state/proof/{keyHex}")
    public Response stateProof(@PathParam("keyHex") String keyHex, @QueryParam("at") String at) {
        return defaultChain().stateProof(keyHex, at);
    }

    @GET
    @Path("state/identity")
    public Response stateIdentity() {
        return defaultChain().stateIdentity();
    }

    @GET
    @Path("state/integrity")
    public Response stateIntegrity() {
        return defaultChain().stateIntegrity();
    }

    @GET
    @Path("state/oldest-provable")
    public Response oldestProvableHeight() {
        return defaultChain().oldestProvableHeight();
    }

    /**
     * Pages effects by from and limit, with limit held to 1..100 by the scoped method.
     */
    @GET
    @Path("effects")
    public Response effects(@QueryParam("from") @DefaultValue("0") long from,
                            @QueryParam("limit") @DefaultValue("20") int limit) {
        return defaultChain().effects(from, limit);
    }

    @GET
    @Path("effects/stats")
    public Response effectStats() {
        return defaultChain().effectStats();
    }

    @GET
    @Path("effects/{height}/{ordinal}")
    public Response effect(@PathParam("height") long height, @PathParam("ordinal") int ordinal) {
        return defaultChain().effect(height, ordinal);
    }

    @GET
    @Path("effects/{height}/{ordinal}/proof")
    public Response effectProof(@PathParam("height") long height, @PathParam("ordinal") int ordinal) {
        return defaultChain().effectProof(height, ordinal);
    }

    /**
     * The JSON body may omit limit, which then defaults to 10 in the scoped method.
     */
    @POST
    @Path("effects/claim")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response claimEffects(ChainScopedResource.ClaimRequest request) {
        return defaultChain().claimEffects(request);
    }

    @POST
    @Path("effects/{height}/{ordinal}/report")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response reportEffect(@PathParam("height") long height, @PathParam("ordinal") int ordinal,
                                 ChainScopedResource.ReportRequest request) {
        return defaultChain().reportEffect(height, ordinal, request);
    }

    /**
     * The reason comes from a query parameter, not a body, and may be absent.
     */
    @POST
    @Path("effects/{height}/{ordinal}/cancel")
    public Response cancelEffect(@PathParam("height") long height, @PathParam("ordinal") int ordinal,
                                 @QueryParam("reason") String reason) {
        return defaultChain().cancelEffect(height, ordinal, reason);
    }

    @POST
    @Path("effects/{height}/{ordinal}/requeue")
    public Response requeueEffect(@PathParam("height") long height, @PathParam("ordinal") int ordinal) {
        return defaultChain().requeueEffect(height, ordinal);
    }

    /**
     * A missing body gives a snapshot with a null name.
     */
    @POST
    @Path("snapshot")
    @Consumes(MediaType.APPLICATION_JSON)
    public Response snapshot(ChainScopedResource.SnapshotRequest request) {
        return defaultChain().snapshot(request);
    }

    @GET
    @Path("anchor/commitment")
    public Response latestAnchorCommitment() {
        return defaultChain().latestAnchorCommitment();
    }

    /**
     * Pause and resume both answer with the chain status plus the configured digests.
     */
    @POST
    @Path("admin/pause")
    public Response pause() {
        return defaultChain().pause();
    }

    @POST
    @Path("admin/resume")
    public Response resume() {
        return defaultChain().resume();
    }

    @POST
    @Path("admin/drain-pool")
    public Response drainPool() {
        return defaultChain().drainPool();
    }

    @POST
    @Path("admin/force-anchor")
    public Response forceAnchor() {
        return defaultChain().forceAnchor();
    }

    @POST
    @Path("admin/anchor/bootstrap")
    public Response bootstrapScriptAnchor() {
        return defaultChain().bootstrapScriptAnchor();
    }

    @POST
    @Path("admin/l1/rebaseline")
    public Response rebaselineL1Delivery() {
        return defaultChain().rebaselineL1Delivery();
    }

    /**
     * Because the chain is resolved before streaming, a refusal is thrown as a plain JSON error,
     * not as an event stream. The sink stays open after this returns because the scoped method
     * hands it to a worker thread.
     */
    @GET
    @Path("stream")
    @Produces(MediaType.SERVER_SENT_EVENTS)
    public void stream(@QueryParam("from") @DefaultValue("-1") long from, @QueryParam("topic") String topic,
                       @Context Sse sse, @Context SseEventSink sink) {
        defaultChain().stream(from, topic, sse, sink);
    }

    /**
     * One chain's endpoints: returned for {@code /app-chain/chains/{chainId}}, and what the chain-less
     * paths call for the only chain.
     */
    @Produces(MediaType.APPLICATION_JSON)
    @Extension(name = ApiGroup.APP_CHAIN, value = "true")
    public static final class ChainScopedResource {
        private static final Logger LOG = Logger.getLogger(ChainScopedResource.class);

        /**
         * limit is boxed, so an omitted field reads as null and can fall back to a default.
         */
        public record ClaimRequest(String executorId, Integer limit) {}

        /**
         * success is primitive, so an omitted field reads as false.
         */
        public record ReportRequest(String executorId, boolean success, String result, String error) {}

        public record SnapshotRequest(String name) {}

        /**
         * Both hex fields are required and decoded before submitting, while topic is passed on as
         * given, null included.
         */
        public record SubmitRequest(String senderHex, String topic, String payloadHex) {}

        /** valueHex null checks non-membership. */
        public record ProofVerificationRequest(String rootHex, String keyHex, String valueHex,
                                               List<String> siblingsHex) {}

        private final AppChainGateway gateway;
        private final PluginCatalogView catalog;
        private final Optional<String> releaseCatalogDigest;
        private final Optional<String> resolvedConfigDigest;

        public ChainScopedResource(AppChainGateway gateway, PluginCatalogView catalog,
                                   Optional<String> releaseCatalogDigest, Optional<String> resolvedConfigDigest) {
            this.gateway = gateway;
            this.catalog = catalog;
            this.releaseCatalogDigest = releaseCatalogDigest;
            this.resolvedConfigDigest = resolvedConfigDigest;
        }

        /** 200 with what body returns; 404, 400 or 409 for what it throws. */
        private static Response run(Supplier<?> body) {
            // Any other exception type is not caught and reaches the framework's exception
            // handling. The three caught types are unrelated, so the order of the catch clauses
            // does not matter. NumberFormatException is an IllegalArgumentException and lands on
            // 400.
            try {
                return Response.ok(body.get()).build();
            } catch (NoSuchElementException e) {
                return Responses.error(Response.Status.NOT_FOUND, e.getMessage());
            } catch (IllegalArgumentException e) {
                return Responses.error(Response.Status.BAD_REQUEST, e.getMessage());
            } catch (IllegalStateException e) {
                return Responses.error(Response.Status.CONFLICT, e.getMessage());
            }
        }

        /**
         * Turns a missing or malformed hex argument into an IllegalArgumentException that names
         * the field, such as "senderHex is not hex", which run answers 400. The decoder's own
         * message is dropped.
         */
        private static byte[] hex(String value, String name) {
            if (value == null) {
                throw new IllegalArgumentException(name + " is required");
            }
            try {
                return Keys.hex(value);
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException(name + " is not hex");
            }
        }

        /**
         * The range is inclusive: 1 and 100 pass, while 0 and 101 give 400.
         */
        private static int limit(int limit) {
            if (limit < 1 || limit > 100) {
                throw new IllegalArgumentException("limit must be 1..100");
            }
            return limit;
        }

        /**
         * Null or "latest" gives an empty OptionalLong, meaning the newest state, and "42" gives
         * height 42. Anything non-numeric gives 400, while a negative number parses and is passed
         * on.
         */
        private static OptionalLong height(String at) {
            if (at == null || at.equals("latest")) {
                return OptionalLong.empty();
            }
            try {
                return OptionalLong.of(Long.parseLong(at));
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("at is a height or latest");
            }
        }

        /**
         * Adds the two configured digests, each null when unset, and the catalog fingerprint to a
         * status. Status, pause and resume all go through it, so they answer in one shape.
         */
        private AppChainGateway.Status withDigests(AppChainGateway.Status status) {
            return status.withDigests(releaseCatalogDigest.orElse(null), resolvedConfigDigest.orElse(null),
                    catalog.fingerprint());
        }

        @GET
        @Path("status")
        public Response status() {
            return run(() -> withDigests(gateway.status()));
        }

        @GET
        @Path("tip")
        public Response tip() {
            return run(gateway::tip);
        }

        @GET
        @Path("blocks")
        public Response blocks(@QueryParam("from") @DefaultValue("0") long from,
                               @QueryParam("limit") @DefaultValue("20") int limit) {
            // The limit is checked inside the supplier, so an out-of-range value becomes 400
            // through run instead of being thrown out of the method.
            return run(() -> gateway.blocks(from, limit(limit)));
        }

        @GET
        @Path("blocks/{height}")
        public Response block(@PathParam("height") long height) {
            return run(() -> gateway.block(height));
        }

        @POST
        @Path("messages")
        @Consumes(MediaType.APPLICATION_JSON)
        public Response submit(SubmitRequest request) {
            // The null-body check sits inside the supplier so that its IllegalArgumentException is
            // turned into 400 by run.
            Response response = run(() -> {
                if (request == null) {
                    throw new IllegalArgumentException("a JSON body {senderHex, topic, payloadHex} is required");
                }
                // Both hex fields are decoded before submit is called, so a bad sender or payload
                // leaves nothing submitted.
                String id = gateway.submit(hex(request.senderHex(), "senderHex"), request.topic(),
                        hex(request.payloadHex(), "payloadHex"));
                // The returned id is hex, so it is decoded back to bytes to read the new message's
                // status for the reply.
                return Map.of("messageId", id, "status", gateway.message(Keys.hex(id)).status());
            });
            // run answers 200 on success, which is rebuilt here as 202 with the same body; error
            // responses pass through unchanged.
            return response.getStatus() == 200 ? Response.accepted(response.getEntity()).build() : response;
        }

        @GET
        @Path("messages")
        public Response messages(@QueryParam("limit") @DefaultValue("20") int limit,
                                 @QueryParam("cursor") String cursor) {
            return run(() -> gateway.messages(limit(limit), cursor));
        }

        @GET
        @Path("messages/{messageIdHex}")
        public Response messageById(@PathParam("messageIdHex") String messageIdHex) {
            // The message id is decoded from hex first, so a non-hex id gives 400 before any
            // lookup.
            return run(() -> gateway.message(hex(messageIdHex, "message id")));
        }

        @GET
        @Path("messages/by-sender/{senderHex}")
        public Response messagesBySender(@PathParam("senderHex") String senderHex,
                                         @QueryParam("from") @DefaultValue("0") long from,
                                         @QueryParam("limit") @DefaultValue("20") int limit) {
            return run(() -> gateway.messagesBySender(hex(senderHex, "sender"), from, limit(limit)));
        }

        @GET
        @Path("messages/by-topic/{topic}")
        public Response messagesByTopic(@PathParam("topic") String topic,
                                        @QueryParam("from") @DefaultValue("0") long from,
                                        @QueryParam("limit") @DefaultValue("20") int limit) {
            // The topic text is passed on undecoded, unlike the sender in the method above.
            return run(() -> gateway.messagesByTopic(topic, from, limit(limit)));
        }

        @GET
        @Path("messages/{messageIdHex}/proof")
        public Response messageProof(@PathParam("messageIdHex") String messageIdHex) {
            return run(() -> gateway.messageProof(hex(messageIdHex, "message id")));
        }

        @GET
        @Path("messages/{messageIdHex}/proof-package")
        public Response messageProofPackage(@PathParam("messageIdHex") String messageIdHex) {
            return run(() -> gateway.proofPackage(hex(messageIdHex, "message id")));
        }

        @GET
        @Path("evidence/{messageIdHex}")
        public Response evidence(@PathParam("messageIdHex") String messageIdHex) {
            return run(() -> gateway.evidence(hex(messageIdHex, "message id")));
        }

        @POST
        @Path("proof/verify")
        @Consumes(MediaType.APPLICATION_JSON)
        public Response verifyProof(ProofVerificationRequest request) {
            return run(() -> {
                // A missing siblingsHex list is refused like a missing body, while an empty list
                // is passed on.
                if (request == null || request.siblingsHex() == null) {
                    throw new IllegalArgumentException("a JSON body {rootHex, keyHex, valueHex, siblingsHex}"
                            + " is required");
                }
                byte[] value = request.valueHex() == null ? null : hex(request.valueHex(), "valueHex");
                // Siblings are decoded in order, and the first bad one makes the whole request
                // 400.
                List<byte[]> siblings = request.siblingsHex().stream().map(s -> hex(s, "siblingsHex")).toList();
                // Arguments are evaluated left to right after value and siblings, so a missing
                // rootHex is reported only once those pass.
                return Map.of("valid", gateway.verify(hex(request.rootHex(), "rootHex"),
                        hex(request.keyHex(), "keyHex"), value, siblings));
            });
        }

        @GET
        @Path("state/entry/{keyHex}")
        public Response stateEntry(@PathParam("keyHex") String keyHex, @QueryParam("at") String at) {
            return run(() -> gateway.stateEntry(hex(keyHex, "key"), height(at)));
        }

        @GET
        @Path("state/proof/{keyHex}")
        public Response stateProof(@PathParam("keyHex") String keyHex, @QueryParam("at") String at) {
            return run(() -> gateway.stateProof(hex(keyHex, "key"), height(at)));
        }

        @GET
        @Path("state/identity")
        public Response stateIdentity() {
            return run(gateway::stateIdentity);
        }

        @GET
        @Path("state/integrity")
        public Response stateIntegrity() {
            return run(gateway::stateIntegrity);
        }

        @GET
        @Path("state/oldest-provable")
        public Response oldestProvableHeight() {
            // Wraps the gateway's value as {"height": n}.
            return run(() -> Map.of("height", gateway.oldestProvableHeight()));
        }

        @GET
        @Path("effects")
        public Response effects(@QueryParam("from") @DefaultValue("0") long from,
                                @QueryParam("limit") @DefaultValue("20") int limit) {
            return run(() -> gateway.effects(from, limit(limit)));
        }

        @GET
        @Path("effects/stats")
        public Response effectStats() {
            return run(gateway::effectStats);
        }

        @GET
        @Path("effects/{height}/{ordinal}")
        public Response effect(@PathParam("height") long height, @PathParam("ordinal") int ordinal) {
            return run(() -> gateway.effect(height, ordinal));
        }

        @GET
        @Path("effects/{height}/{ordinal}/proof")
        public Response effectProof(@PathParam("height") long height, @PathParam("ordinal") int ordinal) {
            return run(() -> gateway.effectProof(height, ordinal));
        }

        @POST
        @Path("effects/claim")
        @Consumes(MediaType.APPLICATION_JSON)
        public Response claimEffects(ClaimRequest request) {
            return run(() -> {
                if (request == null) {
                    throw new IllegalArgumentException("a JSON body {executorId, limit} is required");
                }
                // An omitted limit means 10; an explicit limit must still be within 1..100.
                int limit = request.limit() == null ? 10 : request.limit();
                return gateway.claimEffects(request.executorId(), limit(limit));
            });
        }

        @POST
        @Path("effects/{height}/{ordinal}/report")
        @Consumes(MediaType.APPLICATION_JSON)
        public Response reportEffect(@PathParam("height") long height, @PathParam("ordinal") int ordinal,
                                     ReportRequest request) {
            return run(() -> {
                // executorId is required here, while claimEffects passes a null executorId on to
                // the gateway.
                if (request == null || request.executorId() == null) {
                    throw new IllegalArgumentException("a JSON body {executorId, success, result, error} is required");
                }
                return gateway.reportEffect(height, ordinal, request.executorId(), request.success(), request.result(),
                        request.error());
            });
        }

        @POST
        @Path("effects/{height}/{ordinal}/cancel")
        public Response cancelEffect(@PathParam("height") long height, @PathParam("ordinal") int ordinal,
                                     @QueryParam("reason") String reason) {
            // A missing reason reaches the gateway as null.
            return run(() -> gateway.cancelEffect(height, ordinal, reason));
        }

        @POST
        @Path("effects/{height}/{ordinal}/requeue")
        public Response requeueEffect(@PathParam("height") long height, @PathParam("ordinal") int ordinal) {
            return run(() -> gateway.requeueEffect(height, ordinal));
        }

        @POST
        @Path("snapshot")
        @Consumes(MediaType.APPLICATION_JSON)
        public Response snapshot(SnapshotRequest request) {
            // Snapshots are recorded with the configured digests too, each null when unset.
            return run(() -> gateway.snapshot(request == null ? null : request.name(),
                    releaseCatalogDigest.orElse(null), resolvedConfigDigest.orElse(null)));
        }

        @GET
        @Path("anchor/commitment")
        public Response latestAnchorCommitment() {
            return run(gateway::latestAnchor);
        }

        @POST
        @Path("admin/pause")
        public Response pause() {
            return run(() -> withDigests(gateway.pause()));
        }

        @POST
        @Path("admin/resume")
        public Response resume() {
            return run(() -> withDigests(gateway.resume()));
        }

        @POST
        @Path("admin/drain-pool")
        public Response drainPool() {
            // Wraps the gateway's result as {"drained": n}.
            return run(() -> Map.of("drained", gateway.drainPool()));
        }

        @POST
        @Path("admin/force-anchor")
        public Response forceAnchor() {
            return run(gateway::forceAnchor);
        }

        @POST
        @Path("admin/anchor/bootstrap")
        public Response bootstrapScriptAnchor() {
            return run(gateway::bootstrapAnchor);
        }

        @POST
        @Path("admin/l1/rebaseline")
        public Response rebaselineL1Delivery() {
            return run(gateway::rebaselineL1);
        }

        /** Messages as they are sequenced: event "message", id "height:index", data the Message. */
        @GET
        @Path("stream")
        @Produces(MediaType.SERVER_SENT_EVENTS)
        public void stream(@QueryParam("from") @DefaultValue("-1") long from, @QueryParam("topic") String topic,
                           @Context Sse sse, @Context SseEventSink sink) {
            // The queue is unbounded, so the gateway's callback never blocks; messages wait here
            // until the worker sends them. The maintenance filter exempts this path, so the stream
            // holds no read lease.
            LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<>();
            // Subscribing on the request thread, before the worker starts, queues any message
            // sequenced in between instead of missing it.
            AutoCloseable subscription = gateway.subscribe(from, topic, queue::add);
            Thread worker = new Thread(() -> {
                // try-with-resources closes the subscription however the loop ends, so the gateway
                // stops adding to the queue.
                try (subscription) {
                    while (!sink.isClosed()) {
                        // The one-second poll lets the loop notice a closed sink within about a
                        // second, even when no message arrives.
                        Message m = queue.poll(1, TimeUnit.SECONDS);
                        if (m != null) {
                            // join waits for each send, so events leave in queue order and a
                            // failed send ends the loop through the catch below. Height 12, index
                            // 3 gives event id "12:3".
                            sink.send(sse.newEventBuilder().id(m.height() + ":" + m.index()).name("message")
                                    .mediaType(MediaType.APPLICATION_JSON_TYPE).data(Message.class, m).build())
                                    .toCompletableFuture().join();
                        }
                    }
                } catch (InterruptedException e) {
                    // Restores the interrupt flag. The finally block still closes the sink.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {
                    // Any other failure ends the stream and is logged only at debug level; this
                    // includes a failed send or an exception while closing the subscription.
                    LOG.debugf("app-chain stream ended: %s", e.getMessage());
                } finally {
                    // The sink is closed on every exit path, which ends the HTTP response.
                    sink.close();
                }
            }, "yano-appchain-sse");
            // As a daemon thread, an open stream never keeps the JVM from exiting.
            worker.setDaemon(true);
            worker.start();
        }
    }
}
