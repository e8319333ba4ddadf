package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * The protocol parameters in force in an epoch; lovelace amounts are written as strings.
 */
public record ProtocolParams(
        @JsonProperty("epoch") int epoch,
        @JsonProperty("min_fee_a") long minFeeA,
        @JsonProperty("min_fee_b") long minFeeB,
        @JsonProperty("max_block_size") int maxBlockSize,
        @JsonProperty("max_tx_size") int maxTxSize,
        @JsonProperty("max_block_header_size") int maxBlockHeaderSize,
        @JsonProperty("key_deposit") @JsonSerialize(using = ToStringSerializer.class) BigInteger keyDeposit,
        @JsonProperty("pool_deposit") @JsonSerialize(using = ToStringSerializer.class) BigInteger poolDeposit,
        @JsonProperty("e_max") int eMax,
        @JsonProperty("n_opt") int nOpt,
        @JsonProperty("a0") double a0,
        @JsonProperty("rho") double rho,
        @JsonProperty("tau") double tau,
        @JsonProperty("protocol_major_ver") int protocolMajorVer,
        @JsonProperty("protocol_minor_ver") int protocolMinorVer,
        @JsonProperty("min_pool_cost") @JsonSerialize(using = ToStringSerializer.class) BigInteger minPoolCost,
        @JsonProperty("coins_per_utxo_size") @JsonSerialize(using = ToStringSerializer.class) BigInteger coinsPerUtxoSize,
        @JsonProperty("cost_models") Map<String, List<Long>> costModels,
        @JsonProperty("price_mem") double priceMem,
        @JsonProperty("price_step") double priceStep,
        @JsonProperty("max_tx_ex_mem") long maxTxExMem,
        @JsonProperty("max_tx_ex_steps") long maxTxExSteps,
        @JsonProperty("max_block_ex_mem") long maxBlockExMem,
        @JsonProperty("max_block_ex_steps") long maxBlockExSteps,
        @JsonProperty("max_val_size") int maxValSize,
        @JsonProperty("collateral_percent") int collateralPercent,
        @JsonProperty("max_collateral_inputs") int maxCollateralInputs,
        @JsonProperty("pool_voting_thresholds") Map<String, Double> poolVotingThresholds,
        @JsonProperty("drep_voting_thresholds") Map<String, Double> drepVotingThresholds,
        @JsonProperty("committee_min_size") int committeeMinSize,
        @JsonProperty("committee_max_term_length") int committeeMaxTermLength,
        @JsonProperty("gov_action_lifetime") int govActionLifetime,
        @JsonProperty("gov_action_deposit") @JsonSerialize(using = ToStringSerializer.class) BigInteger govActionDeposit,
        @JsonProperty("drep_deposit") @JsonSerialize(using = ToStringSerializer.class) BigInteger drepDeposit,
        @JsonProperty("drep_activity") int drepActivity,
        @JsonProperty("min_fee_ref_script_cost_per_byte") double minFeeRefScriptCostPerByte) {
}
