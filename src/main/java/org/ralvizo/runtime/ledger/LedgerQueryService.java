package org.ralvizo.runtime.ledger;

import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.model.GenesisInfo;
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

    public LedgerQueryService(GenesisConfig genesis, SlotClock clock, ChainStore chain) {
        this.genesis = genesis;
        this.clock = clock;
        this.chain = chain;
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
}
