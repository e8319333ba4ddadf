package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The Shelley genesis values of the network; system_start (unix seconds) and slot_length (seconds) are
 * those the node's clock runs on.
 */
public record GenesisInfo(@JsonProperty("active_slots_coefficient") double activeSlotsCoefficient,
                          @JsonProperty("update_quorum") int updateQuorum,
                          @JsonProperty("max_lovelace_supply") String maxLovelaceSupply,
                          @JsonProperty("network_magic") long networkMagic,
                          @JsonProperty("epoch_length") long epochLength,
                          @JsonProperty("system_start") long systemStart,
                          @JsonProperty("slots_per_kes_period") long slotsPerKesPeriod,
                          @JsonProperty("slot_length") double slotLength,
                          @JsonProperty("max_kes_evolutions") int maxKesEvolutions,
                          @JsonProperty("security_param") long securityParam) {}
