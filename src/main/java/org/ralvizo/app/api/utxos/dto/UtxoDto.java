/*
 * A Jackson record for the address endpoints, built by of from a ledger Utxo. Lovelace comes
 * first, then each asset in the order Utxo.assets yields them, with all quantities as strings.
 */
package org.ralvizo.app.api.utxos.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.ralvizo.api.utxo.model.Utxo;

/**
 * An unspent output as the address endpoints show it; amount lists lovelace first.
 */
public record UtxoDto(@JsonProperty("address") String address,
                      @JsonProperty("tx_hash") String txHash,
                      @JsonProperty("output_index") int outputIndex,
                      @JsonProperty("amount") List<AmountDto> amount,
                      @JsonProperty("data_hash") String dataHash,
                      @JsonProperty("inline_datum") String inlineDatum,
                      @JsonProperty("reference_script_hash") String referenceScriptHash,
                      @JsonProperty("block_height") Long blockHeight) {

    public static UtxoDto of(Utxo u) {
        List<AmountDto> amount = new ArrayList<>(List.of(new AmountDto("lovelace", u.lovelace().toString())));
        u.assets().forEach(a -> amount.add(new AmountDto(a.unit(), a.quantity().toString())));
        // A negative block number becomes null, which is why block_height is a boxed Long. For
        // example, -1 gives null while 0 stays 0.
        return new UtxoDto(u.address(), u.outpoint().txHash(), u.outpoint().index(), amount, u.datumHash(),
                u.inlineDatum(), u.referenceScriptHash(), u.blockNumber() < 0 ? null : u.blockNumber());
    }
}
