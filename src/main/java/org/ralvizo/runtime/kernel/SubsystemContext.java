package org.ralvizo.runtime.kernel;

import org.ralvizo.api.config.YanoConfig;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.db.RocksDbContext;
import org.ralvizo.runtime.events.NodeEventBus;
import org.ralvizo.runtime.genesis.GenesisConfig;

/**
 * What every subsystem shares: configuration, genesis, clock, the store and the event bus.
 */
public record SubsystemContext(YanoConfig config, GenesisConfig genesis, SlotClock clock,
                               RocksDbContext store, NodeEventBus events) {}
