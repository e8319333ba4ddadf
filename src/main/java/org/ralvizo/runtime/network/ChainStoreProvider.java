/*
 * Serves the chain store through the library's chain-sync provider. A point is a slot plus a hash,
 * and it counts as on the chain only when the stored block with that hash has the same slot. tip
 * reports the origin with number 0 on an empty store. findIntersection returns the first of the
 * follower's points that is found, or null. nextBlock maps the origin to block 0 and any other
 * point to the block after it; it gives null when that block or its raw bytes are absent.
 */
package org.ralvizo.runtime.network;

import java.util.List;
import java.util.Optional;

import com.zenmeren.cardano.yaci.core.protocol.chainsync.ChainProvider;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Point;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Tip;
import org.ralvizo.runtime.chain.ChainStore;
import org.ralvizo.runtime.chain.StoredBlock;

/**
 * The chain the node-to-node server serves, read from the chain store (block numbers start at 0).
 */
final class ChainStoreProvider implements ChainProvider {
    private final ChainStore store;

    ChainStoreProvider(ChainStore store) {
        this.store = store;
    }

    static Point point(StoredBlock block) {
        return new Point(block.slot(), block.hash());
    }

    @Override
    public Tip tip() {
        return store.tip().map(b -> new Tip(point(b), b.number())).orElse(new Tip(Point.ORIGIN, 0));
    }

    @Override
    public Point findIntersection(List<Point> points) {
        return points.stream().filter(p -> p.isOrigin() || onChain(p).isPresent()).findFirst().orElse(null);
    }

    @Override
    public Block nextBlock(Point point) {
        Optional<Long> next = point.isOrigin() ? Optional.of(0L) : onChain(point).map(b -> b.number() + 1);
        return next.flatMap(store::byNumber).flatMap(b -> store.rawBlock(b.number()).map(raw -> new Block(point(b), raw)))
                .orElse(null);
    }

    private Optional<StoredBlock> onChain(Point point) {
        return store.byHash(point.hash()).filter(b -> b.slot() == point.slot());
    }
}
