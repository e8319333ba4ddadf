package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import org.ralvizo.api.utxo.model.AssetAmount;
import org.ralvizo.api.utxo.model.Outpoint;

/**
 * A transaction on the chain: where it is, what it costs, what it spends (inputs, collateral,
 * reference inputs) and the sum of its outputs (lovelace first).
 */
public record TxSummary(@JsonProperty("hash") String hash,
                        @JsonProperty("block") String blockHash,
                        @JsonProperty("block_height") long blockHeight,
                        @JsonProperty("slot") long slot,
                        @JsonProperty("block_time") long blockTime,
                        @JsonProperty("index") int index,
                        @JsonProperty("fees") String fees,
                        @JsonProperty("size") int size,
                        @JsonProperty("valid") boolean valid,
                        @JsonProperty("output_amount") List<AssetAmount> outputAmount,
                        @JsonProperty("inputs") List<Outpoint> inputs,
                        @JsonProperty("collateral") List<Outpoint> collateral,
                        @JsonProperty("reference_inputs") List<Outpoint> referenceInputs) {}
