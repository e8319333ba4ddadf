/*
 * Lists one epoch's stake snapshot from the default account-state store, under the admin API
 * group. With no epoch given, it reads the latest epoch from the store's metadata. Each credential
 * and value pair becomes an entry with a hex credential key, a decimal amount string and an
 * optional pool id.
 */
package org.ralvizo.app.api.accounts;

import jakarta.inject.Inject;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.QueryParam;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.microprofile.openapi.annotations.extensions.Extension;
import org.ralvizo.app.api.ApiGroup;
import org.ralvizo.app.api.Responses;
import org.ralvizo.ledgerstate.DefaultAccountStateStore;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.debug.DebugLedgerStateAccess;
import org.ralvizo.runtime.ledger.address.Ids;
import org.ralvizo.runtime.ledger.utxo.UtxoStore;

/**
 * The account entries of an epoch's stake snapshot (latest when no epoch is given), for debugging.
 */
@Path("/debug/accounts/snapshot")
@Produces(MediaType.APPLICATION_JSON)
@Extension(name = ApiGroup.ADMIN, value = "true")
public class DebugSnapshotResource {
    @Inject
    DebugLedgerStateAccess debugLedgerStateAccess;

    @GET
    public Response snapshot(@QueryParam("epoch") Integer epoch) {
        var store = debugLedgerStateAccess.getDefaultAccountStateStore();
        // The store is absent when account state is off, and that case is answered 404.
        if (store.isEmpty()) {
            return Responses.error(Response.Status.NOT_FOUND, "account state is off (yano.account-state.enabled)");
        }
        int snapshotEpoch = epoch != null ? epoch : latestEpoch(store.get());
        List<Map<String, Object>> entries = new ArrayList<>();
        store.get().stakeSnapshot(snapshotEpoch).forEach((credential, value) -> {
            // A LinkedHashMap is used because pool_id may be null, which Map.of rejects; it also
            // keeps the keys in order.
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("credential", Keys.hex(UtxoStore.credentialKey(credential)));
            // The amount goes out as a string, so large values keep every digit in JSON.
            entry.put("amount", value[0].toString());
            entry.put("pool_id", value[1] == null ? null : Ids.poolId((String) value[1]));
            entries.add(entry);
        });
        return Response.ok(Map.of("epoch", snapshotEpoch, "entries", entries)).build();
    }

    private static int latestEpoch(DefaultAccountStateStore store) {
        // The "last_epoch" meta value is decoded with Keys.u64 and narrowed to int. With no such
        // entry, the snapshot for epoch 0 is read.
        return store.meta(null, "last_epoch").map(v -> (int) Keys.u64(v)).orElse(0);
    }
}
