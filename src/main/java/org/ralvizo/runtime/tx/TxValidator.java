/*
 * Decides whether a submitted transaction may join the pending set. It throws Rejected at the
 * first broken rule, and otherwise returns every output the transaction touches, resolved.
 * validate drives a fixed sequence: resolveInputs looks up spent, reference and collateral outputs
 * through the Context, the slot is tested against the validity interval, checkValue balances
 * value, the Context checks stake state, the fee is compared with a minimum built from size plus
 * exUnitsFee, and checkWitnesses verifies signatures and scripts last. Plutus work goes to the
 * injected ScriptRunner. The Context is the only view of ledger and pending state, and nothing but
 * the runner is kept between calls.
 */
package org.ralvizo.runtime.tx;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.tx.Certificate;
import org.ralvizo.runtime.ledger.tx.NativeScript;
import org.ralvizo.runtime.ledger.tx.Proposal;
import org.ralvizo.runtime.ledger.tx.Script;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.TxBody;
import org.ralvizo.runtime.ledger.tx.Value;
import org.ralvizo.runtime.ledger.tx.WitnessSet;

/**
 * The ledger rules a submitted transaction must pass, after decoding and the veto, in this order:
 * inputs exist and are unspent, the validity interval holds, value is preserved, the fee covers
 * the minimum (size and the redeemers' ex-units), every required key has signed, and scripts are
 * satisfied.
 */
public final class TxValidator {
    /** A rule was broken; the message says which and why. */
    public static final class Rejected extends RuntimeException {
        public Rejected(String message) {
            super(message);
        }
    }

    /** What the checks need to know about the ledger and the pending transactions. */
    public interface Context {
        /** An unspent output of the ledger or of a pending transaction. */
        Optional<Utxo> resolve(Outpoint outpoint);

        /** The pending transaction that already spends the outpoint. */
        Optional<String> pendingSpender(Outpoint outpoint);

        /** A script by hash from the ledger (reference scripts and witnesses seen before). */
        Optional<Script> script(String hash);

        /**
         * Compared with the ttl, which is exclusive, and with the validity start, which is
         * inclusive.
         */
        long currentSlot();

        /**
         * Supplies the minFeeA and minFeeB coefficients and the ex-unit prices that make up the
         * fee minimum.
         */
        ProtocolParams params();

        /** The deposit a certificate takes (positive) or returns (negative), in lovelace. */
        long deposit(Certificate certificate);

        /** Checks certificates and withdrawals against the stake state; throws Rejected. */
        void checkState(Tx tx);
    }

    /** Runs the Plutus scripts of a transaction; throws {@link Rejected} when one fails. */
    public interface ScriptRunner {
        /**
         * Receives the same resolved map that validate returns, so scripts see spent, reference
         * and collateral outputs alike; it is called at most once per validation.
         */
        void run(Tx tx, Map<Outpoint, Utxo> resolved);
    }

    /**
     * Plutus execution is handed to this runner, while native scripts are evaluated in place.
     */
    private final ScriptRunner scripts;

    public TxValidator(ScriptRunner scripts) {
        this.scripts = scripts;
    }

    /** Checks tx; returns the outputs it spends, resolved. */
    public Map<Outpoint, Utxo> validate(Tx tx, Context ctx) {
        // Each check assumes the ones before it passed: the value and witness checks read outputs
        // from resolved, and script execution comes last, so a cheap failure never pays for
        // running scripts.
        TxBody body = tx.body();
        // The valid flag is checked before any lookup, and only transactions flagged valid go
        // further.
        if (!tx.valid()) {
            throw new Rejected("transactions marked invalid are not accepted");
        }
        Map<Outpoint, Utxo> resolved = resolveInputs(body, ctx);
        long slot = ctx.currentSlot();
        // The ttl is the first slot at which the transaction is dead: with ttl 100 it is accepted
        // at slot 99 and rejected at slot 100.
        if (body.ttl() != null && slot >= body.ttl()) {
            throw new Rejected("validity interval passed: ttl " + body.ttl() + ", current slot " + slot);
        }
        // The start is inclusive: with start 100 the transaction is rejected at slot 99 and
        // accepted at slot 100. A null bound leaves that side open.
        if (body.validityStart() != null && slot < body.validityStart()) {
            throw new Rejected("validity interval not reached: starts at slot " + body.validityStart()
                    + ", current slot " + slot);
        }
        checkValue(tx, resolved, ctx);
        ctx.checkState(tx);
        // The minimum is the size-based part from Tx.minFee plus the ex-unit price of every
        // redeemer. A fee above it passes here but must still balance exactly in checkValue.
        long minFee = Tx.minFee(ctx.params().minFeeA(), ctx.params().minFeeB(), tx.size()) + exUnitsFee(tx, ctx.params());
        if (body.fee() < minFee) {
            throw new Rejected("fee too low: " + body.fee() + " < minimum " + minFee);
        }
        // This runs after the fee check, so signature verification and script execution happen
        // only for otherwise acceptable transactions.
        checkWitnesses(tx, resolved, ctx);
        return resolved;
    }

    private static Map<Outpoint, Utxo> resolveInputs(TxBody body, Context ctx) {
        // Reference inputs and collateral must resolve as well as spent inputs. An outpoint listed
        // twice simply overwrites its own entry.
        Map<Outpoint, Utxo> resolved = new HashMap<>();
        List<Outpoint> all = new ArrayList<>(body.inputs());
        all.addAll(body.referenceInputs());
        all.addAll(body.collateral());
        for (Outpoint input : all) {
            Utxo utxo = ctx.resolve(input).orElseThrow(() -> new Rejected("unknown or already spent input " + input));
            resolved.put(input, utxo);
        }
        // Tested after resolution, so a transaction with no inputs but an unknown reference input
        // is reported as an unknown input instead.
        if (body.inputs().isEmpty()) {
            throw new Rejected("a transaction must spend at least one input");
        }
        // Runs only once every outpoint has resolved, and covers reference inputs and collateral
        // too, so reading an output that a pending transaction spends also rejects.
        for (Outpoint input : all) {
            ctx.pendingSpender(input).ifPresent(other -> {
                throw new Rejected("double spend: input " + input + " is already spent by pending tx " + other);
            });
        }
        return resolved;
    }

    /** inputs + withdrawals + refunds + mint = outputs + fee + deposits + donation, per asset. */
    private static void checkValue(Tx tx, Map<Outpoint, Utxo> resolved, Context ctx) {
        TxBody body = tx.body();
        // Minted quantities start the consumed side, and only body inputs add to it; reference
        // inputs and collateral are resolved but never counted as value.
        Value consumed = body.mint();
        for (Outpoint input : new HashSet<>(body.inputs())) { // a set: an input listed twice is spent once
            consumed = consumed.add(value(resolved.get(input)));
        }
        // Withdrawals are summed in lovelace over every reward address listed.
        long withdrawals = body.withdrawals().values().stream().mapToLong(Long::longValue).sum();
        // Certificate deposits come from the Context and are negative for refunds, so a refund
        // lowers the produced side instead of raising the consumed side. Proposal deposits are
        // added as listed.
        long deposits = body.certificates().stream().mapToLong(ctx::deposit).sum()
                + body.proposals().stream().mapToLong(Proposal::deposit).sum();
        consumed = consumed.add(Value.lovelace(withdrawals));
        // A missing donation counts as zero.
        Value produced = Value.lovelace(body.fee() + deposits + (body.donation() == null ? 0 : body.donation()));
        for (var out : body.outputs()) {
            produced = produced.add(out.value());
        }
        // Balance must be exact per asset. Spending an input of 10_000_000 lovelace with a fee of
        // 200_000 needs outputs and deposits totalling exactly 9_800_000, and any surplus or
        // shortfall rejects.
        if (!consumed.equals(produced)) {
            throw new Rejected("value not preserved: consumed " + consumed + ", produced " + produced);
        }
    }

    /** The price of the redeemers' declared ex-units, rounded up, as the ledger adds it to the minimum fee. */
    static long exUnitsFee(Tx tx, ProtocolParams p) {
        // Memory and steps are summed over every redeemer first and priced once, so rounding
        // happens a single time, on the total. Prices are multiplied as BigDecimal and the total
        // is rounded up: a memory price of 0.5 with 3 units and no steps gives 1.5, charged as 2.
        // longValueExact throws ArithmeticException if the total exceeds a long.
        long mem = 0;
        long steps = 0;
        for (WitnessSet.Redeemer r : tx.witnesses().redeemers()) {
            mem += r.mem();
            steps += r.steps();
        }
        return BigDecimal.valueOf(p.priceMem()).multiply(BigDecimal.valueOf(mem))
                .add(BigDecimal.valueOf(p.priceStep()).multiply(BigDecimal.valueOf(steps)))
                .setScale(0, RoundingMode.CEILING).longValueExact();
    }

    /** An output's lovelace and assets. */
    public static Value value(Utxo utxo) {
        // A unit is split at character 56: the first 56 characters key the policy and the rest is
        // the asset name, so each unit must be at least 56 characters long or substring throws.
        // Units repeated within one output are merged by adding their quantities.
        Map<String, Map<String, BigInteger>> assets = new HashMap<>();
        utxo.assets().forEach(a -> assets.computeIfAbsent(a.unit().substring(0, 56), p -> new HashMap<>())
                .merge(a.unit().substring(56), a.quantity(), BigInteger::add));
        return new Value(utxo.lovelace(), assets);
    }

    private void checkWitnesses(Tx tx, Map<Outpoint, Utxo> resolved, Context ctx) {
        // Every signature is checked against the transaction hash as bytes, and a wrong signature
        // rejects even when its key is not required.
        byte[] bodyHash = Keys.hex(tx.hash());
        WitnessSet witnesses = tx.witnesses();
        Set<String> signers = new HashSet<>();
        for (WitnessSet.VKeyWitness w : witnesses.vkeys()) {
            if (!Ed25519.verify(w.vkey(), bodyHash, w.signature())) {
                throw new Rejected("wrong signature by key " + Keys.hex(Blake2b.hash224(w.vkey())));
            }
            signers.add(w.keyHash());
        }
        // A bootstrap witness counts as a signer under the hash of the Byron root it rebuilds from
        // key, chain code and attributes. That is the credential spender returns for a Byron
        // address.
        for (WitnessSet.BootstrapWitness w : witnesses.bootstraps()) {
            if (!Ed25519.verify(w.vkey(), bodyHash, w.signature())) {
                throw new Rejected("wrong signature by key " + Keys.hex(Blake2b.hash224(w.vkey())));
            }
            signers.add(Address.byronRoot(w.vkey(), w.chainCode(), w.attributes()).hash());
        }
        Set<Credential> required = new HashSet<>();
        TxBody body = tx.body();
        // Spent inputs and collateral need their owner's witness, while reference inputs need
        // none.
        for (Outpoint input : body.inputs()) {
            required.add(spender(resolved.get(input)));
        }
        for (Outpoint input : body.collateral()) {
            required.add(spender(resolved.get(input)));
        }
        // Each withdrawal needs its stake credential, each certificate the credentials from
        // witnessesOf, each required signer hash a key signature, each voter its credential, and
        // each minted policy its script.
        body.withdrawals().keySet().forEach(a -> required.add(a.stake()));
        body.certificates().forEach(c -> required.addAll(witnessesOf(c)));
        body.requiredSigners().forEach(h -> required.add(new Credential(false, h)));
        body.votes().forEach(v -> required.add(v.voter().credential()));
        body.mint().assets().keySet().forEach(policy -> required.add(new Credential(true, policy)));
        // Any null credential a lookup produced is dropped so it demands no witness. Being a set,
        // required checks a key only once even when it owns many inputs.
        required.remove(null);
        // Native scripts are evaluated against the same signer set collected above, so that set
        // must be complete before this point.
        Map<String, Script> available = scriptsAvailable(tx, resolved, ctx);
        boolean plutus = false;
        for (Credential credential : required) {
            if (!credential.script()) {
                if (!signers.contains(credential.hash())) {
                    throw new Rejected("missing signature for key hash " + credential.hash());
                }
                continue;
            }
            Script script = available.get(credential.hash());
            if (script == null) {
                throw new Rejected("missing script " + credential.hash());
            }
            // Native scripts are decided here from the collected signers and the transaction's
            // validity bounds; any other script type only marks that Plutus execution is needed.
            if (script.type() == Script.NATIVE) {
                if (!NativeScript.parse(script.bytes()).evaluate(signers, body.validityStart(), body.ttl())) {
                    throw new Rejected("native script " + credential.hash() + " is not satisfied");
                }
            } else {
                plutus = true;
            }
        }
        // The runner also starts when redeemers are present, so redeemers are executed even when
        // no required credential is a Plutus script.
        if (plutus || !witnesses.redeemers().isEmpty()) {
            scripts.run(tx, resolved);
        }
    }

    /** Who must witness spending an output: its payment key or script, or a Byron address's root key. */
    private static Credential spender(Utxo utxo) {
        // A Byron address has no payment credential, so its root key hash is required instead.
        Address address = Address.parse(utxo.address());
        return address.headerType() == Address.BYRON ? address.byronRoot() : address.payment();
    }

    private static Map<String, Script> scriptsAvailable(Tx tx, Map<Outpoint, Utxo> resolved, Context ctx) {
        // Witness scripts go in first, then the reference scripts of every resolved output,
        // reference inputs and collateral included. A reference hash the Context does not know
        // adds nothing and later shows up as a missing script.
        Map<String, Script> scripts = new HashMap<>();
        tx.witnesses().scripts().forEach(s -> scripts.put(s.hash(), s));
        for (Utxo utxo : resolved.values()) {
            if (utxo.referenceScriptHash() != null) {
                ctx.script(utxo.referenceScriptHash()).ifPresent(s -> scripts.put(s.hash(), s));
            }
        }
        return scripts;
    }

    /** The credentials that must witness a certificate. */
    public static List<Credential> witnessesOf(Certificate certificate) {
        // The switch has no default, so it compiles only while it covers every Certificate kind,
        // and a new kind needs a case here. A stake registration without a deposit needs no
        // witness, and a pool registration needs its operator and every owner as key credentials.
        return switch (certificate) {
            case Certificate.StakeRegistration r -> r.deposit() == null ? List.of() : List.of(r.credential());
            case Certificate.StakeDeregistration d -> List.of(d.credential());
            case Certificate.StakeDelegation d -> List.of(d.credential());
            case Certificate.PoolRegistration p -> {
                List<Credential> list = new ArrayList<>(List.of(new Credential(false, p.operator())));
                p.owners().forEach(o -> list.add(new Credential(false, o)));
                yield list;
            }
            case Certificate.PoolRetirement r -> List.of(new Credential(false, r.poolKeyHash()));
            case Certificate.VoteDelegation d -> List.of(d.credential());
            case Certificate.StakeVoteDelegation d -> List.of(d.credential());
            case Certificate.StakeRegDelegation d -> List.of(d.credential());
            case Certificate.VoteRegDelegation d -> List.of(d.credential());
            case Certificate.StakeVoteRegDelegation d -> List.of(d.credential());
            case Certificate.CommitteeHotAuth a -> List.of(a.coldCredential());
            case Certificate.CommitteeColdResign r -> List.of(r.coldCredential());
            case Certificate.DRepRegistration r -> List.of(r.credential());
            case Certificate.DRepDeregistration d -> List.of(d.credential());
            case Certificate.DRepUpdate u -> List.of(u.credential());
        };
    }
}
