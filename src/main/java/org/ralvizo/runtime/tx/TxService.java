/*
 * Takes raw transaction bytes through decoding, an optional veto round on the event bus, ledger
 * validation and mempool insertion, and prunes the mempool after each block. resolve merges the
 * ledger's unspent outputs with outputs of pending transactions, so one pending transaction may
 * spend what another creates; the validator's context and the pruning pass both use it. Validation
 * with insertion, and pruning, run under the object's monitor, so a check and its add cannot
 * interleave with another submission or a prune.
 */
package org.ralvizo.runtime.tx;

import com.zenmeren.cardano.yaci.events.api.EventBus;
import com.zenmeren.cardano.yaci.events.api.VetoableEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;
import java.util.function.Supplier;

import org.jboss.logging.Logger;
import org.ralvizo.api.TxGateway;
import org.ralvizo.api.events.TransactionValidateEvent;
import org.ralvizo.api.listener.NodeEventListener;
import org.ralvizo.api.model.BlockInfo;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.ledger.stake.StakeRules;
import org.ralvizo.runtime.ledger.tx.Certificate;
import org.ralvizo.runtime.ledger.tx.Script;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.TxOutput;
import org.ralvizo.runtime.ledger.utxo.UtxoStore;
import org.ralvizo.runtime.mempool.Mempool;

/**
 * The node's transaction intake: decodes a transaction, lets the listeners of
 * TransactionValidateEvent veto it, checks it against the ledger and the pending transactions and
 * puts it into the mempool. After each block, pending transactions whose inputs are gone are
 * dropped.
 */
public class TxService implements TxGateway, NodeEventListener {
    private static final Logger LOG = Logger.getLogger(TxService.class);

    private final Mempool mempool;
    private final UtxoStore utxos;
    private final TxValidator validator;
    private final EventBus eventBus;
    private final boolean eventsEnabled;
    private final LongSupplier currentSlot;
    private final Supplier<ProtocolParams> params;
    private final StakeRules stakeRules;
    private final IntSupplier currentEpoch;

    public TxService(Mempool mempool, UtxoStore utxos, TxValidator validator, EventBus eventBus, boolean eventsEnabled,
                     LongSupplier currentSlot, Supplier<ProtocolParams> params, StakeRules stakeRules,
                     IntSupplier currentEpoch) {
        this.mempool = mempool;
        this.utxos = utxos;
        this.validator = validator;
        this.eventBus = eventBus;
        this.eventsEnabled = eventsEnabled;
        this.currentSlot = currentSlot;
        this.params = params;
        this.stakeRules = stakeRules;
        this.currentEpoch = currentEpoch;
    }

    @Override
    public String submitTransaction(byte[] txCbor) {
        return submit(txCbor, "api");
    }

    /**
     * Accepts a transaction from origin ("api" or a peer id) into the mempool; a transaction
     * already pending is accepted again as is.
     *
     * @throws IllegalArgumentException with the reason when it is refused
     */
    public String submit(byte[] txCbor, String origin) {
        Tx tx;
        try {
            // Any decoding failure becomes IllegalArgumentException with the cause kept.
            tx = Tx.decode(txCbor);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("malformed transaction: " + e.getMessage(), e);
        }
        // A resubmission returns the hash before listeners or validation run again.
        if (mempool.contains(tx.hash())) {
            return tx.hash();
        }
        if (eventsEnabled) {
            // Listeners get the raw bytes, hash, origin and a resolver that returns null for
            // unknown outpoints.
            TransactionValidateEvent event = new TransactionValidateEvent(txCbor, tx.hash(), origin,
                    o -> resolve(o).orElse(null));
            eventBus.publish(event);
            if (event.isRejected()) {
                // Only the first rejection is reported, though listeners may add several.
                VetoableEvent.Rejection first = event.rejections().get(0);
                throw new IllegalArgumentException("rejected by " + first.source() + ": " + first.reason());
            }
        }
        // Holding the monitor keeps the pending-spender state the validator reads unchanged until
        // the add completes.
        synchronized (this) {
            try {
                validator.validate(tx, context());
                mempool.add(tx, outputs(tx));
            } catch (TxValidator.Rejected | IllegalStateException e) {
                throw new IllegalArgumentException(e.getMessage(), e);
            }
        }
        LOG.debugf("accepted tx %s from %s", tx.hash(), origin);
        return tx.hash();
    }

    @Override
    public boolean isTransactionInMemPool(String txHash) {
        return mempool.contains(txHash);
    }

    /** An unspent output of the ledger, or one a pending transaction creates. */
    public Optional<Utxo> resolve(Outpoint outpoint) {
        Optional<Utxo> utxo = utxos.getUnspent(outpoint);
        // The ledger is asked first; only outpoints it does not hold fall to pending outputs.
        return utxo.isPresent() ? utxo : mempool.pendingOutput(outpoint);
    }

    @Override
    public synchronized void onBlockApplied(BlockInfo block) {
        for (Tx tx : mempool.pending()) {
            // A pending transaction is dropped once any input resolves in neither the ledger nor
            // the pending outputs, for instance after a block spent it.
            if (tx.body().inputs().stream().anyMatch(o -> resolve(o).isEmpty())) {
                mempool.evict(tx.hash());
            }
        }
    }

    private TxValidator.Context context() {
        return new TxValidator.Context() {
            @Override
            public Optional<Utxo> resolve(Outpoint outpoint) {
                return TxService.this.resolve(outpoint);
            }

            @Override
            public Optional<String> pendingSpender(Outpoint outpoint) {
                // Which pending transaction already spends the outpoint, if any.
                return mempool.spender(outpoint);
            }

            @Override
            public Optional<Script> script(String hash) {
                // Scripts are looked up only in the ledger's store.
                return utxos.getScript(hash);
            }

            @Override
            public long currentSlot() {
                return currentSlot.getAsLong();
            }

            @Override
            public ProtocolParams params() {
                return params.get();
            }

            @Override
            public long deposit(Certificate certificate) {
                return stakeRules.deposit(certificate, params.get());
            }

            @Override
            public void checkState(Tx tx) {
                stakeRules.check(tx, params.get(), currentEpoch.getAsInt());
            }
        };
    }

    /** The outputs a pending transaction creates, as the mempool's index holds them. */
    private static List<Utxo> outputs(Tx tx) {
        List<Utxo> list = new ArrayList<>();
        List<TxOutput> outs = tx.body().outputs();
        for (int i = 0; i < outs.size(); i++) {
            // Output i gets the outpoint (tx hash, i), matching how later transactions reference
            // it.
            list.add(outs.get(i).toUtxo(new Outpoint(tx.hash(), i), -1, -1));
        }
        return list;
    }
}
