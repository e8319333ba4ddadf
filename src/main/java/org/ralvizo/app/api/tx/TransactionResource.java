/*
 * Serves GET /txs/{txHash} and its /status and /utxos subpaths. Every lookup goes through
 * transaction, which accepts only 64 hex digits, lowercases them, and tries the live chain before
 * the history archive. The info and utxos endpoints answer 404 when nothing is found. The status
 * endpoint always answers 200 and checks the mempool first. For inputs and outputs, both the live
 * ledger and the archive are read, and the longer list of each is returned.
 */
package org.ralvizo.app.api.tx;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.TxGateway;
import org.ralvizo.api.model.TxSummary;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.app.api.tx.dto.TxAmountDto;
import org.ralvizo.app.api.tx.dto.TxUtxoDto;
import org.ralvizo.app.archive.HistoryArchiveService;

/**
 * Transactions by hash: their place on the chain, their inputs and outputs, and their status.
 */
@Path("/txs/{txHash}")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.CORE, value = "true")
public class TransactionResource {
    @Inject
    ChainQuery chainQuery;
    @Inject
    HistoryArchiveService historyArchive;
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    TxGateway txGateway;

    @GET
    public Response getTxInfo(@PathParam("txHash") String txHash) {
        return transaction(txHash).<Response>map(tx -> {
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("hash", tx.hash());
            body.put("block", tx.blockHash());
            body.put("block_height", tx.blockHeight());
            body.put("slot", tx.slot());
            body.put("block_time", tx.blockTime());
            body.put("index", tx.index());
            body.put("fees", tx.fees());
            body.put("size", tx.size());
            body.put("valid_contract", tx.valid());
            // Each asset quantity is written as a string through toString, not as a JSON number.
            body.put("output_amount", tx.outputAmount().stream()
                    .map(a -> new TxAmountDto(a.unit(), a.quantity().toString())).toList());
            return Response.ok(body).build();
        }).orElseGet(() -> Responses.error(Response.Status.NOT_FOUND, "transaction not found"));
    }

    /** mempool, confirmed (with block and confirmations) or unknown; always 200. */
    @GET
    @Path("/status")
    public Response getTxStatus(@PathParam("txHash") String txHash) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("tx_hash", txHash);
        Optional<TxSummary> tx = transaction(txHash);
        // Mempool membership takes precedence over a chain or archive record. The lookup above
        // still runs in every case.
        if (txGateway.isTransactionInMemPool(txHash.toLowerCase())) {
            body.put("status", "mempool");
        } else if (tx.isPresent()) {
            body.put("status", "confirmed");
            body.put("block_height", tx.get().blockHeight());
            body.put("block_hash", tx.get().blockHash());
            // Example: with the tip at block 1000 and the transaction in block 998, confirmations
            // are 1000 - 998 + 1 = 3, so the including block counts as the first. Without a tip
            // the key is left out.
            chainQuery.getTip().ifPresent(t -> body.put("confirmations", t.blockNumber() - tx.get().blockHeight() + 1));
        } else {
            body.put("status", "unknown");
        }
        return Response.ok(body).build();
    }

    @GET
    @Path("/utxos")
    public Response getTxUtxos(@PathParam("txHash") String txHash) {
        return transaction(txHash).<Response>map(tx -> {
            List<TxUtxoDto> inputs = new ArrayList<>();
            // The order is regular inputs, then collateral, then reference inputs. Outpoints the
            // live ledger no longer holds are dropped, so this list can be shorter than the
            // transaction's real inputs.
            addInputs(inputs, tx.inputs(), false, false);
            addInputs(inputs, tx.collateral(), true, false);
            addInputs(inputs, tx.referenceInputs(), false, true);
            List<TxUtxoDto> outputs = ledgerQuery.getTxOutputs(tx.hash()).stream()
                    .map(u -> TxUtxoDto.of(u, false, false)).toList();
            // Spent outputs leave the node past its rollback window; the archive kept them.
            List<TxUtxoDto> archivedInputs = new ArrayList<>();
            List<TxUtxoDto> archivedOutputs = new ArrayList<>();
            // Rows of kind "output" go to the outputs list and every other kind goes to the inputs
            // list. The kinds "collateral" and "reference" set the matching flags.
            for (HistoryArchiveService.ArchivedUtxo a : historyArchive.txUtxos(tx.hash())) {
                (a.kind().equals("output") ? archivedOutputs : archivedInputs).add(TxUtxoDto.of(a.utxo(),
                        a.kind().equals("collateral"), a.kind().equals("reference")));
            }
            Map<String, Object> body = new LinkedHashMap<>();
            body.put("hash", tx.hash());
            // The longer list wins and a tie keeps the live one. For example, three inputs whose
            // outputs were spent and pruned may resolve to 0 live rows but 3 archived ones, so the
            // archived list is shown.
            body.put("inputs", archivedInputs.size() > inputs.size() ? archivedInputs : inputs);
            body.put("outputs", archivedOutputs.size() > outputs.size() ? archivedOutputs : outputs);
            return Response.ok(body).build();
        }).orElseGet(() -> Responses.error(Response.Status.NOT_FOUND, "transaction not found"));
    }

    /**
     * Appends in outpoint order. A UTXO the ledger cannot find is skipped, with no error and no
     * placeholder.
     */
    private void addInputs(List<TxUtxoDto> list, List<Outpoint> outpoints, boolean collateral, boolean reference) {
        for (Outpoint o : outpoints) {
            ledgerQuery.getUtxo(o).ifPresent(u -> list.add(TxUtxoDto.of(u, collateral, reference)));
        }
    }

    private Optional<TxSummary> transaction(String txHash) {
        // Anything other than exactly 64 hex digits, for example 63 characters or a non-hex
        // letter, returns empty without querying either store. Callers turn that into 404 or
        // "unknown".
        if (!txHash.matches("[0-9a-fA-F]{64}")) {
            return Optional.empty();
        }
        String hash = txHash.toLowerCase();
        // The archive is queried only when the live chain has no match for the lowercased hash.
        return chainQuery.getTransaction(hash).or(() -> historyArchive.findTransaction(hash));
    }
}
