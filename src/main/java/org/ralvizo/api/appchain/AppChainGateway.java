/*
 * Operations over one app chain: submitting and reading messages, reading blocks and state with
 * their Merkle proofs, running the effect queue, and anchoring commitments on L1, with nested
 * records carrying the results. Messages move from the pool (PENDING) into blocks (INCLUDED). Each
 * block's messagesRoot, effectsRoot and stateRoot let MerkleProof values be checked with verify.
 * Effects go PENDING, then CLAIMED through claimEffects, then SUCCEEDED or FAILED through
 * reportEffect, with requeueEffect and cancelEffect as side paths. Status.withDigests fills the
 * three digest fields that status leaves out.
 */
package org.ralvizo.api.appchain;

import java.util.List;
import java.util.OptionalLong;
import java.util.function.Consumer;

/**
 * One app chain: messages pooled, sequenced into blocks and applied to an authenticated key/value
 * state; effects for outside executors; commitments anchored on L1. Hashes and bytes are lower-case
 * hex. Failures: {@link java.util.NoSuchElementException} for something unknown,
 * {@link IllegalArgumentException} for bad input, {@link IllegalStateException} for a move the
 * current state does not allow.
 */
public interface AppChainGateway {
    String chainId();

    /** Without the release/config digests and plugin fingerprint, which the API layer adds. */
    Status status();

    /**
     * The newest block; block and blocks read others by height.
     */
    Block tip();

    Block block(long height);

    /** Ascending from height from. */
    List<Block> blocks(long from, int limit);

    /** Pools a message and returns its id; the same message again returns the same id. */
    String submit(byte[] sender, String topic, byte[] payload);

    /** Included messages, newest first, from the position cursor ("height:index", inclusive; null = tip). */
    MessagePage messages(int limit, String cursor);

    /**
     * Takes the id as bytes, so a hex id returned by submit must be decoded first.
     */
    Message message(byte[] id);

    List<Message> messagesBySender(byte[] sender, long from, int limit);

    List<Message> messagesByTopic(String topic, long from, int limit);

    /** Proof of an included message against its block's messagesRoot. */
    MerkleProof messageProof(byte[] id);

    /**
     * Bundles the message, its block, its inclusion proof and the anchor commitment into one
     * ProofPackage.
     */
    ProofPackage proofPackage(byte[] id);

    /**
     * Gathers a message's status, block hash, messageProof and anchor under its id.
     */
    Evidence evidence(byte[] id);

    /** Checks a proof; value null checks that key is absent. */
    boolean verify(byte[] root, byte[] key, byte[] value, List<byte[]> siblings);

    /** The value under key at a height (empty = tip). */
    StateEntry stateEntry(byte[] key, OptionalLong at);

    /** Membership proof, or non-membership (valueHex null) when key is absent. */
    MerkleProof stateProof(byte[] key, OptionalLong at);

    StateIdentity stateIdentity();

    /** Rebuilds the state root from the stored entries and compares it with the tip's. */
    StateIntegrity stateIntegrity();

    long oldestProvableHeight();

    /**
     * Lists effects starting at height from; effect and effectProof address a single one by height
     * and ordinal.
     */
    List<Effect> effects(long from, int limit);

    Effect effect(long height, int ordinal);

    /** Proof of an effect against its block's effectsRoot. */
    MerkleProof effectProof(long height, int ordinal);

    EffectStats effectStats();

    /** Claims up to limit PENDING effects, oldest first. */
    List<Effect> claimEffects(String executorId, int limit);

    /** The claiming executor's outcome: SUCCEEDED or FAILED. */
    Effect reportEffect(long height, int ordinal, String executorId, boolean success, String result, String error);

    /**
     * The given reason is recorded on the effect and carried in Effect.reason.
     */
    Effect cancelEffect(long height, int ordinal, String reason);

    /** A CLAIMED or FAILED effect back to PENDING. */
    Effect requeueEffect(long height, int ordinal);

    /**
     * The caller supplies both digests, and the returned SnapshotInfo carries them alongside
     * height, root and entry count.
     */
    SnapshotInfo snapshot(String name, String releaseCatalogDigest, String resolvedConfigDigest);

    /**
     * pause and resume both return the resulting Status, whose paused flag shows the new state.
     */
    Status pause();

    Status resume();

    /** Drops the pooled messages; returns how many. */
    int drainPool();

    /** A commitment to the tip now. */
    AnchorCommitment forceAnchor();

    /** The first commitment, the baseline; refused when one exists. */
    AnchorCommitment bootstrapAnchor();

    AnchorCommitment latestAnchor();

    /** Forgets anchor transactions in flight (they are sent again) and answers the L1 tip. */
    L1Baseline rebaselineL1();

    /**
     * Sends included messages to sink as they are sequenced; fromHeight ≥ 0 first replays those from
     * that height. Close the result to stop.
     */
    AutoCloseable subscribe(long fromHeight, String topicOrNull, Consumer<Message> sink);

    record Status(String chainId, boolean enabled, boolean paused, long tipHeight, String tipHash, int poolSize,
                  String stateRoot, Long lastAnchorHeight, String releaseCatalogDigest,
                  String resolvedConfigDigest, String pluginFingerprint) {
        /**
         * Returns a copy with only the three digest fields replaced, leaving this status
         * unchanged.
         */
        public Status withDigests(String release, String resolved, String fingerprint) {
            return new Status(chainId, enabled, paused, tipHeight, tipHash, poolSize, stateRoot, lastAnchorHeight,
                    release, resolved, fingerprint);
        }
    }

    /**
     * A block links to its parent by prevHash, and its three roots commit to its messages, effects
     * and state.
     */
    record Block(long height, String hash, String prevHash, long timestampMillis, String messagesRoot,
                 String effectsRoot, String stateRoot, int messageCount, int effectCount) {}

    /** status PENDING (height and index null) or INCLUDED. */
    record Message(String id, String senderHex, String topic, String payloadHex, String status, Long height,
                   Integer index, long submittedAtMillis) {}

    /**
     * nextCursor is passed back as the cursor of messages to read the following page.
     */
    record MessagePage(List<Message> items, String nextCursor) {}

    /** status PENDING, CLAIMED, SUCCEEDED, FAILED or CANCELLED. */
    record Effect(long height, int ordinal, String messageId, String topic, String payloadHex, String status,
                  String executorId, int attempts, String result, String error, String reason,
                  long updatedAtMillis) {}

    /**
     * One counter per effect status; oldestPendingHeight is a nullable Long.
     */
    record EffectStats(long pending, long claimed, long succeeded, long failed, long cancelled,
                       Long oldestPendingHeight) {}

    record StateEntry(String keyHex, String valueHex, long height) {}

    /** siblingsHex from the root down, trailing empty (all-zero) siblings left out. */
    record MerkleProof(String rootHex, String keyHex, String valueHex, List<String> siblingsHex, long height) {}

    record StateIdentity(String chainId, long height, String stateRoot, long entryCount, String hashAlgorithm,
                         String tree) {}

    /**
     * ok reports whether recomputedRoot matched storedRoot over entriesChecked entries at height.
     */
    record StateIntegrity(boolean ok, String storedRoot, String recomputedRoot, long entriesChecked, long height) {}

    /** status LOCAL, SUBMITTED (l1TxHash set) or CONFIRMED (l1Slot set). */
    record AnchorCommitment(String chainId, long height, String blockHash, String stateRoot, String commitmentHex,
                            String status, String l1TxHash, Long l1Slot) {}

    record Evidence(String messageId, String status, Long height, String blockHash, MerkleProof messageProof,
                    AnchorCommitment anchor) {}

    record ProofPackage(Message message, Block block, MerkleProof messageProof, AnchorCommitment anchor) {}

    record SnapshotInfo(String name, long height, String stateRoot, long entryCount, String path,
                        String releaseCatalogDigest, String resolvedConfigDigest) {}

    /**
     * The L1 tip as returned by rebaselineL1.
     */
    record L1Baseline(long l1Slot, String l1Hash) {}

    record ChainSummary(String chainId, long tipHeight, boolean paused) {}
}
