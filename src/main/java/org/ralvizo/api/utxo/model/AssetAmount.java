package org.ralvizo.api.utxo.model;

import java.math.BigInteger;

/**
 * A native asset quantity; unit is the policy id hex followed by the asset name hex.
 */
public record AssetAmount(String unit, BigInteger quantity) {}
