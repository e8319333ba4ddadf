/*
 * Serves the read API by turning chain-store records into API models. Block reads map StoredBlock
 * through toInfo, which adds epoch, slot-in-epoch and time from the slot clock. Transaction reads
 * look up the transaction's location, fetch and decode the whole raw block, take the transaction
 * at its index, and summarise it. Status combines the kernel state, the configuration and two
 * suppliers.
 */
package org.ralvizo.runtime.chain;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Supplier;

import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ChainStatus;
import org.ralvizo.api.model.ChainTip;
import org.ralvizo.api.model.TxSummary;
import org.ralvizo.api.utxo.model.AssetAmount;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.TxOutput;
import org.ralvizo.runtime.ledger.tx.Value;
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
    /**
     * Read fresh on every getChainStatus call, so the status reflects current values.
     */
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
        // The epoch comes from the tip's slot; the result is empty before the first block.
        return store.tip().map(b -> new ChainTip(b.slot(), b.number(), b.hash(), clock.epochOf(b.slot())));
    }

    @Override
    public ChainStatus getChainStatus() {
        return new ChainStatus(kernel.state().name(), config.getNetwork(), config.getProtocolMagic(),
                syncing.get(), upstream.get());
    }

    /**
     * Also used by ChainService to describe a just-applied block in its event.
     */
    public BlockInfo toInfo(StoredBlock b) {
        return new BlockInfo(b.hash(), b.number(), b.slot(), clock.epochOf(b.slot()), clock.slotInEpoch(b.slot()),
                clock.slotTime(b.slot()), b.size(), b.txHashes().size(), b.prevHash(), b.txHashes());
    }

    @Override
    public Optional<TxSummary> getTransaction(String txHash) {
        // Empty when the hash is not indexed. The transaction bytes come from the stored raw
        // block, not from a separate record.
        return store.txLocation(txHash).flatMap(loc -> getTransactionCbor(txHash).map(cbor -> {
            Tx tx = Tx.decode(cbor);
            // The location and the block metadata are staged in the same batch, so the block is
            // expected to exist.
            StoredBlock block = store.byNumber(loc.blockNumber()).orElseThrow();
            Value total = Value.ZERO;
            for (TxOutput out : tx.body().outputs()) {
                total = total.add(out.value());
            }
            // lovelace always comes first, followed by the other assets summed over all outputs.
            // For outputs of 2000000 and 3000000 lovelace, the first entry holds 5000000.
            List<AssetAmount> amounts = new ArrayList<>(List.of(new AssetAmount("lovelace", total.lovelace())));
            amounts.addAll(total.assetAmounts());
            return new TxSummary(txHash, block.hash(), block.number(), block.slot(), clock.slotTime(block.slot()),
                    loc.index(), Long.toString(tx.body().fee()), tx.size(), tx.valid(), amounts, tx.body().inputs(),
                    tx.body().collateral(), tx.body().referenceInputs());
        }));
    }

    @Override
    public Optional<byte[]> getTransactionCbor(String txHash) {
        // Decodes the entire block to reach one transaction. index is the position recorded when
        // the block was staged.
        return store.txLocation(txHash).flatMap(loc -> store.rawBlock(loc.blockNumber())
                .map(raw -> BlockCodec.decode(raw).txs().get(loc.index())));
    }
}
