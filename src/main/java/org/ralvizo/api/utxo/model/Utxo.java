package org.ralvizo.api.utxo.model;

import java.math.BigInteger;
import java.util.List;

/**
 * A transaction output with where it was created; outputCbor holds the output bytes as they
 * appeared in the transaction. Hashes, datums and CBOR are lower-case hex; absent ones are null.
 */
public record Utxo(Outpoint outpoint, String address, BigInteger lovelace, List<AssetAmount> assets,
                   String datumHash, String inlineDatum, String referenceScriptHash,
                   long blockNumber, long slot, String outputCbor) {}
