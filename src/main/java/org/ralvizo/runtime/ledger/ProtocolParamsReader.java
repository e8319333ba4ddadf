/*
 * Turns a parsed protocol-parameters JSON tree into a ProtocolParams value by reading each field
 * by its JSON name and passing the values positionally to one constructor. Nothing is validated:
 * an absent field reads as zero through Jackson's missing-node defaults. The epoch is not in the
 * JSON, so the caller supplies it.
 */
package org.ralvizo.runtime.ledger;

import com.fasterxml.jackson.databind.JsonNode;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.StreamSupport;

import org.ralvizo.api.model.ProtocolParams;

/**
 * Reads protocol parameters in the protocol-param.json form (the node CLI's query output).
 */
public final class ProtocolParamsReader {
    private ProtocolParamsReader() {}

    /**
     * The argument order here must match the ProtocolParams constructor exactly, because two
     * neighbouring fields of the same type could be swapped without a compile error. Nested
     * objects such as executionUnitPrices are reached with chained path calls. These yield a
     * missing node, and so zero, instead of throwing when the parent object is absent.
     */
    public static ProtocolParams read(JsonNode p, int epoch) {
        JsonNode version = p.path("protocolVersion");
        Map<String, List<Long>> costModels = new LinkedHashMap<>();
        // Each costModels property becomes a list of longs in array order. The LinkedHashMap keeps
        // the models in the order the JSON lists them, and an absent costModels gives an empty
        // map.
        p.path("costModels").properties().forEach(e -> costModels.put(e.getKey(),
                StreamSupport.stream(e.getValue().spliterator(), false).map(JsonNode::asLong).toList()));
        return new ProtocolParams(epoch, p.path("txFeePerByte").asLong(), p.path("txFeeFixed").asLong(),
                p.path("maxBlockBodySize").asInt(), p.path("maxTxSize").asInt(), p.path("maxBlockHeaderSize").asInt(),
                big(p, "stakeAddressDeposit"), big(p, "stakePoolDeposit"), p.path("poolRetireMaxEpoch").asInt(),
                p.path("stakePoolTargetNum").asInt(), p.path("poolPledgeInfluence").asDouble(),
                p.path("monetaryExpansion").asDouble(), p.path("treasuryCut").asDouble(),
                version.path("major").asInt(), version.path("minor").asInt(), big(p, "minPoolCost"),
                big(p, "utxoCostPerByte"), costModels,
                p.path("executionUnitPrices").path("priceMemory").asDouble(),
                p.path("executionUnitPrices").path("priceSteps").asDouble(),
                p.path("maxTxExecutionUnits").path("memory").asLong(), p.path("maxTxExecutionUnits").path("steps").asLong(),
                p.path("maxBlockExecutionUnits").path("memory").asLong(),
                p.path("maxBlockExecutionUnits").path("steps").asLong(), p.path("maxValueSize").asInt(),
                p.path("collateralPercentage").asInt(), p.path("maxCollateralInputs").asInt(),
                doubles(p.path("poolVotingThresholds")), doubles(p.path("dRepVotingThresholds")),
                p.path("committeeMinSize").asInt(), p.path("committeeMaxTermLength").asInt(),
                p.path("govActionLifetime").asInt(), big(p, "govActionDeposit"), big(p, "dRepDeposit"),
                p.path("dRepActivity").asInt(), p.path("minFeeRefScriptCostPerByte").asDouble());
    }

    /**
     * An absent field reads as zero. A present field is read at full precision, so deposit amounts
     * beyond long range are not cut short.
     */
    private static BigInteger big(JsonNode p, String field) {
        return p.path(field).isMissingNode() ? BigInteger.ZERO : p.path(field).bigIntegerValue();
    }

    /**
     * Copies every property of a threshold object as a double in JSON order; an absent object
     * yields an empty map.
     */
    private static Map<String, Double> doubles(JsonNode node) {
        Map<String, Double> map = new LinkedHashMap<>();
        node.properties().forEach(e -> map.put(e.getKey(), e.getValue().asDouble()));
        return map;
    }
}
