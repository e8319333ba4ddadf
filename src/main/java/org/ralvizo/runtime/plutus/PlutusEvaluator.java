/*
 * Resolves a transaction's inputs, gathers its Plutus scripts from witnesses and reference
 * scripts, and evaluates one script per redeemer, with ScriptContexts supplying datums and
 * contexts. evaluateTransaction decodes the bytes and resolves outpoints itself. run takes outputs
 * the validator has already resolved and turns any failure into a rejection. evaluate returns one
 * ScriptEvaluation per redeemer in redeemer order, which run relies on to pair each result with
 * its redeemer.
 */
package org.ralvizo.runtime.plutus;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.core.PlutusDataCbor;
import com.zenmeren.cardano.julc.core.Program;
import com.zenmeren.cardano.julc.core.Term;
import com.zenmeren.cardano.julc.core.flat.FlatDecoder;
import com.zenmeren.cardano.julc.vm.EvalResult;
import com.zenmeren.cardano.julc.vm.ExBudget;
import com.zenmeren.cardano.julc.vm.cost.CostModel;
import com.zenmeren.cardano.julc.vm.java.CekMachine;
import com.zenmeren.cardano.julc.vm.trace.FailureReportBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.function.LongUnaryOperator;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.ralvizo.api.TxEvaluationGateway;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.model.ScriptEvaluation;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.cbor.CborException;
import org.ralvizo.runtime.ledger.tx.Script;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.WitnessSet.Redeemer;
import org.ralvizo.runtime.tx.TxValidator;

/**
 * Runs a transaction's Plutus scripts, one CEK evaluation per redeemer, with the cost model of the
 * script's language from the current protocol parameters and the per-transaction budget. Answers
 * evaluation requests and, as the validator's script runner, checks submitted transactions.
 */
public final class PlutusEvaluator implements TxEvaluationGateway, TxValidator.ScriptRunner {
    /**
     * Indexed by redeemer tag, so tag 0 is "spend" and tag 5 is "propose".
     */
    private static final String[] TAGS = {"spend", "mint", "cert", "reward", "vote", "propose"};
    private static final Term UNIT = new Term.Const(new Constant.UnitConst());

    private final Function<Outpoint, Optional<Utxo>> resolver;
    private final Function<String, Optional<Script>> scripts;
    private final Supplier<ProtocolParams> params;
    private final LongUnaryOperator slotMillis;

    /**
     * resolver finds unspent outputs of the ledger and the mempool, scripts the reference scripts
     * the ledger holds; slotMillis gives a slot's POSIX start in ms.
     */
    public PlutusEvaluator(Function<Outpoint, Optional<Utxo>> resolver, Function<String, Optional<Script>> scripts,
                           Supplier<ProtocolParams> params, LongUnaryOperator slotMillis) {
        this.resolver = resolver;
        this.scripts = scripts;
        this.params = params;
        this.slotMillis = slotMillis;
    }

    /** True when the protocol parameters carry a cost model. */
    @Override
    public boolean isTransactionEvaluationAvailable() {
        // Reads the current parameters on every call, so a parameter update takes effect at once.
        return !params.get().costModels().isEmpty();
    }

    @Override
    public List<ScriptEvaluation> evaluateTransaction(byte[] txCbor) {
        Tx tx;
        try {
            tx = Tx.decode(txCbor);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("malformed transaction: " + e.getMessage(), e);
        }
        Map<Outpoint, Utxo> resolved = new HashMap<>();
        // Both spent and reference inputs must resolve; the first missing one stops evaluation
        // with an IllegalArgumentException.
        for (Outpoint o : spentAndReferenced(tx).toList()) {
            resolved.put(o, resolver.apply(o).orElseThrow(() -> new IllegalArgumentException("unknown or spent input " + o)));
        }
        return evaluate(tx, resolved);
    }

    /** Refuses the transaction when a script fails or a redeemer declares fewer units than its script used. */
    @Override
    public void run(Tx tx, Map<Outpoint, Utxo> resolved) {
        List<ScriptEvaluation> used;
        try {
            used = evaluate(tx, resolved);
        } catch (IllegalArgumentException | CborException e) {
            throw new TxValidator.Rejected(e.getMessage());
        }
        List<Redeemer> redeemers = tx.witnesses().redeemers();
        // used.get(i) belongs to redeemers.get(i) because evaluate walks the redeemers in order
        // and adds one result for each. A redeemer declaring memory 1000 whose script used 1200 is
        // refused.
        for (int i = 0; i < used.size(); i++) {
            Redeemer r = redeemers.get(i);
            ScriptEvaluation u = used.get(i);
            if (r.mem() < u.memory() || r.steps() < u.steps()) {
                throw new TxValidator.Rejected("redeemer " + u.tag() + " " + u.index() + " declares ex-units (memory "
                        + r.mem() + ", steps " + r.steps() + ") below what its script used (memory " + u.memory()
                        + ", steps " + u.steps() + ")");
            }
        }
    }

    private List<ScriptEvaluation> evaluate(Tx tx, Map<Outpoint, Utxo> resolved) {
        ScriptContexts contexts = new ScriptContexts(tx, resolved, slotMillis);
        Map<String, Script> available = new HashMap<>();
        // Reference scripts of spent and referenced outputs are looked up by hash in the ledger; a
        // hash the ledger does not hold is skipped.
        spentAndReferenced(tx).map(o -> resolved.get(o).referenceScriptHash()).filter(h -> h != null)
                .forEach(h -> scripts.apply(h).ifPresent(s -> available.put(h, s)));
        // Witness scripts are added last, so they replace a reference script with the same hash.
        tx.witnesses().scripts().forEach(s -> available.put(s.hash(), s));
        ProtocolParams p = params.get();
        Set<String> redeemed = new HashSet<>();
        List<ScriptEvaluation> out = new ArrayList<>();
        // every redeemer's purpose goes into each V2/V3 context, so all must point at an item before any runs
        tx.witnesses().redeemers().stream().filter(r -> r.index() >= contexts.count(r.tag())).findFirst().ifPresent(r -> {
            throw new IllegalArgumentException("redeemer " + TAGS[r.tag()] + " " + r.index() + " points at no script");
        });
        for (Redeemer r : tx.witnesses().redeemers()) {
            String what = TAGS[r.tag()] + " " + r.index();
            // A null hash means the item has no script hash; plutus then gives null and the
            // redeemer is refused below.
            String hash = contexts.scriptHash(r.tag(), r.index());
            Script script = plutus(available, hash);
            if (script == null) {
                throw new IllegalArgumentException("redeemer " + what + (hash == null ? " points at no script"
                        : " needs Plutus script " + hash + ", which the transaction does not provide"));
            }
            // Recorded as "tag index", the same key the missing-redeemer pass below builds.
            redeemed.add(what);
            ExBudget spent = run(script, r, what, contexts, p);
            out.add(new ScriptEvaluation(TAGS[r.tag()], r.index(), spent.mem(), spent.cpu()));
        }
        // Every item whose script hash leads to an available Plutus script needs a redeemer. Items
        // with no hash, a native script or a script not provided are passed over here.
        for (int tag = 0; tag < TAGS.length; tag++) {
            for (int i = 0; i < contexts.count(tag); i++) {
                if (!redeemed.contains(TAGS[tag] + " " + i) && plutus(available, contexts.scriptHash(tag, i)) != null) {
                    throw new IllegalArgumentException("missing redeemer for " + TAGS[tag] + " " + i);
                }
            }
        }
        return out;
    }

    private static ExBudget run(Script script, Redeemer r, String what, ScriptContexts contexts, ProtocolParams p) {
        // Script type 1 picks the first Language constant, type 2 the second, and so on; the cost
        // model is then looked up by that constant's name.
        CostModel.Language language = CostModel.Language.values()[script.type() - 1];
        List<Long> costs = p.costModels().get(language.name());
        if (costs == null) {
            throw new IllegalArgumentException("the protocol parameters have no " + language + " cost model");
        }
        Program program;
        try {
            program = FlatDecoder.decodeScript(script.bytes());
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException("script " + script.hash() + " does not decode: " + e.getMessage(), e);
        }
        PlutusData redeemer = PlutusDataCbor.decode(r.data());
        PlutusData context = contexts.context(script.type(), r);
        List<PlutusData> args;
        // A V3 script gets only the context. V1 and V2 spending scripts get datum, redeemer and
        // context, and the other V1 and V2 purposes get redeemer and context.
        if (script.type() == 3) {
            args = List.of(context);
        } else if (r.tag() == 0) {
            // The datum comes from the spent input at the redeemer's index.
            PlutusData datum = contexts.datum(r.index());
            if (datum == null) {
                throw new IllegalArgumentException("the input of redeemer " + what + " has no datum");
            }
            args = List.of(datum, redeemer, context);
        } else {
            args = List.of(redeemer, context);
        }
        // Each script gets the full per-transaction limit as its own budget, so the limit is not
        // shared across redeemers.
        EvalResult result = CekMachine.evaluate(program, args, new ExBudget(p.maxTxExSteps(), p.maxTxExMem()),
                CostModel.of(language, costs.stream().mapToLong(Long::longValue).toArray()));
        // V1 and V2 succeed on any result. V3 must also return unit, otherwise it fails with its
        // own message.
        if (result instanceof EvalResult.Success ok && (script.type() < 3 || ok.result().equals(UNIT))) {
            return ok.budgetConsumed();
        }
        String error = result instanceof EvalResult.Success ? "a PlutusV3 script must return unit"
                : FailureReportBuilder.build(result).error();
        throw new IllegalArgumentException("script " + script.hash() + " of redeemer " + what + " failed: " + error
                + (result.traces().isEmpty() ? "" : "; traces: " + String.join(" | ", result.traces())));
    }

    private static Script plutus(Map<String, Script> available, String hash) {
        Script s = hash == null ? null : available.get(hash);
        // Native scripts are treated as absent, so they neither run nor demand a redeemer.
        return s == null || s.type() == Script.NATIVE ? null : s;
    }

    private static Stream<Outpoint> spentAndReferenced(Tx tx) {
        // Spent inputs first, then reference inputs; evaluate and evaluateTransaction both walk
        // this same set.
        return Stream.concat(tx.body().inputs().stream(), tx.body().referenceInputs().stream());
    }
}
