/*
 * Decodes one certificate array into a typed record chosen by its leading tag, checking the
 * array's size before reading any field. Each variant's fields go through the shared Cddl helpers,
 * which enforce hash lengths and unsigned amounts. Pool registration has its own decoder for its
 * ten-field layout and keeps the relays as raw bytes.
 */
package org.ralvizo.runtime.ledger.tx;

import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;

import java.util.ArrayList;
import java.util.List;

/**
 * A Conway certificate (CDDL tags 0-4 and 7-18; the pre-Conway genesis delegation and MIR
 * certificates are refused). Pool and key hashes are hex.
 */
public sealed interface Certificate {

    /** Tag 0 (deposit null: the protocol parameter applies) or 7 (reg_cert, deposit given). */
    record StakeRegistration(Credential credential, Long deposit) implements Certificate {}

    /** Tag 1 (refund null) or 8 (unreg_cert, refund given). */
    record StakeDeregistration(Credential credential, Long refund) implements Certificate {}

    /** Tag 2. */
    record StakeDelegation(Credential credential, String poolKeyHash) implements Certificate {}

    /** Tag 3; margin = marginNumerator / marginDenominator; relays as received; metadata may be null. */
    record PoolRegistration(String operator, String vrfKeyHash, long pledge, long cost, long marginNumerator,
                            long marginDenominator, Address rewardAccount, List<String> owners, byte[] relays,
                            String metadataUrl, String metadataHash) implements Certificate {}

    /** Tag 4. */
    record PoolRetirement(String poolKeyHash, long epoch) implements Certificate {}

    /** Tag 9. */
    record VoteDelegation(Credential credential, DRep drep) implements Certificate {}

    /** Tag 10. */
    record StakeVoteDelegation(Credential credential, String poolKeyHash, DRep drep) implements Certificate {}

    /** Tag 11. */
    record StakeRegDelegation(Credential credential, String poolKeyHash, long deposit) implements Certificate {}

    /** Tag 12. */
    record VoteRegDelegation(Credential credential, DRep drep, long deposit) implements Certificate {}

    /** Tag 13. */
    record StakeVoteRegDelegation(Credential credential, String poolKeyHash, DRep drep, long deposit)
            implements Certificate {}

    /** Tag 14. */
    record CommitteeHotAuth(Credential coldCredential, Credential hotCredential) implements Certificate {}

    /** Tag 15. */
    record CommitteeColdResign(Credential coldCredential, Anchor anchor) implements Certificate {}

    /** Tag 16. */
    record DRepRegistration(Credential credential, long deposit, Anchor anchor) implements Certificate {}

    /** Tag 17. */
    record DRepDeregistration(Credential credential, long refund) implements Certificate {}

    /** Tag 18. */
    record DRepUpdate(Credential credential, Anchor anchor) implements Certificate {}

    static Certificate fromCbor(CborItem item) {
        List<CborItem> a = item.items();
        // An empty array gets tag -1, which the size switch rejects like any other unsupported
        // tag.
        int tag = a.isEmpty() ? -1 : a.get(0).intValue();
        // The size per tag counts the tag itself; tags 5 and 6 and anything above 18 reach the
        // default and throw.
        int size = switch (tag) {
            case 0, 1 -> 2;
            case 2, 4, 7, 8, 9, 14, 15, 17, 18 -> 3;
            case 10, 11, 12, 16 -> 4;
            case 13 -> 5;
            case 3 -> 10;
            default -> throw new CborException("unsupported certificate type " + tag + " at offset " + item.start());
        };
        // Checked before any field is read, so a.get(1) and the later indexes stay in range; e.g.
        // [2, cred] for tag 2 throws here.
        Cddl.array(item, size);
        CborItem b = a.get(1);
        return switch (tag) {
            // Tags 0 and 1 carry no amount, so deposit and refund stay null and the parameter
            // value applies; tags 7 and 8 carry the amount, e.g. [7, cred, 2000000] gives
            // StakeRegistration(cred, 2000000).
            case 0 -> new StakeRegistration(Credential.fromCbor(b), null);
            case 1 -> new StakeDeregistration(Credential.fromCbor(b), null);
            case 2 -> new StakeDelegation(Credential.fromCbor(b), Cddl.hash(a.get(2), 28));
            case 3 -> poolRegistration(a);
            case 4 -> new PoolRetirement(Cddl.hash(b, 28), Cddl.uint(a.get(2)));
            case 7 -> new StakeRegistration(Credential.fromCbor(b), Cddl.uint(a.get(2)));
            case 8 -> new StakeDeregistration(Credential.fromCbor(b), Cddl.uint(a.get(2)));
            case 9 -> new VoteDelegation(Credential.fromCbor(b), DRep.fromCbor(a.get(2)));
            case 10 -> new StakeVoteDelegation(Credential.fromCbor(b), Cddl.hash(a.get(2), 28), DRep.fromCbor(a.get(3)));
            case 11 -> new StakeRegDelegation(Credential.fromCbor(b), Cddl.hash(a.get(2), 28), Cddl.uint(a.get(3)));
            case 12 -> new VoteRegDelegation(Credential.fromCbor(b), DRep.fromCbor(a.get(2)), Cddl.uint(a.get(3)));
            case 13 -> new StakeVoteRegDelegation(Credential.fromCbor(b), Cddl.hash(a.get(2), 28),
                    DRep.fromCbor(a.get(3)), Cddl.uint(a.get(4)));
            case 14 -> new CommitteeHotAuth(Credential.fromCbor(b), Credential.fromCbor(a.get(2)));
            case 15 -> new CommitteeColdResign(Credential.fromCbor(b), Cddl.anchor(a.get(2)));
            case 16 -> new DRepRegistration(Credential.fromCbor(b), Cddl.uint(a.get(2)), Cddl.anchor(a.get(3)));
            case 17 -> new DRepDeregistration(Credential.fromCbor(b), Cddl.uint(a.get(2)));
            // Only tag 18 reaches here, since the size switch has already rejected every other
            // tag.
            default -> new DRepUpdate(Credential.fromCbor(b), Cddl.anchor(a.get(2)));
        };
    }

    /**
     * Field positions after the tag: 1 operator, 2 VRF key hash, 3 pledge, 4 cost, 5 margin, 6
     * reward account, 7 owners, 8 relays, 9 metadata or null.
     */
    private static PoolRegistration poolRegistration(List<CborItem> a) {
        // The margin must be a pair after untag(30), and its parts are stored unreduced; e.g. [1,
        // 20] gives numerator 1 and denominator 20.
        List<CborItem> margin = Cddl.array(a.get(5).untag(30), 2);
        List<String> owners = new ArrayList<>();
        // Owners keep set order and duplicates; each must be a 28-byte hash.
        for (CborItem o : Cddl.set(a.get(7))) {
            owners.add(Cddl.hash(o, 28));
        }
        a.get(8).items(); // relays: kept raw, but must be an array
        String url = null;
        String hash = null;
        // Null metadata leaves both url and hash null; otherwise it must be [url, 32-byte hash].
        if (!a.get(9).isNull()) {
            List<CborItem> meta = Cddl.array(a.get(9), 2);
            url = meta.get(0).text();
            hash = Cddl.hash(meta.get(1), 32);
        }
        // The operator hash must be 28 bytes and the VRF key hash 32, and pledge and cost must be
        // unsigned.
        return new PoolRegistration(Cddl.hash(a.get(1), 28), Cddl.hash(a.get(2), 32), Cddl.uint(a.get(3)),
                Cddl.uint(a.get(4)), Cddl.uint(margin.get(0)), Cddl.uint(margin.get(1)), Cddl.rewardAccount(a.get(6)),
                List.copyOf(owners), a.get(8).raw(), url, hash);
    }
}
