package org.ralvizo.runtime.chain;

import java.util.Optional;
import java.util.function.Supplier;

import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainStatus;
import org.ralvizo.api.model.ChainTip;
import org.ralvizo.api.model.UpstreamStatus;
import org.ralvizo.runtime.kernel.NodeKernel;

/**
 * Answers chain reads from the chain store, with epochs and times from the slot clock.
 */
public class ChainQueryService implements ChainQuery {
    private final ChainStore store;
    private final SlotClock clock;
    private final NodeKernel kernel;
    private final YanoConfig config;
    private final Supplier<UpstreamStatus> upstream;
    private final Supplier<Boolean> syncing;

    public ChainQueryService(ChainStore store, SlotClock clock, NodeKernel kernel, YanoConfig config,
                             Supplier<UpstreamStatus> upstream, Supplier<Boolean> syncing) {
        this.store = store;
        this.clock = clock;
        this.kernel = kernel;
        this.config = config;
        this.upstream = upstream;
        this.syncing = syncing;
    }

    @Override
    public Optional<BlockInfo> getBlockByNumber(long number) {
        return store.byNumber(number).map(this::toInfo);
    }

    @Override
    public Optional<BlockInfo> getBlockByHash(String hash) {
        return store.byHash(hash).map(this::toInfo);
    }

    @Override
    public Optional<ChainTip> getTip() {
        return store.tip().map(b -> new ChainTip(b.slot(), b.number(), b.hash(), clock.epochOf(b.slot())));
    }

    @Override
    public ChainStatus getChainStatus() {
        return new ChainStatus(kernel.state().name(), config.getNetwork(), config.getProtocolMagic(),
                syncing.get(), upstream.get());
    }

    public BlockInfo toInfo(StoredBlock b) {
        return new BlockInfo(b.hash(), b.number(), b.slot(), clock.epochOf(b.slot()), clock.slotInEpoch(b.slot()),
                clock.slotTime(b.slot()), b.size(), b.txHashes().size(), b.prevHash(), b.txHashes());
    }
}
