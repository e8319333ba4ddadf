package org.ralvizo.runtime.ledger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.model.AdaPot;
import org.ralvizo.api.model.EpochNonce;
import org.ralvizo.api.model.GenesisInfo;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.chain.ChainStore;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.genesis.GenesisConfig;

/**
 * Answers ledger reads from the ledger's stores and the genesis.
 */
public class LedgerQueryService implements LedgerQuery {
    private final GenesisConfig genesis;
    private final SlotClock clock;
    private final ChainStore chain;
    private final EpochNonceService nonces;

    public LedgerQueryService(GenesisConfig genesis, SlotClock clock, ChainStore chain, EpochNonceService nonces) {
        this.genesis = genesis;
        this.clock = clock;
        this.chain = chain;
        this.nonces = nonces;
    }

    @Override
    public int getCurrentEpoch() {
        return chain.tip().map(b -> clock.epochOf(b.slot())).orElseGet(() -> clock.epochOf(clock.currentSlot()));
    }

    @Override
    public GenesisInfo getGenesis() {
        return new GenesisInfo(genesis.activeSlotsCoeff(), genesis.updateQuorum(),
                genesis.maxLovelaceSupply().toString(), genesis.networkMagic(), genesis.epochLength(),
                clock.systemStartMillis() / 1000, genesis.slotsPerKesPeriod(), genesis.slotLength(),
                genesis.maxKesEvolutions(), genesis.securityParam());
    }

    @Override
    public Optional<ProtocolParams> getProtocolParameters(int epoch) {
        if (epoch < 0 || epoch > getCurrentEpoch()) {
            return Optional.empty();
        }
        return Optional.of(ProtocolParamsReader.read(genesis.protocolParams(), epoch));
    }

    /** The pots the genesis starts with: the initial funds in UTXOs and the rest in the reserves. */
    @Override
    public Optional<AdaPot> getAdaPot(int epoch) {
        if (epoch != 0) {
            return Optional.empty();
        }
        BigInteger funds = BigInteger.ZERO;
        for (var entry : genesis.shelley().path("initialFunds").properties()) {
            funds = funds.add(entry.getValue().bigIntegerValue());
        }
        return Optional.of(new AdaPot(0, BigInteger.ZERO, genesis.maxLovelaceSupply().subtract(funds),
                BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, funds));
    }

    @Override
    public List<AdaPot> listAdaPots(int from, int to, int page, int count, boolean desc) {
        List<AdaPot> pots = new ArrayList<>();
        int last = Math.min(to, getCurrentEpoch());
        for (int e = Math.max(0, from); e <= last; e++) {
            getAdaPot(e).ifPresent(pots::add);
        }
        if (desc) {
            java.util.Collections.reverse(pots);
        }
        int skip = (Math.max(1, page) - 1) * count;
        return pots.stream().skip(skip).limit(count).toList();
    }

    @Override
    public Optional<EpochNonce> getCurrentEpochNonce() {
        return chain.tip().map(t -> {
            int epoch = clock.epochOf(t.slot());
            return new EpochNonce(epoch, nonces.nonce(epoch));
        });
    }

    @Override
    public List<Utxo> getUtxosByAddress(String address, int page, int count, boolean desc) {
        return List.of();
    }

    @Override
    public Optional<Utxo> getUtxo(Outpoint outpoint) {
        return Optional.empty();
    }

    @Override
    public List<Utxo> getTxOutputs(String txHash) {
        return List.of();
    }

    @Override
    public Optional<byte[]> getScript(String scriptHash) {
        return Optional.empty();
    }
}
