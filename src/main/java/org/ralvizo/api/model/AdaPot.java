package org.ralvizo.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;

import java.math.BigInteger;

/**
 * The ada pots at the start of an epoch, in lovelace (written as strings): reserves, treasury,
 * the fee pot, deposits held, rewards distributed and the ada in UTXOs.
 */
public record AdaPot(@JsonProperty("epoch") int epoch,
                     @JsonProperty("treasury") @JsonSerialize(using = ToStringSerializer.class) BigInteger treasury,
                     @JsonProperty("reserves") @JsonSerialize(using = ToStringSerializer.class) BigInteger reserves,
                     @JsonProperty("fees") @JsonSerialize(using = ToStringSerializer.class) BigInteger fees,
                     @JsonProperty("deposits") @JsonSerialize(using = ToStringSerializer.class) BigInteger deposits,
                     @JsonProperty("rewards") @JsonSerialize(using = ToStringSerializer.class) BigInteger rewards,
                     @JsonProperty("utxo") @JsonSerialize(using = ToStringSerializer.class) BigInteger utxo) {}
