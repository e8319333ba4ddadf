/*
 * A Jackson record whose snake_case field names come from @JsonProperty. The of method builds it
 * from a ledger Utxo. Lovelace is always the first amount entry, followed by each asset in the
 * order Utxo.assets yields them, with every quantity written as a string.
 */
package org.ralvizo.app.api.tx.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

import org.ralvizo.api.utxo.model.Utxo;

/**
 * An input or output of a transaction; collateral and reference mark inputs of those kinds.
 */
public record TxUtxoDto(@JsonProperty("address") String address,
                        @JsonProperty("amount") List<TxAmountDto> amount,
                        @JsonProperty("tx_hash") String txHash,
                        @JsonProperty("output_index") int outputIndex,
                        @JsonProperty("data_hash") String dataHash,
                        @JsonProperty("inline_datum") String inlineDatum,
                        @JsonProperty("reference_script_hash") String referenceScriptHash,
                        @JsonProperty("collateral") boolean collateral,
                        @JsonProperty("reference") boolean reference) {

    public static TxUtxoDto of(Utxo u, boolean collateral, boolean reference) {
        // Copied into an ArrayList because List.of is immutable and the asset entries are appended
        // next.
        List<TxAmountDto> amount = new ArrayList<>(List.of(new TxAmountDto("lovelace", u.lovelace().toString())));
        u.assets().forEach(a -> amount.add(new TxAmountDto(a.unit(), a.quantity().toString())));
        // The collateral and reference flags come from the caller, since the Utxo passed in
        // carries no input role here.
        return new TxUtxoDto(u.address(), amount, u.outpoint().txHash(), u.outpoint().index(), u.datumHash(),
                u.inlineDatum(), u.referenceScriptHash(), collateral, reference);
    }
}
