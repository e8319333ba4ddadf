/*
 * Builds the Plutus context argument that a script run receives for one redeemer, from a
 * transaction, a map of resolved outpoints and a slot-to-POSIX-millis function. The constructor
 * fixes the ordered item lists (sorted inputs, policy ids, withdrawals sorted by stake credential,
 * distinct sorted voters) and hashes the witness datums, so count, scriptHash, datum and context
 * all read the same index space. context builds the shared TxInfo once per language, caches it in
 * infos, then wraps it with a per-redeemer purpose or script info. Every conversion goes through
 * small constr, map and list helpers that produce the PlutusData shapes. Anything a language
 * version cannot represent is refused with IllegalArgumentException.
 */
package org.ralvizo.runtime.plutus;

import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.core.PlutusData.ConstrData;
import com.zenmeren.cardano.julc.core.PlutusData.Entry;
import com.zenmeren.cardano.julc.core.PlutusDataCbor;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.LongUnaryOperator;

import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.cbor.CborItem;
import org.ralvizo.runtime.cbor.CborReader;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.tx.Certificate;
import org.ralvizo.runtime.ledger.tx.DRep;
import org.ralvizo.runtime.ledger.tx.GovActionId;
import org.ralvizo.runtime.ledger.tx.Proposal;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.TxBody;
import org.ralvizo.runtime.ledger.tx.Value;
import org.ralvizo.runtime.ledger.tx.Vote;
import org.ralvizo.runtime.ledger.tx.WitnessSet.Redeemer;
import org.ralvizo.runtime.tx.TxValidator;

/**
 * The script contexts of one transaction as the Plutus ledger API defines them: V3
 * {@code ScriptContext(txInfo, redeemer, scriptInfo)}, V1/V2 {@code ScriptContext(txInfo, purpose)},
 * built from the transaction and its resolved inputs and reference inputs. A redeemer (tag, index)
 * points into the sorted inputs (0), the sorted policy ids (1), the certificates (2), the
 * withdrawals (3) and voters (4) in ledger order, where script credentials come before key ones, or
 * the proposals (5).
 */
public final class ScriptContexts {
    /**
     * Puts script credentials before key credentials, because false sorts before true and the key
     * is !script, then orders by hash string; withdrawals, voters, committee members and
     * credential maps all use it.
     */
    static final Comparator<Credential> LEDGER_ORDER =
            Comparator.comparing((Credential c) -> !c.script()).thenComparing(Credential::hash);
    /**
     * Orders by transaction hash string, then numerically by output index, so outputs of one
     * transaction stay in index order.
     */
    private static final Comparator<Outpoint> OUTPOINT_ORDER =
            Comparator.comparing(Outpoint::txHash).thenComparingInt(Outpoint::index);
    /** Committee, then DRep, then pool voters. */
    private static final Comparator<Vote.Voter> VOTER_ORDER =
            Comparator.comparingInt((Vote.Voter v) -> v.type() / 2).thenComparing(Vote.Voter::credential, LEDGER_ORDER);

    /** An output as a script sees it. */
    private record Out(Address address, Value value, String datumHash, byte[] inlineDatum, String scriptHash) {}

    private final Tx tx;
    private final TxBody body;
    private final Map<Outpoint, Utxo> utxos;
    private final LongUnaryOperator slotMillis;
    /**
     * The redeemer index spaces. Inputs, policies, withdrawals and voters are fixed once here;
     * certificates and proposals are read from the body in body order.
     */
    private final List<Outpoint> inputs;
    private final List<String> policies;
    private final List<Map.Entry<Address, Long>> withdrawals;
    private final List<Vote.Voter> voters;
    /**
     * Witness datums keyed by the hex of their Blake2b-256 hash; the TreeMap keeps keys sorted, so
     * the datum map of every TxInfo comes out ordered by hash.
     */
    private final Map<String, PlutusData> datums = new TreeMap<>();
    /**
     * One TxInfo per language number, filled on first use by context and reused for every later
     * redeemer of that language.
     */
    private final PlutusData[] infos = new PlutusData[4];

    /** utxos resolves at least the inputs and reference inputs; slotMillis gives a slot's POSIX start in ms. */
    public ScriptContexts(Tx tx, Map<Outpoint, Utxo> utxos, LongUnaryOperator slotMillis) {
        this.tx = tx;
        this.body = tx.body();
        this.utxos = utxos;
        this.slotMillis = slotMillis;
        // Sorting here means spend index 2 names the third input in (hash, index) order, not the
        // third input as written in the body.
        this.inputs = body.inputs().stream().sorted(OUTPOINT_ORDER).toList();
        // Policy ids keep the iteration order of the mint's asset map; no sort is applied.
        this.policies = List.copyOf(body.mint().assets().keySet());
        // Sorted by the reward address's stake credential in LEDGER_ORDER, so a script-credential
        // withdrawal always gets a lower rewarding index than a key one.
        this.withdrawals = body.withdrawals().entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.comparing(Address::stake, LEDGER_ORDER))).toList();
        // A voter that casts several votes appears only once; distinct relies on Voter equality.
        this.voters = body.votes().stream().map(Vote::voter).distinct().sorted(VOTER_ORDER).toList();
        // Each key hashes the datum's raw witness bytes, so an output's datum hash matches only
        // when it was taken over those same bytes.
        tx.witnesses().plutusData().forEach(d -> datums.put(Keys.hex(Blake2b.hash256(d)), PlutusDataCbor.decode(d)));
    }

    /** How many items redeemers of the tag can point at. */
    public int count(int tag) {
        // Tag 5 and any other tag not listed fall to the default and count proposals.
        return switch (tag) {
            case 0 -> inputs.size();
            case 1 -> policies.size();
            case 2 -> body.certificates().size();
            case 3 -> withdrawals.size();
            case 4 -> voters.size();
            default -> body.proposals().size();
        };
    }

    /** The script hash that item (tag, index) calls for; null when it names no script. */
    public String scriptHash(int tag, int index) {
        return switch (tag) {
            // Spending looks at the payment credential of the resolved input's address; a key
            // credential gives null through hash.
            case 0 -> hash(Address.parse(utxo(inputs.get(index)).address()).payment());
            case 1 -> policies.get(index);
            // The first script credential among those the certificate needs witnessed; null when
            // every one is a key.
            case 2 -> TxValidator.witnessesOf(body.certificates().get(index)).stream()
                    .filter(Credential::script).map(Credential::hash).findFirst().orElse(null);
            case 3 -> hash(withdrawals.get(index).getKey().stake());
            case 4 -> hash(voters.get(index).credential());
            default -> {
                // Decodes the proposal's gov_action array, whose element 0 is the action type.
                List<CborItem> action = CborReader.decode(body.proposals().get(index).action()).items();
                int type = action.get(0).intValue();
                // Only types 0 and 2 carry a policy hash, at position 3 and position 2; a CBOR
                // null there, or any other type, gives null.
                yield type == 0 || type == 2 ? optional(action.get(type == 0 ? 3 : 2), null) : null;
            }
        };
    }

    /** The datum of the input at the sorted spend index: inline or from the witnesses; null when it has none. */
    public PlutusData datum(int spendIndex) {
        Outpoint o = inputs.get(spendIndex);
        Utxo u = utxo(o);
        // An inline datum wins over a datum hash; its bytes are turned to hex and decoded.
        if (u.inlineDatum() != null) {
            return PlutusDataCbor.decode(Keys.hex(u.inlineDatum()));
        }
        if (u.datumHash() == null) {
            return null;
        }
        // A datum hash with no matching witness datum is refused, unlike an output with no datum
        // at all, which returns null.
        PlutusData d = datums.get(u.datumHash());
        if (d == null) {
            throw new IllegalArgumentException("the datum " + u.datumHash() + " of input " + o + " is not in the witnesses");
        }
        return d;
    }

    /** The context argument of a PlutusV{language} script run for the redeemer. */
    public PlutusData context(int language, Redeemer r) {
        // Built on first use, so a transaction with many redeemers of one language computes its
        // TxInfo once.
        if (infos[language] == null) {
            infos[language] = language == 3 ? infoV3() : infoV1V2(language);
        }
        // V1 and V2 get the two-field ScriptContext(txInfo, purpose); the redeemer is not part of
        // it.
        if (language < 3) {
            return constr(0, infos[language], purposeV1V2(language, r.tag(), r.index()));
        }
        PlutusData purpose = purposeV3(r.tag(), r.index());
        // For spending, V3 script info is constr 1 of the output reference taken from the purpose
        // plus Maybe datum; for every other tag it equals the purpose.
        PlutusData scriptInfo = r.tag() == 0
                ? constr(1, ((ConstrData) purpose).fields().get(0), maybe(datum(r.index()))) : purpose;
        // The redeemer's own data is decoded from its raw bytes for each call.
        return constr(0, infos[3], PlutusDataCbor.decode(r.data()), scriptInfo);
    }

    private PlutusData infoV3() {
        List<Entry> wdrl = withdrawals.stream().map(e -> entry(credential(e.getKey().stake()), integer(e.getValue()))).toList();
        // Per voter, a map from governance action id to vote, sorted by action transaction hash
        // then index; voters stay in VOTER_ORDER.
        List<Entry> votes = voters.stream().map(v -> entry(voter(v), new PlutusData.MapData(body.votes().stream()
                .filter(x -> x.voter().equals(v))
                .sorted(Comparator.comparing((Vote x) -> x.action().txHash()).thenComparingInt(x -> x.action().index()))
                .map(x -> entry(govActionId(x.action()), constr(x.vote()))).toList()))).toList();
        // A zero donation is shown as Nothing, exactly as an absent one.
        Long donation = body.donation() == null || body.donation() == 0 ? null : body.donation();
        // Field order follows the V3 TxInfo: inputs, reference inputs, outputs, fee, mint,
        // certificates, withdrawals, validity range, signatories, redeemers, datums, id, votes,
        // proposals, treasury, donation. The fee is a plain integer and the mint has no ada entry.
        return constr(0, txInInfos(inputs, 3), txInInfos(sorted(body.referenceInputs()), 3), outputs(3),
                integer(body.fee()), value(body.mint(), false),
                list(body.certificates().stream().map(ScriptContexts::txCert).toList()), map(wdrl), range(),
                signatories(), redeemers(3), map(datumEntries()), bytes(tx.hash()), map(votes),
                list(body.proposals().stream().map(ScriptContexts::proposal).toList()),
                maybe(body.treasury() == null ? null : integer(body.treasury())),
                maybe(donation == null ? null : integer(donation)));
    }

    private PlutusData infoV1V2(int v) {
        // Votes, proposals, a treasury value or a positive donation cannot be expressed in V1 or
        // V2, so the whole TxInfo is refused.
        if (!body.votes().isEmpty() || !body.proposals().isEmpty() || body.treasury() != null
                || (body.donation() != null && body.donation() > 0)) {
            throw new IllegalArgumentException("PlutusV" + v + " scripts cannot see votes, proposals or treasury fields");
        }
        PlutusData ins = txInInfos(inputs, v);
        // V1 shows no reference inputs but, as the ledger, refuses ones it could not show
        PlutusData refs = txInInfos(sorted(body.referenceInputs()), v);
        // Fee and mint are full Values with an ada entry here, unlike V3; the fee becomes a
        // lovelace-only Value.
        PlutusData fee = value(Value.lovelace(body.fee()), true);
        PlutusData mint = value(body.mint(), true);
        // dcert refuses every Conway-era certificate, so one such certificate blocks the whole
        // context.
        PlutusData certs = list(body.certificates().stream().map(c -> dcert(c, v)).toList());
        // Withdrawals are keyed by StakingHash, constr 0 around the credential.
        List<Entry> wdrl = withdrawals.stream().map(e -> entry(stakingHash(e.getKey().stake()), integer(e.getValue()))).toList();
        // The transaction id is wrapped as constr 0, where V3 uses the bare bytes.
        PlutusData id = constr(0, bytes(tx.hash()));
        // V1 has no reference inputs or redeemers and uses lists of pairs for withdrawals and
        // datums where V2 uses maps.
        if (v == 1) {
            return constr(0, ins, outputs(1), fee, mint, certs, tuples(wdrl), range(), signatories(),
                    tuples(datumEntries()), id);
        }
        return constr(0, ins, refs, outputs(2), fee, mint, certs, map(wdrl), range(), signatories(), redeemers(2),
                map(datumEntries()), id);
    }

    private PlutusData purposeV3(int tag, int index) {
        // Constructors: 0 minting, 1 spending, 2 rewarding, 3 certifying with its index, 4 voting,
        // 5 proposing with its index; tag 5 and unlisted tags fall to proposing.
        return switch (tag) {
            case 0 -> constr(1, outRef(inputs.get(index), 3));
            case 1 -> constr(0, bytes(policies.get(index)));
            case 2 -> constr(3, integer(index), txCert(body.certificates().get(index)));
            case 3 -> constr(2, credential(withdrawals.get(index).getKey().stake()));
            case 4 -> constr(4, voter(voters.get(index)));
            default -> constr(5, integer(index), proposal(body.proposals().get(index)));
        };
    }

    private PlutusData purposeV1V2(int v, int tag, int index) {
        return switch (tag) {
            case 0 -> constr(1, outRef(inputs.get(index), v));
            case 1 -> constr(0, bytes(policies.get(index)));
            case 2 -> constr(3, dcert(body.certificates().get(index), v));
            case 3 -> constr(2, stakingHash(withdrawals.get(index).getKey().stake()));
            // Tags 4, 5 and unlisted tags are refused for these versions.
            default -> throw new IllegalArgumentException("PlutusV" + v + " scripts cannot vote or propose");
        };
    }

    /** Redeemer data by purpose, in (tag, index) order. */
    private PlutusData redeemers(int v) {
        // Sorting by (tag, index) makes the map order independent of the witness-set order; each
        // key is rebuilt as a purpose, so a V2 TxInfo with a vote or proposal redeemer is refused
        // too.
        return map(tx.witnesses().redeemers().stream()
                .sorted(Comparator.comparingInt(Redeemer::tag).thenComparingInt(Redeemer::index))
                .map(r -> entry(v == 3 ? purposeV3(r.tag(), r.index()) : purposeV1V2(v, r.tag(), r.index()),
                        PlutusDataCbor.decode(r.data()))).toList());
    }

    private List<Entry> datumEntries() {
        // Hex keys go back to bytes, in the TreeMap's sorted order.
        return datums.entrySet().stream().map(e -> entry(bytes(e.getKey()), e.getValue())).toList();
    }

    private PlutusData signatories() {
        // Required signers sorted by their hex strings.
        return list(body.requiredSigners().stream().sorted().map(ScriptContexts::bytes).toList());
    }

    /** Lower bound closed, upper bound open, unbounded sides closed. */
    private PlutusData range() {
        Long start = body.validityStart();
        Long end = body.ttl();
        // Lower bound: constr 0 (NegInf) without a validity start, else Finite of the start slot's
        // millis; its closure flag is always true.
        PlutusData lower = constr(0, start == null ? constr(0) : constr(1, integer(slotMillis.applyAsLong(start))), bool(true));
        // Upper bound: constr 2 (PosInf), closed, without a ttl; else Finite of the ttl slot's
        // start and open. Example: if slotMillis maps slot 100 to 1100000, ttl 100 gives Finite
        // 1100000 with closure false.
        PlutusData upper = constr(0, end == null ? constr(2) : constr(1, integer(slotMillis.applyAsLong(end))), bool(end == null));
        return constr(0, lower, upper);
    }

    private PlutusData txInInfos(List<Outpoint> outpoints, int v) {
        return list(outpoints.stream().map(o -> {
            Utxo u = utxo(o);
            // Rebuilds an output view from the resolved Utxo: the address is parsed from its
            // string, the value comes from TxValidator.value, and inline datum bytes become hex
            // for txOut.
            Out out = new Out(Address.parse(u.address()), TxValidator.value(u), u.datumHash(),
                    u.inlineDatum() == null ? null : Keys.hex(u.inlineDatum()), u.referenceScriptHash());
            // TxInInfo is constr 0 of the output reference and the output.
            return constr(0, outRef(o, v), txOut(out, v));
        }).toList());
    }

    private PlutusData outputs(int v) {
        // Body outputs keep body order; a reference script is shown only by its hash.
        return list(body.outputs().stream().map(o -> txOut(new Out(o.address(), o.value(), o.datumHash(), o.inlineDatum(),
                o.scriptRef() == null ? null : o.scriptRef().hash()), v)).toList());
    }

    private Utxo utxo(Outpoint o) {
        Utxo u = utxos.get(o);
        // Every input and reference input must be in the utxos map; a missing one is refused here.
        if (u == null) {
            throw new IllegalArgumentException("input " + o + " is not resolved");
        }
        return u;
    }

    private static List<Outpoint> sorted(List<Outpoint> outpoints) {
        return outpoints.stream().sorted(OUTPOINT_ORDER).toList();
    }

    private static PlutusData outRef(Outpoint o, int v) {
        // V3 uses the bare transaction hash bytes; V1 and V2 wrap them as constr 0.
        return constr(0, v == 3 ? bytes(o.txHash()) : constr(0, bytes(o.txHash())), integer(o.index()));
    }

    private static PlutusData txOut(Out o, int v) {
        PlutusData address = address(o.address());
        PlutusData value = value(o.value(), true);
        if (v == 1) {
            // A V1 output only has room for a datum hash, so an inline datum on any input or
            // output refuses the whole V1 context.
            if (o.inlineDatum() != null) {
                throw new IllegalArgumentException("PlutusV1 scripts cannot see inline datums");
            }
            return constr(0, address, value, maybe(o.datumHash() == null ? null : bytes(o.datumHash())));
        }
        // Constructor 2 for inline, 1 for a hash, 0 for none; inline wins when both are set.
        PlutusData datum = o.inlineDatum() != null ? constr(2, PlutusDataCbor.decode(o.inlineDatum()))
                : o.datumHash() != null ? constr(1, bytes(o.datumHash())) : constr(0);
        return constr(0, address, value, datum, maybe(o.scriptHash() == null ? null : bytes(o.scriptHash())));
    }

    private static PlutusData address(Address a) {
        // Byron addresses have no payment credential and are refused.
        if (a.payment() == null) {
            throw new IllegalArgumentException("Plutus scripts cannot see Byron address " + a);
        }
        Address.Pointer p = a.pointer();
        // constr 0 of StakingHash for a stake credential, constr 0 of a pointer (slot, tx index,
        // cert index) for a pointer, else constr 1; a stake credential wins over a pointer.
        PlutusData stake = a.stake() != null ? constr(0, stakingHash(a.stake()))
                : p != null ? constr(0, constr(1, integer(p.slot()), integer(p.txIndex()), integer(p.certIndex())))
                : constr(1);
        return constr(0, credential(a.payment()), stake);
    }

    /** {@code Map CurrencySymbol (Map TokenName Integer)}, ada first under the empty symbol when asked. */
    private static PlutusData value(Value v, boolean withAda) {
        List<Entry> entries = new ArrayList<>();
        // Example: 5 lovelace and one token give [("" -> ["" -> 5]), (policy -> [name -> 1])];
        // policies follow the asset map's iteration order.
        if (withAda) {
            entries.add(entry(bytes(""), map(List.of(entry(bytes(""), new PlutusData.IntData(v.lovelace()))))));
        }
        v.assets().forEach((policy, names) -> entries.add(entry(bytes(policy), map(names.entrySet().stream()
                .map(n -> entry(bytes(n.getKey()), new PlutusData.IntData(n.getValue()))).toList()))));
        return map(entries);
    }

    private static PlutusData txCert(Certificate c) {
        // The switch covers every Certificate variant; delegations use a delegatee of constr 0
        // pool, 1 DRep or 2 both, and plain registration and deregistration keep the amount as
        // Maybe.
        return switch (c) {
            case Certificate.StakeRegistration r -> constr(0, credential(r.credential()), maybe(r.deposit() == null ? null : integer(r.deposit())));
            case Certificate.StakeDeregistration d -> constr(1, credential(d.credential()), maybe(d.refund() == null ? null : integer(d.refund())));
            case Certificate.StakeDelegation d -> constr(2, credential(d.credential()), constr(0, bytes(d.poolKeyHash())));
            case Certificate.VoteDelegation d -> constr(2, credential(d.credential()), constr(1, drep(d.drep())));
            case Certificate.StakeVoteDelegation d -> constr(2, credential(d.credential()), constr(2, bytes(d.poolKeyHash()), drep(d.drep())));
            // Combined registration and delegation use constr 3 with the deposit as a plain
            // integer.
            case Certificate.StakeRegDelegation d -> constr(3, credential(d.credential()), constr(0, bytes(d.poolKeyHash())), integer(d.deposit()));
            case Certificate.VoteRegDelegation d -> constr(3, credential(d.credential()), constr(1, drep(d.drep())), integer(d.deposit()));
            case Certificate.StakeVoteRegDelegation d -> constr(3, credential(d.credential()),
                    constr(2, bytes(d.poolKeyHash()), drep(d.drep())), integer(d.deposit()));
            case Certificate.DRepRegistration r -> constr(4, credential(r.credential()), integer(r.deposit()));
            case Certificate.DRepUpdate u -> constr(5, credential(u.credential()));
            case Certificate.DRepDeregistration d -> constr(6, credential(d.credential()), integer(d.refund()));
            case Certificate.PoolRegistration p -> constr(7, bytes(p.operator()), bytes(p.vrfKeyHash()));
            case Certificate.PoolRetirement r -> constr(8, bytes(r.poolKeyHash()), integer(r.epoch()));
            case Certificate.CommitteeHotAuth a -> constr(9, credential(a.coldCredential()), credential(a.hotCredential()));
            case Certificate.CommitteeColdResign r -> constr(10, credential(r.coldCredential()));
        };
    }

    private static PlutusData dcert(Certificate c, int v) {
        return switch (c) {
            // Only the credential, as a StakingHash, is kept; deposits are not shown.
            case Certificate.StakeRegistration r -> constr(0, stakingHash(r.credential()));
            case Certificate.StakeDeregistration d -> constr(1, stakingHash(d.credential()));
            case Certificate.StakeDelegation d -> constr(2, stakingHash(d.credential()), bytes(d.poolKeyHash()));
            case Certificate.PoolRegistration p -> constr(3, bytes(p.operator()), bytes(p.vrfKeyHash()));
            case Certificate.PoolRetirement r -> constr(4, bytes(r.poolKeyHash()), integer(r.epoch()));
            // Only these five kinds exist for V1 and V2; any other certificate is refused.
            default -> throw new IllegalArgumentException("PlutusV" + v + " scripts cannot see certificate " + c.getClass().getSimpleName());
        };
    }

    private static PlutusData drep(DRep d) {
        // Key and script hash DReps become constr 0 of a credential, a script one when the type
        // equals SCRIPT_HASH; higher types map to a field-less constructor numbered type minus 1.
        return d.type() <= DRep.SCRIPT_HASH ? constr(0, credential(new Credential(d.type() == DRep.SCRIPT_HASH, d.hash())))
                : constr(d.type() - 1);
    }

    private static PlutusData voter(Vote.Voter v) {
        // Type 4 becomes constr 2 with the bare hash; every other type maps to constructor type /
        // 2 with the full credential, so two types share each constructor.
        return v.type() == 4 ? constr(2, bytes(v.credential().hash())) : constr(v.type() / 2, credential(v.credential()));
    }

    private static PlutusData govActionId(GovActionId id) {
        return constr(0, bytes(id.txHash()), integer(id.index()));
    }

    private static PlutusData proposal(Proposal p) {
        // The return address is reduced to its stake credential.
        return constr(0, integer(p.deposit()), credential(p.returnAddress().stake()), govAction(p.action()));
    }

    /** A gov_action (Conway CDDL) as the V3 {@code GovernanceAction}. */
    private static PlutusData govAction(byte[] raw) {
        List<CborItem> a = CborReader.decode(raw).items();
        int type = a.get(0).intValue();
        return switch (type) {
            // Type 0: previous action id, the parameter update as plain data, and a Maybe policy
            // hash.
            case 0 -> constr(0, previous(a.get(1)), plain(a.get(2)), optional(a.get(3)));
            case 1 -> {
                // Type 1: the protocol version becomes constr 0 of its first two integers.
                List<CborItem> version = a.get(2).items();
                yield constr(1, previous(a.get(1)), constr(0, integer(version.get(0).longValue()), integer(version.get(1).longValue())));
            }
            // Type 2: a map keyed by the reward accounts' credentials, then a Maybe policy hash.
            case 2 -> constr(2, credentialMap(a.get(1), true), optional(a.get(2)));
            case 3 -> constr(3, previous(a.get(1)));
            // Type 4: the tag-258 set becomes a credential list in LEDGER_ORDER, then a
            // credential-to-integer map, then a Rational.
            case 4 -> constr(4, previous(a.get(1)), list(a.get(2).untag(258).items().stream().map(Credential::fromCbor)
                    .sorted(LEDGER_ORDER).map(ScriptContexts::credential).toList()), credentialMap(a.get(3), false),
                    rational(a.get(4)));
            // Type 5: the second item of element 2, as a Maybe hash, inside constr 0.
            case 5 -> constr(5, previous(a.get(1)), constr(0, optional(a.get(2).items().get(1))));
            // Any other type becomes the field-less constr 6.
            default -> constr(6);
        };
    }

    /** A unit interval {@code #6.30([n, d])} as a PlutusTx {@code Rational}. */
    private static PlutusData rational(CborItem item) {
        List<CborItem> r = item.untag(30).items();
        // Numerator and denominator stay BigIntegers and are not reduced.
        return constr(0, new PlutusData.IntData(r.get(0).bigInteger()), new PlutusData.IntData(r.get(1).bigInteger()));
    }

    /** {@code reward_account / credential => coin / epoch} in ledger order of the credentials. */
    private static PlutusData credentialMap(CborItem item, boolean rewardAccounts) {
        // Keys are reward-account bytes reduced to their stake credential, or credentials in CBOR
        // form; entries are sorted in LEDGER_ORDER and equal keys stay as separate entries.
        return map(item.entries().stream()
                .map(e -> Map.entry(rewardAccounts ? Address.fromBytes(e.getKey().bytes()).stake() : Credential.fromCbor(e.getKey()),
                        e.getValue().bigInteger()))
                .sorted(Map.Entry.comparingByKey(LEDGER_ORDER))
                .map(e -> entry(credential(e.getKey()), new PlutusData.IntData(e.getValue()))).toList());
    }

    private static PlutusData previous(CborItem item) {
        // CBOR null gives Nothing; otherwise [txHash, index] gives Just a GovernanceActionId.
        return item.isNull() ? constr(1) : constr(0, govActionId(new GovActionId(Keys.hex(item.items().get(0).bytes()),
                item.items().get(1).intValue())));
    }

    /** {@code Maybe ScriptHash} from {@code hash / nil}. */
    private static PlutusData optional(CborItem item) {
        String hash = optional(item, null);
        return maybe(hash == null ? null : bytes(hash));
    }

    private static String optional(CborItem item, String none) {
        // Returns the given default for CBOR null, else the byte string as hex.
        return item.isNull() ? none : Keys.hex(item.bytes());
    }

    /** A parameter update as the ledger shows it to scripts: integers, lists, maps; rationals as [n, d]. */
    private static PlutusData plain(CborItem c) {
        // Tags are dropped and their content converted, so #6.30([1, 2]) becomes the list [1, 2].
        return switch (c.kind()) {
            case INT -> new PlutusData.IntData(c.bigInteger());
            case BYTES -> new PlutusData.BytesData(c.bytes());
            case ARRAY -> list(c.items().stream().map(ScriptContexts::plain).toList());
            case MAP -> map(c.entries().stream().map(e -> entry(plain(e.getKey()), plain(e.getValue()))).toList());
            case TAG -> plain(c.content());
            // Text strings, floats and simple values are refused.
            default -> throw new IllegalArgumentException("unexpected " + c.kind() + " in a parameter update");
        };
    }

    private static String hash(Credential c) {
        // Null for a missing or key credential, so callers see a hash only for scripts.
        return c != null && c.script() ? c.hash() : null;
    }

    private static PlutusData credential(Credential c) {
        // constr 1 for a script hash, constr 0 for a key hash.
        return constr(c.script() ? 1 : 0, bytes(c.hash()));
    }

    private static PlutusData stakingHash(Credential c) {
        return constr(0, credential(c));
    }

    private static PlutusData constr(long tag, PlutusData... fields) {
        return new ConstrData(tag, List.of(fields));
    }

    private static PlutusData integer(long v) {
        return new PlutusData.IntData(BigInteger.valueOf(v));
    }

    private static PlutusData bytes(String hex) {
        return new PlutusData.BytesData(Keys.hex(hex));
    }

    private static PlutusData bool(boolean b) {
        // False is constr 0, True constr 1.
        return constr(b ? 1 : 0);
    }

    private static PlutusData maybe(PlutusData d) {
        // Just is constr 0, Nothing constr 1.
        return d == null ? constr(1) : constr(0, d);
    }

    private static PlutusData list(List<PlutusData> items) {
        return new PlutusData.ListData(items);
    }

    private static PlutusData map(List<Entry> entries) {
        return new PlutusData.MapData(entries);
    }

    private static PlutusData tuples(List<Entry> entries) {
        // V1 encodes maps as lists of constr 0 pairs.
        return list(entries.stream().map(e -> constr(0, e.key(), e.value())).toList());
    }

    private static Entry entry(PlutusData key, PlutusData value) {
        return new Entry(key, value);
    }
}
