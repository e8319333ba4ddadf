/*
 * Keeps an authenticated key-value map as a persistent binary tree whose nodes live in a
 * caller-supplied store keyed by their hash. put walks down from a root along the bits of the
 * key's hash, rewrites only the nodes on that path and returns a new root, leaving the old one
 * intact. prove walks the same path to collect sibling hashes, and the static verify recomputes a
 * root from key, value and siblings without touching storage. Stored nodes are either inner (tag,
 * left, right) or single-key (tag, path, raw value), and every hash is computed as if the tree
 * were full depth, so both kinds verify alike.
 */
package org.ralvizo.runtime.appchain;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;

/**
 * A sparse Merkle tree of depth 256 over blake2b-256. A key sits at the leaf its path
 * blake2b-256(key) names; the leaf hash is H(0x00 ‖ path ‖ H(value)), an inner node
 * H(0x01 ‖ left ‖ right), and an empty subtree is 32 zero bytes (two empty children make an empty
 * node). Nodes are stored by hash and never deleted, so every root ever returned stays readable and
 * provable. A subtree holding one key is stored as one node (its hash is still the full-depth one).
 */
public final class Smt {
    /**
     * Hash of an empty subtree at any height and the root of an empty tree; pass it as the root to
     * put into a fresh tree.
     */
    public static final byte[] EMPTY = new byte[32];
    /**
     * Tag byte of a stored inner node and also the prefix of the inner-node hash, distinct from
     * the 0 prefix of a leaf hash.
     */
    private static final byte INNER = 1;
    /**
     * Tag byte of a stored single-key node; it appears only in storage, never inside a hash.
     */
    private static final byte SINGLE = 2;

    /** Node storage by hash. */
    public interface Nodes {
        /**
         * Returns the stored node bytes, or null for an unknown hash; node() turns null into an
         * error.
         */
        byte[] get(byte[] hash);

        void put(byte[] hash, byte[] node);
    }

    /** value null for a non-membership proof; siblings from the root down, trailing empties left out. */
    public record Proof(byte[] value, List<byte[]> siblings) {}

    private final Nodes nodes;

    /**
     * All reads and writes go through nodes; the instance keeps no other state, so one Smt serves
     * every root in that storage.
     */
    public Smt(Nodes nodes) {
        this.nodes = nodes;
    }

    /**
     * Keys the HashMap by the hex of the hash because byte[] keys compare by identity; nodes live
     * as long as this instance.
     */
    public static Smt inMemory() {
        Map<String, byte[]> map = new HashMap<>();
        return new Smt(new Nodes() {
            public byte[] get(byte[] hash) {
                return map.get(Keys.hex(hash));
            }

            public void put(byte[] hash, byte[] node) {
                map.put(Keys.hex(hash), node);
            }
        });
    }

    /** The root after setting key to value in the tree under root. */
    public byte[] put(byte[] root, byte[] key, byte[] value) {
        // The key's blake2b-256 hash is the 256-bit path; its bits, most significant first, choose
        // left (0) or right (1) starting at depth 0.
        return put(root, 0, Blake2b.hash256(key), value);
    }

    /**
     * Returns the hash of the subtree at depth after the update. An empty slot becomes a
     * single-key node, and a single-key node with the same path is replaced, so a repeated key
     * overwrites its value; otherwise the old key is moved one level down and the new key inserted
     * below, repeating level by level until the two paths' bits differ.
     */
    private byte[] put(byte[] hash, int depth, byte[] path, byte[] value) {
        if (isEmpty(hash)) {
            return single(depth, path, value);
        }
        byte[] node = node(hash);
        byte[][] children;
        if (node[0] == SINGLE) {
            // Bytes 1 to 32 of a single node are its path, the remaining bytes its raw value.
            byte[] other = Arrays.copyOfRange(node, 1, 33);
            if (Arrays.equals(other, path)) {
                return single(depth, path, value);
            }
            // The existing key keeps its value and moves to depth+1 on the side its own bit picks;
            // if the new key takes the same side, the recursive call below meets it again and
            // splits once more.
            byte[] down = single(depth + 1, other, Arrays.copyOfRange(node, 33, node.length));
            children = bit(other, depth) == 0 ? new byte[][] {down, EMPTY} : new byte[][] {EMPTY, down};
        } else {
            // An inner node is 65 bytes: the tag, then the 32-byte left and right child hashes.
            children = new byte[][] {Arrays.copyOfRange(node, 1, 33), Arrays.copyOfRange(node, 33, 65)};
        }
        int b = bit(path, depth);
        children[b] = put(children[b], depth + 1, path, value);
        byte[] parent = inner(children[0], children[1]);
        // Every parent on the path is stored anew; the old parent stays, so earlier roots still
        // resolve.
        nodes.put(parent, Keys.concat(new byte[] {INNER}, children[0], children[1]));
        return parent;
    }

    /** The value under key in the tree under root, or null. */
    public byte[] get(byte[] root, byte[] key) {
        // Reuses the proof walk and drops the siblings.
        return prove(root, key).value();
    }

    /**
     * Walks from root along the key's path, recording at each depth the child not taken, so
     * siblings.get(i) is the sibling at depth i. The walk ends at an empty child (key absent), at
     * a single node with the same path (value found), or at a single node holding another path.
     */
    public Proof prove(byte[] root, byte[] key) {
        byte[] path = Blake2b.hash256(key);
        List<byte[]> siblings = new ArrayList<>();
        byte[] value = null;
        byte[] hash = root;
        for (int depth = 0; !isEmpty(hash); depth++) {
            byte[] node = node(hash);
            if (node[0] == SINGLE) {
                byte[] other = Arrays.copyOfRange(node, 1, 33);
                byte[] otherValue = Arrays.copyOfRange(node, 33, node.length);
                if (Arrays.equals(other, path)) {
                    value = otherValue;
                    break;
                }
                // The other key's path shares every bit up to this depth, so scan for the first
                // bit where the two paths part; the loop ends before 256 because distinct paths
                // differ somewhere. Example: at depth 3 with paths first differing at bit 5, EMPTY
                // is added at indexes 3 and 4, then the other key's subtree hash at 5.
                int split = depth;
                while (bit(other, split) == bit(path, split)) {
                    split++;
                }
                while (siblings.size() < split) {
                    siblings.add(EMPTY);
                }
                // The other key's subtree is hashed as if rooted at split+1, which is the value a
                // chain of inner nodes would have, so the proof shows the searched path ending in
                // an empty slot.
                siblings.add(singleHash(split + 1, other, otherValue));
                break;
            }
            int b = bit(path, depth);
            siblings.add(Arrays.copyOfRange(node, b == 0 ? 33 : 1, b == 0 ? 65 : 33));
            hash = Arrays.copyOfRange(node, b == 0 ? 1 : 33, b == 0 ? 33 : 65);
        }
        // Trailing empty siblings are dropped; verify reads any index past the end as EMPTY, so
        // the proof stays short.
        while (!siblings.isEmpty() && isEmpty(siblings.get(siblings.size() - 1))) {
            siblings.remove(siblings.size() - 1);
        }
        return new Proof(value, siblings);
    }

    /** Whether the proof shows key holding value (or, value null, key absent) under root. */
    public static boolean verify(byte[] root, byte[] key, byte[] value, List<byte[]> siblings) {
        // A proof has at most one sibling per level.
        if (siblings.size() > 256) {
            return false;
        }
        byte[] path = Blake2b.hash256(key);
        byte[] hash = value == null ? EMPTY : leaf(path, value);
        for (int level = 255; level >= 0; level--) {
            byte[] sibling = level < siblings.size() ? siblings.get(level) : EMPTY;
            // A sibling that is not 32 bytes is rejected instead of hashed.
            if (sibling.length != 32) {
                return false;
            }
            // A 0 bit at this level means the running hash is the left child.
            hash = bit(path, level) == 0 ? inner(hash, sibling) : inner(sibling, hash);
        }
        return Arrays.equals(hash, root);
    }

    /** Stores the subtree at depth that holds only path → value; returns its hash. */
    private byte[] single(int depth, byte[] path, byte[] value) {
        byte[] hash = singleHash(depth, path, value);
        nodes.put(hash, Keys.concat(new byte[] {SINGLE}, path, value));
        return hash;
    }

    /**
     * Folds the leaf hash up through levels 255 down to depth with empty siblings; depth 256 gives
     * the bare leaf hash, depth 0 takes 256 steps.
     */
    private static byte[] singleHash(int depth, byte[] path, byte[] value) {
        byte[] hash = leaf(path, value);
        for (int level = 255; level >= depth; level--) {
            hash = bit(path, level) == 0 ? inner(hash, EMPTY) : inner(EMPTY, hash);
        }
        return hash;
    }

    /**
     * An unknown hash throws rather than reading as empty, so a root this storage does not hold
     * never looks like an empty tree.
     */
    private byte[] node(byte[] hash) {
        byte[] node = nodes.get(hash);
        if (node == null) {
            throw new IllegalStateException("state tree node " + Keys.hex(hash) + " is missing");
        }
        return node;
    }

    /**
     * The value is hashed first, so the leaf hash input is 65 bytes whatever the value length.
     */
    private static byte[] leaf(byte[] path, byte[] value) {
        return Blake2b.hash256(new byte[] {0}, path, Blake2b.hash256(value));
    }

    private static byte[] inner(byte[] left, byte[] right) {
        // Two empty children give EMPTY without hashing, so an empty subtree has the same hash at
        // every height, which lets singleHash and verify use EMPTY for absent siblings.
        return isEmpty(left) && isEmpty(right) ? EMPTY : Blake2b.hash256(new byte[] {INNER}, left, right);
    }

    private static boolean isEmpty(byte[] hash) {
        return Arrays.equals(hash, EMPTY);
    }

    /**
     * Counts bits most significant first: index 0 is 0x80 of byte 0, index 9 is 0x40 of byte 1.
     */
    private static int bit(byte[] path, int index) {
        return (path[index >> 3] >> (7 - (index & 7))) & 1;
    }
}
