/*
 * Keeps Conway governance state in three column families of JSON records: DReps keyed by
 * credential, proposals keyed by transaction hash and index, and votes keyed by proposal key plus
 * voter. check validates a transaction against the committed database, throwing Rejected, and
 * applyTx writes that transaction's effects into the block's batch. At each epoch boundary the
 * expiry rule refunds lapsed proposals and this rule's beginBlock records the DRep distribution.
 * Both loop from the same last-epoch marker, and only beginBlock advances it, so the expiry rule
 * must run first in each block.
 */
package org.ralvizo.runtime.ledger.governance;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.IntFunction;

import org.ralvizo.api.model.DRepDistribution;
import org.ralvizo.api.model.DRepInfo;
import org.ralvizo.api.model.GovProposal;
import org.ralvizo.api.model.GovVote;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.ledgerstate.AccountState;
import org.ralvizo.ledgerstate.DefaultAccountStateStore;
import org.ralvizo.ledgerstate.Pots;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.chain.StoredBlock;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.LedgerRule;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Bech32;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.address.Ids;
import org.ralvizo.runtime.ledger.state.LedgerBatch;
import org.ralvizo.runtime.ledger.tx.Certificate;
import org.ralvizo.runtime.ledger.tx.DRep;
import org.ralvizo.runtime.ledger.tx.Proposal;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.Vote;
import org.ralvizo.runtime.ledger.utxo.UtxoStore;
import org.ralvizo.runtime.tx.TxValidator.Rejected;
import org.rocksdb.RocksIterator;

/**
 * Conway governance state: DReps (registration, update, retirement), proposals with their deposits
 * and lifetimes, votes (a later vote by the same voter replaces the earlier one), and at each epoch
 * boundary the expiry of proposals past their lifetime (deposits back to the return accounts) and
 * the DRep distribution, the voting power delegated to each DRep.
 */
public final class GovernanceLedger implements LedgerRule {
    public static final String DREPS = "gov_dreps";
    public static final String PROPOSALS = "gov_proposals";
    public static final String VOTES = "gov_votes";
    /**
     * A meta key, not a column family: the newest epoch whose distribution is recorded. Only
     * beginBlock writes it, and both rules read it.
     */
    private static final String LAST_EPOCH = "gov_last_epoch";
    /**
     * Indexed by a proposal's stored actionType, so this array's order is what maps each number to
     * its name.
     */
    private static final String[] ACTIONS = {"parameter_change", "hard_fork", "treasury_withdrawals", "no_confidence",
        "update_committee", "new_constitution", "info"};
    /**
     * Indexed by a vote's stored value: 0 no, 1 yes, 2 abstain.
     */
    private static final String[] VOTE_NAMES = {"no", "yes", "abstain"};

    /**
     * A retired DRep keeps its record with retired set, so its deposit and epochs stay readable.
     */
    record DRepState(long deposit, String anchorUrl, String anchorHash, int registeredEpoch, int lastActiveEpoch,
                     boolean retired) {}

    /**
     * expiresAfterEpoch is the last epoch the proposal stays live. Expiry sets expired rather than
     * deleting the record.
     */
    record ProposalState(long deposit, String returnAddress, int actionType, String anchorUrl, String anchorHash,
                         int proposedEpoch, int expiresAfterEpoch, boolean expired) {}

    /**
     * txHash is the transaction that cast the vote.
     */
    record VoteState(int vote, String txHash, int epoch) {}

    private final DefaultAccountStateStore store;
    private final UtxoStore utxos;
    private final SlotClock clock;
    /**
     * Protocol parameters by epoch, read for the action lifetime and the DRep activity window.
     */
    private final IntFunction<ProtocolParams> params;

    public GovernanceLedger(DefaultAccountStateStore store, UtxoStore utxos, SlotClock clock,
                            IntFunction<ProtocolParams> params) {
        this.store = store;
        this.utxos = utxos;
        this.clock = clock;
        this.params = params;
    }

    /**
     * The last-epoch marker lives in the store's meta, which is why it is not listed here.
     */
    public static List<String> columnFamilies() {
        return List.of(DREPS, PROPOSALS, VOTES);
    }

    static byte[] proposalKey(String txHash, int index) {
        // The hash bytes are followed by the index as two big-endian bytes, and only the low 16
        // bits of the index survive. For example, index 300 appends 0x01 0x2C. proposal() reads
        // the hash back as the first 32 bytes and votes() reads the voter type at byte 34, so the
        // hash must be 32 bytes.
        return Keys.concat(Keys.hex(txHash), new byte[] {(byte) (index >> 8), (byte) index});
    }

    /**
     * The expiry of proposals at each new epoch, with their deposit refunds: a rule registered before
     * the stake rule, so that the new epoch's ada pots and stake snapshot see the refunds.
     */
    public LedgerRule expiry() {
        return new LedgerRule() {
            @Override
            public void beginBlock(LedgerBatch batch, StoredBlock block) {
                // Reads the marker without advancing it; the main beginBlock advances it later in
                // the same block.
                int last = lastEpoch(batch);
                // Every boundary since the marker is handled. For example, a marker of 4 and a
                // block in epoch 6 expire proposals for epochs 5 and then 6.
                for (int e = last + 1; e <= clock.epochOf(block.slot()); e++) {
                    expireProposals(batch, e);
                }
            }

            @Override
            public void applyTx(LedgerBatch batch, StoredBlock block, int index, Tx tx, List<Utxo> spent) {}
        };
    }

    /** The newest epoch whose boundary work is done; -1 before the first block. */
    private int lastEpoch(LedgerBatch batch) {
        // Stored as a 64-bit value and narrowed to int.
        return store.meta(batch, LAST_EPOCH).map(v -> (int) Keys.u64(v)).orElse(-1);
    }

    @Override
    public void beginBlock(LedgerBatch batch, StoredBlock block) {
        int epoch = clock.epochOf(block.slot());
        int last = lastEpoch(batch);
        // Example: a first block (marker -1) in epoch 2 records distributions for epochs 0, 1 and
        // 2, all taken from the same current account state.
        for (int e = last + 1; e <= epoch; e++) {
            Map<String, BigInteger> distribution = new TreeMap<>();
            // A DRep's voting power is each delegator's UTxO stake balance plus its rewards; merge
            // sums the accounts that delegate to the same DRep.
            for (byte[] key : store.accountKeys()) {
                Credential credential = UtxoStore.credential(key);
                AccountState account = store.account(batch, credential).orElse(null);
                if (account != null && account.drep() != null) {
                    distribution.merge(account.drep(), utxos.stakeBalance(credential).add(account.rewards()), BigInteger::add);
                }
            }
            // Amounts are stored as decimal strings, in the key order of the TreeMap.
            Map<String, String> amounts = new TreeMap<>();
            distribution.forEach((drep, amount) -> amounts.put(drep, amount.toString()));
            store.putEpochData(batch, e, "drep_distribution", amounts);
            // Advanced inside the loop, so the marker always names the last epoch whose
            // distribution is in the batch.
            store.putMeta(batch, LAST_EPOCH, Keys.u64(e));
        }
    }

    private void expireProposals(LedgerBatch batch, int epoch) {
        // The pots record must already exist; otherwise orElseThrow fails the block.
        Pots pots = store.meta(batch, "pots").map(v -> Json.read(v, Pots.class)).orElseThrow();
        BigInteger treasury = pots.treasury();
        BigInteger deposits = pots.deposits();
        for (Map.Entry<byte[], byte[]> entry : store.scan(PROPOSALS, new byte[0]).entrySet()) {
            ProposalState p = Json.read(batch.get(PROPOSALS, entry.getKey()), ProposalState.class);
            // A live proposal lapses once its last epoch is before the boundary. For example, a
            // proposal made in epoch 100 with lifetime 6 has expiresAfterEpoch 106 and lapses at
            // the boundary into 107.
            if (p.expired() || p.expiresAfterEpoch() >= epoch) {
                continue;
            }
            // Rewritten with expired set, which also keeps a later boundary from refunding the
            // same proposal again.
            batch.put(PROPOSALS, entry.getKey(), Json.write(new ProposalState(p.deposit(), p.returnAddress(),
                    p.actionType(), p.anchorUrl(), p.anchorHash(), p.proposedEpoch(), p.expiresAfterEpoch(), true)));
            deposits = deposits.subtract(BigInteger.valueOf(p.deposit()));
            // The deposit goes as rewards to the return address's stake credential. When
            // addRewards returns false, it goes to the treasury instead.
            Credential account = Address.fromBytes(Keys.hex(p.returnAddress())).stake();
            if (!store.addRewards(batch, account, BigInteger.valueOf(p.deposit()))) {
                treasury = treasury.add(BigInteger.valueOf(p.deposit()));
            }
        }
        // Deposits and treasury are written together, so each refunded amount leaves the deposits
        // pot and lands either in rewards or in the treasury.
        store.putMeta(batch, "pots", Json.write(new Pots(treasury, pots.reserves(), pots.fees(), deposits)));
    }

    @Override
    public void applyTx(LedgerBatch batch, StoredBlock block, int index, Tx tx, List<Utxo> spent) {
        // Transactions not flagged valid leave governance state untouched.
        if (!tx.valid()) {
            return;
        }
        int epoch = clock.epochOf(block.slot());
        for (Certificate certificate : tx.body().certificates()) {
            switch (certificate) {
                // Registration sets both the registered and the last-active epoch to the current
                // epoch.
                case Certificate.DRepRegistration r -> putDRep(batch, r.credential(), new DRepState(r.deposit(),
                        r.anchor() == null ? null : r.anchor().url(), r.anchor() == null ? null : r.anchor().dataHash(),
                        epoch, epoch, false));
                // Deregistration keeps the record and deposit, marks it retired and counts as
                // activity. An unknown credential is ignored.
                case Certificate.DRepDeregistration d -> drep(batch, d.credential()).ifPresent(s -> putDRep(batch,
                        d.credential(), new DRepState(s.deposit(), s.anchorUrl(), s.anchorHash(), s.registeredEpoch(),
                                epoch, true)));
                // An update replaces the anchor (clearing it when none is given), refreshes
                // activity and sets retired to false.
                case Certificate.DRepUpdate u -> drep(batch, u.credential()).ifPresent(s -> putDRep(batch, u.credential(),
                        new DRepState(s.deposit(), u.anchor() == null ? null : u.anchor().url(),
                                u.anchor() == null ? null : u.anchor().dataHash(), s.registeredEpoch(), epoch, false)));
                default -> {
                }
            }
        }
        List<Proposal> proposals = tx.body().proposals();
        // The lifetime comes from the parameters of the epoch in which the proposal is made.
        int lifetime = params.apply(epoch).govActionLifetime();
        for (int i = 0; i < proposals.size(); i++) {
            Proposal p = proposals.get(i);
            // Keyed by this transaction's hash and the proposal's position in its list, which is
            // how votes name it later.
            batch.put(PROPOSALS, proposalKey(tx.hash(), i), Json.write(new ProposalState(p.deposit(),
                    Keys.hex(p.returnAddress().bytes()), p.actionType(), p.anchor().url(), p.anchor().dataHash(), epoch,
                    epoch + lifetime, false)));
        }
        for (Vote vote : tx.body().votes()) {
            // The key is the proposal key, a voter-type byte and the voter hash. Each voter
            // therefore has one vote per proposal, and a newer vote overwrites the older one.
            batch.put(VOTES, Keys.concat(proposalKey(vote.action().txHash(), vote.action().index()),
                    new byte[] {(byte) vote.voter().type()}, vote.voter().credential().hashBytes()),
                    Json.write(new VoteState(vote.vote(), tx.hash(), epoch)));
            // Types 2 and 3 are DReps by key and by script. A vote counts as activity and leaves
            // the retired flag as it was.
            if (vote.voter().type() == 2 || vote.voter().type() == 3) {
                drep(batch, vote.voter().credential()).ifPresent(s -> putDRep(batch, vote.voter().credential(),
                        new DRepState(s.deposit(), s.anchorUrl(), s.anchorHash(), s.registeredEpoch(), epoch, s.retired())));
            }
        }
    }

    /** The certificate and vote rules: registration state of DReps, deposits, and live proposals. */
    public void check(Tx tx, ProtocolParams p, int epoch) {
        // Earlier certificates in this transaction are not yet in the database, so they are
        // tracked here. For example, registering and then delegating to the same DRep passes,
        // while registering it twice fails.
        Set<Credential> registeredHere = new HashSet<>(); // certificates apply in order
        Set<Credential> retiredHere = new HashSet<>();
        for (Certificate certificate : tx.body().certificates()) {
            switch (certificate) {
                case Certificate.DRepRegistration r -> {
                    if (registered(r.credential()) || registeredHere.contains(r.credential())) {
                        throw new Rejected("DRep " + Ids.drepId(r.credential()) + " is already registered");
                    }
                    // longValueExact throws ArithmeticException when the parameter exceeds long
                    // range, instead of comparing a truncated value.
                    if (r.deposit() != p.drepDeposit().longValueExact()) {
                        throw new Rejected("DRep deposit must be " + p.drepDeposit());
                    }
                    registeredHere.add(r.credential());
                }
                case Certificate.DRepDeregistration d -> {
                    // The refund claimed must equal the deposit recorded at registration.
                    DRepState state = registeredOrRefuse(d.credential(), retiredHere);
                    if (d.refund() != state.deposit()) {
                        throw new Rejected("DRep refund " + d.refund() + " differs from the deposit " + state.deposit());
                    }
                    retiredHere.add(d.credential());
                }
                case Certificate.DRepUpdate u -> registeredOrRefuse(u.credential(), retiredHere);
                // Every form of vote delegation needs its DRep registered, either in the database
                // or earlier in this transaction.
                case Certificate.VoteDelegation d -> delegable(d.drep(), registeredHere);
                case Certificate.StakeVoteDelegation d -> delegable(d.drep(), registeredHere);
                case Certificate.VoteRegDelegation d -> delegable(d.drep(), registeredHere);
                case Certificate.StakeVoteRegDelegation d -> delegable(d.drep(), registeredHere);
                default -> {
                }
            }
        }
        for (Proposal proposal : tx.body().proposals()) {
            if (proposal.deposit() != p.govActionDeposit().longValueExact()) {
                throw new Rejected("proposal deposit must be " + p.govActionDeposit());
            }
        }
        for (Vote vote : tx.body().votes()) {
            byte[] key = proposalKey(vote.action().txHash(), vote.action().index());
            // Read from the store's database, not from a batch.
            byte[] proposal = store.db().get(PROPOSALS, key);
            if (proposal == null || Json.read(proposal, ProposalState.class).expired()) {
                throw new Rejected("vote on unknown or expired proposal " + vote.action().txHash() + "#" + vote.action().index());
            }
            int type = vote.voter().type();
            if ((type == 2 || type == 3) && !registered(vote.voter().credential())) {
                throw new Rejected("voter " + Ids.drepId(vote.voter().credential()) + " is not a registered DRep");
            }
            // Type 4 voters are pools and must exist in the store. Committee voters (types 0 and
            // 1) get no registration check here.
            if (type == 4 && store.pool(null, vote.voter().credential().hash()).isEmpty()) {
                throw new Rejected("voter " + Ids.poolId(vote.voter().credential().hash()) + " is not a registered pool");
            }
        }
    }

    private void delegable(DRep drep, Set<Credential> registeredHere) {
        Credential credential = drep.type() == DRep.KEY_HASH ? Credential.key(Keys.hex(drep.hash()))
                : Credential.script(Keys.hex(drep.hash()));
        // Only key-hash and script-hash DReps need registration; types above SCRIPT_HASH pass
        // unchecked.
        if (drep.type() <= DRep.SCRIPT_HASH && !registeredHere.contains(credential) && !registered(credential)) {
            throw new Rejected("vote delegation to unregistered DRep " + drep.id());
        }
    }

    private boolean registered(Credential credential) {
        // A null batch reads the committed database, and a retired record counts as unregistered.
        return drep(null, credential).filter(s -> !s.retired()).isPresent();
    }

    private DRepState registeredOrRefuse(Credential credential, Set<Credential> retiredHere) {
        // A DRep retired earlier in the same transaction counts as unregistered, so a later update
        // or second deregistration in that transaction fails.
        return drep(null, credential).filter(s -> !s.retired() && !retiredHere.contains(credential))
                .orElseThrow(() -> new Rejected("DRep " + Ids.drepId(credential) + " is not registered"));
    }

    private Optional<DRepState> drep(LedgerBatch batch, Credential credential) {
        // A null batch reads the committed database; otherwise the read goes through the given
        // batch, as in applyTx.
        byte[] value = batch == null ? store.db().get(DREPS, UtxoStore.credentialKey(credential))
                : batch.get(DREPS, UtxoStore.credentialKey(credential));
        return Optional.ofNullable(value).map(v -> Json.read(v, DRepState.class));
    }

    private void putDRep(LedgerBatch batch, Credential credential, DRepState state) {
        batch.put(DREPS, UtxoStore.credentialKey(credential), Json.write(state));
    }

    /** A DRep credential from a drep1… / drep_script1… id or a key hash in hex. */
    public static Credential drepCredential(String drepId) {
        // Bech32 ids are decoded, and the drep_script prefix marks a script. Text without the drep
        // prefix is read as a hex key hash.
        if (drepId.startsWith("drep")) {
            Bech32.Decoded decoded = Bech32.decode(drepId);
            return decoded.hrp().equals("drep_script") ? Credential.script(decoded.data()) : Credential.key(decoded.data());
        }
        return Credential.key(Keys.hex(drepId));
    }

    public List<DRepInfo> dreps(int currentEpoch) {
        List<DRepInfo> list = new ArrayList<>();
        store.scan(DREPS, new byte[0]).forEach((k, v) -> list.add(info(UtxoStore.credential(k),
                Json.read(v, DRepState.class), currentEpoch)));
        return list;
    }

    public Optional<DRepInfo> drep(String drepId, int currentEpoch) {
        Credential credential = drepCredential(drepId);
        return drep(null, credential).map(s -> info(credential, s, currentEpoch));
    }

    private DRepInfo info(Credential credential, DRepState s, int currentEpoch) {
        // Example: a DRep last active in epoch 10 with an activity window of 20 stays active
        // through epoch 30 and is inactive from epoch 31. Retirement takes precedence over both.
        String status = s.retired() ? "retired"
                : currentEpoch > s.lastActiveEpoch() + params.apply(currentEpoch).drepActivity() ? "inactive" : "active";
        return new DRepInfo(Ids.drepId(credential), credential.hash(), Long.toString(s.deposit()), s.anchorUrl(),
                s.anchorHash(), s.registeredEpoch(), s.lastActiveEpoch(), status);
    }

    public Optional<DRepDistribution> distribution(String drepId, int epoch) {
        // The distribution is looked up by this id form. An epoch with no recorded distribution
        // yields empty, and a DRep missing from it yields "0".
        String id = drepId.startsWith("drep") ? drepId : Ids.drepId(drepCredential(drepId));
        return store.epochData(null, epoch, "drep_distribution", Map.class)
                .map(m -> new DRepDistribution(id, epoch, String.valueOf(m.getOrDefault(id, "0"))));
    }

    public List<GovProposal> proposals() {
        List<GovProposal> list = new ArrayList<>();
        store.scan(PROPOSALS, new byte[0]).forEach((k, v) -> list.add(proposal(k, Json.read(v, ProposalState.class))));
        // List.sort is stable, so proposals from the same epoch keep the order in which scan
        // returned them.
        list.sort(Comparator.comparingInt(GovProposal::proposedEpoch));
        return list;
    }

    public Optional<GovProposal> proposal(String txHash, int index) {
        byte[] key = proposalKey(txHash, index);
        return Optional.ofNullable(store.db().get(PROPOSALS, key)).map(v -> proposal(key, Json.read(v, ProposalState.class)));
    }

    private GovProposal proposal(byte[] key, ProposalState p) {
        // Splits the key back into the 32-byte hash and the two-byte big-endian index that
        // proposalKey wrote.
        return new GovProposal(Keys.hex(Arrays.copyOf(key, 32)), ((key[32] & 0xff) << 8) | (key[33] & 0xff),
                ACTIONS[p.actionType()], Long.toString(p.deposit()),
                Address.fromBytes(Keys.hex(p.returnAddress())).toBech32(), p.anchorUrl(), p.anchorHash(),
                p.proposedEpoch(), p.expiresAfterEpoch(), p.expired() ? "expired" : "active");
    }

    public List<GovVote> votes(String txHash, int index) {
        List<GovVote> list = new ArrayList<>();
        byte[] prefix = proposalKey(txHash, index);
        try (RocksIterator it = store.db().iterator(VOTES)) {
            // Seeks to the proposal key and stops at the first key without that prefix, so only
            // this proposal's votes are read; the try block closes the iterator.
            for (it.seek(prefix); it.isValid() && Keys.startsWith(it.key(), prefix); it.next()) {
                byte[] k = it.key();
                // Byte 34 is the voter type that applyTx wrote, and the rest of the key is the
                // voter hash.
                int type = k[34];
                byte[] hash = Arrays.copyOfRange(k, 35, k.length);
                VoteState v = Json.read(it.value(), VoteState.class);
                String voter = switch (type) {
                    case 2 -> Ids.drepId(Credential.key(hash));
                    case 3 -> Ids.drepId(Credential.script(hash));
                    case 4 -> Ids.poolId(Keys.hex(hash));
                    default -> Keys.hex(hash);
                };
                // Types 0 and 1 are committee voters, 2 and 3 DReps, and anything higher a pool.
                list.add(new GovVote(type <= 1 ? "constitutional_committee" : type <= 3 ? "drep" : "spo", voter,
                        VOTE_NAMES[v.vote()], v.txHash(), v.epoch()));
            }
        }
        return list;
    }
}
