/*
 * Handles POST /scan. The request must name at least one address. A semaphore permit is then taken
 * without waiting, so a scan over the limit gets 429 at once instead of queuing. scanAll walks the
 * addresses in order, sums balances per unit, and reads every unspent output page by page and
 * every transaction cursor by cursor, building one JSON object. The bean is application scoped, so
 * one semaphore is shared by all requests.
 */
package org.ralvizo.app.api.wallet;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.annotation.PostConstruct;
import jakarta.enterprise.context.ApplicationScoped;
import jakarta.inject.Inject;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Semaphore;

import org.eclipse.microprofile.config.inject.ConfigProperty;
import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.model.AddressTx;
import org.ralvizo.api.model.AddressTxPage;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.api.wallet.WalletScanRequest;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.app.api.utxos.dto.UtxoDto;

/**
 * Scans a wallet's addresses: their balance, unspent outputs and transactions. At most
 * {@code yano.scan.max-concurrent} scans run at once; more are answered 429.
 */
@ApplicationScoped
@Path("/scan")
@Extension(name = ApiGroup.CORE, value = "true")
public class WalletScanResource {
    @Inject
    ChainQuery chainQuery;
    @Inject
    LedgerQuery ledgerQuery;
    @Inject
    ObjectMapper mapper;
    @Inject
    @ConfigProperty(name = "yano.scan.max-concurrent", defaultValue = "2")
    int maxConcurrent;

    /**
     * Built in initialize because the injected limit is not yet set when field initializers run. A
     * limit of 0 or less makes every scan answer 429.
     */
    private Semaphore permits;

    @PostConstruct
    void initialize() {
        permits = new Semaphore(maxConcurrent);
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response scan(WalletScanRequest walletScanRequest) {
        if (walletScanRequest == null || walletScanRequest.addresses() == null || walletScanRequest.addresses().isEmpty()) {
            return Responses.error(Response.Status.BAD_REQUEST, "addresses must not be empty");
        }
        // Only a request that got a permit reaches the try block, so the finally releases exactly
        // the permits that were taken.
        if (!permits.tryAcquire()) {
            return Responses.error(Response.Status.TOO_MANY_REQUESTS, "too many concurrent scans");
        }
        try {
            return Response.ok(scanAll(walletScanRequest.addresses())).build();
        } catch (IllegalArgumentException e) {
            return Responses.error(Response.Status.BAD_REQUEST, "bad address: " + e.getMessage());
        } finally {
            permits.release();
        }
    }

    private ObjectNode scanAll(List<String> addresses) {
        // The TreeMap orders units by name, so the non-lovelace entries come out sorted. merge
        // with BigInteger::add sums a unit across addresses: 5 and 7 lovelace give 12. A repeated
        // address is scanned again and its amounts are added again.
        Map<String, BigInteger> balance = new TreeMap<>();
        ArrayNode utxos = mapper.createArrayNode();
        ArrayNode txs = mapper.createArrayNode();
        for (String address : addresses) {
            ledgerQuery.getAddressBalance(address).forEach(a -> balance.merge(a.unit(), a.quantity(), BigInteger::add));
            // Pages of 100 are read until a page comes back short. Exactly 100 outputs therefore
            // costs a second request that returns an empty page.
            for (int page = 1; ; page++) {
                List<Utxo> list = ledgerQuery.getUtxosByAddress(address, page, 100, false);
                list.forEach(u -> utxos.add(mapper.valueToTree(UtxoDto.of(u))));
                if (list.size() < 100) {
                    break;
                }
            }
            String cursor = null;
            do {
                // Starts with a null cursor and follows nextCursor until the ledger returns null,
                // collecting every transaction of the address.
                AddressTxPage txPage = ledgerQuery.getAddressTransactions(address, 100, 0, cursor, false);
                for (AddressTx tx : txPage.transactions()) {
                    txs.add(mapper.createObjectNode().put("address", address).put("tx_hash", tx.txHash())
                            .put("block_height", tx.blockHeight()).put("slot", tx.slot()));
                }
                cursor = txPage.nextCursor();
            } while (cursor != null);
        }
        ObjectNode result = mapper.createObjectNode();
        result.set("addresses", mapper.valueToTree(addresses));
        ArrayNode amounts = result.putArray("balance");
        // Lovelace is always the first balance entry, with "0" when no address held any. The loop
        // below skips lovelace so it is not listed twice.
        amounts.add(mapper.createObjectNode().put("unit", "lovelace")
                .put("quantity", balance.getOrDefault("lovelace", BigInteger.ZERO).toString()));
        balance.forEach((unit, quantity) -> {
            if (!unit.equals("lovelace")) {
                amounts.add(mapper.createObjectNode().put("unit", unit).put("quantity", quantity.toString()));
            }
        });
        result.set("utxos", utxos);
        result.set("transactions", txs);
        // tip_block_height is omitted when the node has no tip yet.
        chainQuery.getTip().ifPresent(t -> result.put("tip_block_height", t.blockNumber()));
        return result;
    }
}
