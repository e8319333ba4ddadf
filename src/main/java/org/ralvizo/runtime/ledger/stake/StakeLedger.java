/*
 * Keeps the stake part of the ledger in a DefaultAccountStateStore, writing through the caller's
 * LedgerBatch: accounts (deposit, reward balance, pool, drep), pools, and a JSON pots record.
 * beginBlock must run before a block's transactions; it replays every epoch boundary not yet
 * recorded under LAST_EPOCH, then counts the block for its issuer. At each boundary, the previous
 * epoch's rewards come from RewardCalculator over that epoch's stake snapshot and block counts.
 * The pots are then settled, retiring pools removed, and the new snapshot, parameters and ada pots
 * written. check validates a transaction against stored state before applyTx changes it.
 */
package org.ralvizo.runtime.ledger.stake;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.IntFunction;

import com.fasterxml.jackson.databind.node.ObjectNode;
import org.ralvizo.api.model.AdaPot;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.ledgerstate.AccountState;
import org.ralvizo.ledgerstate.DefaultAccountStateStore;
import org.ralvizo.ledgerstate.PoolState;
import org.ralvizo.ledgerstate.Pots;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.chain.StoredBlock;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.genesis.GenesisConfig;
import org.ralvizo.runtime.ledger.LedgerRule;
import org.ralvizo.runtime.ledger.LedgerState;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.state.LedgerBatch;
import org.ralvizo.runtime.ledger.tx.Certificate;
import org.ralvizo.runtime.ledger.tx.Proposal;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.utxo.UtxoStore;
import org.ralvizo.runtime.tx.TxValidator.Rejected;
import org.rocksdb.WriteBatch;

/**
 * The stake side of the ledger: registrations and their deposits, delegations, pools, withdrawals
 * and fees as blocks come; at each epoch boundary the rewards of the epoch before (Shelley
 * formulas, over its stake snapshot and the blocks its pools made), the pots, pool retirements,
 * the new epoch's stake snapshot, its protocol parameters and its ada pots.
 */
public final class StakeLedger implements LedgerRule, StakeRules {
    /**
     * Meta key of the last epoch whose boundary was applied, as an unsigned 64-bit value; when
     * absent, the first block runs the boundary of epoch 0.
     */
    static final String LAST_EPOCH = "last_epoch";
    /**
     * Meta key of the JSON pots record: treasury, reserves, fees collected since the last
     * boundary, and deposits.
     */
    static final String POTS = "pots";

    private final DefaultAccountStateStore store;
    private final UtxoStore utxos;
    private final GenesisConfig genesis;
    private final SlotClock clock;
    private final IntFunction<ProtocolParams> genesisParams;
    /**
     * adaPots writes a per-epoch pot summary; rewards computes and credits rewards, otherwise fees
     * simply go to reserves; paramsTracking stores each epoch's parameters; snapshotAmounts keeps
     * per-credential snapshot entries even without rewards.
     */
    private final boolean adaPots;
    private final boolean rewards;
    private final boolean paramsTracking;
    private final boolean snapshotAmounts;

    public StakeLedger(DefaultAccountStateStore store, UtxoStore utxos, GenesisConfig genesis, SlotClock clock,
                       IntFunction<ProtocolParams> genesisParams, boolean adaPots, boolean rewards,
                       boolean paramsTracking, boolean snapshotAmounts) {
        this.store = store;
        this.utxos = utxos;
        this.genesis = genesis;
        this.clock = clock;
        this.genesisParams = genesisParams;
        this.adaPots = adaPots;
        this.rewards = rewards;
        this.paramsTracking = paramsTracking;
        this.snapshotAmounts = snapshotAmounts;
    }

    /** The pots, pools and delegations the shelley genesis starts with; written once. */
    public void applyGenesis() {
        // The pots record doubles as the marker that genesis was applied, so a restart writes
        // nothing twice.
        if (store.meta(null, POTS).isPresent()) {
            return;
        }
        // All genesis state goes into one WriteBatch committed at the end, so either all of it
        // lands or none.
        try (WriteBatch writeBatch = new WriteBatch()) {
            LedgerBatch batch = new LedgerBatch(store.db(), writeBatch);
            BigInteger funds = LedgerState.genesisFunds(genesis);
            // Reserves start as the max supply less the funds genesis hands out; treasury, fees
            // and deposits start at zero.
            putPots(batch, new Pots(BigInteger.ZERO, genesis.maxLovelaceSupply().subtract(funds), BigInteger.ZERO,
                    BigInteger.ZERO));
            var staking = genesis.shelley().path("staking");
            staking.path("pools").properties().forEach(e -> {
                var p = e.getValue();
                List<String> owners = new ArrayList<>();
                p.path("owners").forEach(o -> owners.add(o.asText()));
                var reward = p.path("rewardAccount").path("credential");
                Credential rewardCred = reward.has("keyHash") ? Credential.key(Keys.hex(reward.path("keyHash").asText()))
                        : Credential.script(Keys.hex(reward.path("scriptHash").asText()));
                // A decimal margin is kept as millionths, e.g. 0.035 becomes 35000/1000000;
                // genesis pools pay no deposit and are not retiring.
                double margin = p.path("margin").asDouble();
                store.putPool(batch, e.getKey(), new PoolState(p.path("vrf").asText(), p.path("pledge").asLong(),
                        p.path("cost").asLong(), Math.round(margin * 1_000_000), 1_000_000,
                        Keys.hex(Address.reward(rewardCred, genesis.networkId()).bytes()), owners, 0, null));
            });
            // Each genesis stake key hash becomes an account with no deposit or rewards, delegated
            // to the pool named by its value.
            staking.path("stake").properties().forEach(e -> store.putAccount(batch,
                    Credential.key(Keys.hex(e.getKey())), new AccountState(0, BigInteger.ZERO, e.getValue().asText(), null)));
            store.db().write(writeBatch);
        }
    }

    @Override
    public void beginBlock(LedgerBatch batch, StoredBlock block) {
        int epoch = clock.epochOf(block.slot());
        // Epochs run in order from the one after the last boundary to the block's own; after epoch
        // 3, a block in epoch 6 runs boundaries 4, 5 and 6.
        int last = store.meta(batch, LAST_EPOCH).map(v -> (int) Keys.u64(v)).orElse(-1);
        for (int e = last + 1; e <= epoch; e++) {
            boundary(batch, e);
        }
        // Blocks without an issuer count toward no pool.
        if (block.issuer() != null) {
            store.countBlock(batch, epoch, block.issuer());
        }
    }

    @Override
    public void applyTx(LedgerBatch batch, StoredBlock block, int index, Tx tx, List<Utxo> spent) {
        Pots pots = pots(batch);
        ProtocolParams params = params(batch, clock.epochOf(block.slot()));
        // An invalid transaction only forfeits: spent lovelace minus any collateral return goes to
        // fees, and its certificates, withdrawals, donation and declared fee are ignored.
        if (!tx.valid()) {
            BigInteger taken = spent.stream().map(Utxo::lovelace).reduce(BigInteger.ZERO, BigInteger::add);
            if (tx.body().collateralReturn() != null) {
                taken = taken.subtract(tx.body().collateralReturn().value().lovelace());
            }
            putPots(batch, new Pots(pots.treasury(), pots.reserves(), pots.fees().add(taken), pots.deposits()));
            return;
        }
        long deposits = 0;
        // Each deposit is taken before its certificate is applied, because a deregistration's
        // refund reads the account it removes and a pool registration pays only if the pool did
        // not exist yet.
        for (Certificate certificate : tx.body().certificates()) {
            deposits += deposit(batch, certificate, params);
            applyCertificate(batch, certificate, params);
        }
        deposits += tx.body().proposals().stream().mapToLong(Proposal::deposit).sum();
        // Withdrawals lower the credential's reward balance; check requires each to equal the
        // whole balance.
        tx.body().withdrawals().forEach((address, amount) ->
                store.addRewards(batch, address.stake(), BigInteger.valueOf(amount).negate()));
        long donation = tx.body().donation() == null ? 0 : tx.body().donation();
        // Pots are read and written once per transaction: donation to the treasury, fee to fees,
        // and the net of deposits and (negative) refunds to deposits.
        putPots(batch, new Pots(pots.treasury().add(BigInteger.valueOf(donation)), pots.reserves(),
                pots.fees().add(BigInteger.valueOf(tx.body().fee())), pots.deposits().add(BigInteger.valueOf(deposits))));
    }

    private void applyCertificate(LedgerBatch batch, Certificate certificate, ProtocolParams params) {
        switch (certificate) {
            // A registration without a stated deposit pays the current key deposit; registering
            // writes a fresh account with no rewards and no delegation.
            case Certificate.StakeRegistration r -> register(batch, r.credential(), r.deposit() == null
                    ? params.keyDeposit().longValueExact() : r.deposit());
            case Certificate.StakeDeregistration d -> store.removeAccount(batch, d.credential());
            case Certificate.StakeDelegation d -> delegate(batch, d.credential(), d.poolKeyHash(), null);
            case Certificate.StakeRegDelegation r -> {
                register(batch, r.credential(), r.deposit());
                delegate(batch, r.credential(), r.poolKeyHash(), null);
            }
            case Certificate.VoteDelegation d -> delegate(batch, d.credential(), null, d.drep().id());
            case Certificate.StakeVoteDelegation d -> delegate(batch, d.credential(), d.poolKeyHash(), d.drep().id());
            case Certificate.VoteRegDelegation r -> {
                register(batch, r.credential(), r.deposit());
                delegate(batch, r.credential(), null, r.drep().id());
            }
            case Certificate.StakeVoteRegDelegation r -> {
                register(batch, r.credential(), r.deposit());
                delegate(batch, r.credential(), r.poolKeyHash(), r.drep().id());
            }
            case Certificate.PoolRegistration p -> {
                // A re-registration keeps the deposit already paid and, by writing no retiring
                // epoch, cancels any pending retirement.
                long deposit = store.pool(batch, p.operator()).map(PoolState::deposit)
                        .orElse(params.poolDeposit().longValueExact());
                store.putPool(batch, p.operator(), new PoolState(p.vrfKeyHash(), p.pledge(), p.cost(),
                        p.marginNumerator(), p.marginDenominator(), Keys.hex(p.rewardAccount().bytes()), p.owners(),
                        deposit, null));
            }
            // Retirement only marks the epoch; the pool stays until that epoch's boundary removes
            // it, and an unknown pool is ignored.
            case Certificate.PoolRetirement r -> store.pool(batch, r.poolKeyHash()).ifPresent(p -> store.putPool(batch,
                    r.poolKeyHash(), new PoolState(p.vrfKeyHash(), p.pledge(), p.cost(), p.marginNumerator(),
                            p.marginDenominator(), p.rewardAccount(), p.owners(), p.deposit(), r.epoch())));
            default -> {
            }
        }
    }

    private void register(LedgerBatch batch, Credential credential, long deposit) {
        store.putAccount(batch, credential, new AccountState(deposit, BigInteger.ZERO, null, null));
    }

    /**
     * Nothing happens for an unregistered credential; a null pool or drep keeps the current one,
     * so vote and stake delegations don't clear each other.
     */
    private void delegate(LedgerBatch batch, Credential credential, String pool, String drep) {
        store.account(batch, credential).ifPresent(a -> store.putAccount(batch, credential,
                new AccountState(a.deposit(), a.rewards(), pool == null ? a.pool() : pool, drep == null ? a.drep() : drep)));
    }

    /** The epoch boundary into epoch e. */
    private void boundary(LedgerBatch batch, int e) {
        Pots pots = pots(batch);
        BigInteger distributed = BigInteger.ZERO;
        // Fees gathered during epoch e - 1; they feed the rewards and the ada pot summary.
        BigInteger epochFees = pots.fees();
        if (e > 0) {
            BigInteger reserves = pots.reserves();
            BigInteger treasury = pots.treasury();
            if (rewards) {
                // Only amounts that addRewards reports as credited count as distributed.
                RewardCalculator.Result result = rewardsOf(batch, e - 1, pots);
                for (Map.Entry<String, BigInteger> r : result.rewards().entrySet()) {
                    if (store.addRewards(batch, UtxoStore.credential(Keys.hex(r.getKey())), r.getValue())) {
                        distributed = distributed.add(r.getValue());
                    }
                }
                BigInteger poolPot = result.expansion().add(epochFees).subtract(result.treasuryCut());
                // Undistributed pool pot returns to reserves: reserves 1,000,000, expansion 1500,
                // fees 500, cut 400, distributed 1200 give 1,000,000 − 1500 + 400 = 998,900; the
                // treasury gains 400.
                reserves = reserves.subtract(result.expansion()).add(poolPot.subtract(distributed));
                treasury = treasury.add(result.treasuryCut());
            } else {
                reserves = reserves.add(epochFees);
            }
            // Fees restart at zero; pools retire after rewards, so a pool retiring at e is still
            // paid for e - 1.
            pots = new Pots(treasury, reserves, BigInteger.ZERO, pots.deposits());
            pots = retirePools(batch, e, pots);
        }
        putPots(batch, pots);
        // The snapshot follows retirements, so stake delegated to a removed pool drops out.
        BigInteger active = snapshot(batch, e);
        // Epoch e gets a copy of epoch e - 1's parameters (epoch 0 its own), stamped with e.
        ProtocolParams params = params(batch, e - 1 < 0 ? 0 : e - 1);
        if (paramsTracking) {
            store.putEpochData(batch, e, "params", withEpoch(params, e));
        }
        if (adaPots) {
            BigInteger rewardBalances = BigInteger.ZERO;
            for (byte[] key : store.accountKeys()) {
                rewardBalances = rewardBalances.add(store.account(batch, UtxoStore.credential(key))
                        .map(AccountState::rewards).orElse(BigInteger.ZERO));
            }
            // UTxO is derived: whatever of the max supply is not in reserves, treasury, deposits
            // or reward balances.
            BigInteger utxo = genesis.maxLovelaceSupply().subtract(pots.reserves()).subtract(pots.treasury())
                    .subtract(pots.deposits()).subtract(rewardBalances);
            store.putEpochData(batch, e, "adapot", new AdaPot(e, pots.treasury(), pots.reserves(), epochFees,
                    pots.deposits(), distributed, utxo));
        }
        store.putEpochData(batch, e, "total_stake", active.toString());
        // LAST_EPOCH is written last in the same batch, so the epoch is marked done together with
        // all its writes.
        store.putMeta(batch, LAST_EPOCH, Keys.u64(e));
    }

    /**
     * Each snapshot entry holds the amount at index 0 and the pool at index 1; active stake is the
     * sum over all of them.
     */
    private RewardCalculator.Result rewardsOf(LedgerBatch batch, int epoch, Pots pots) {
        ProtocolParams params = params(batch, epoch);
        Map<String, Long> blocks = store.poolBlocks(epoch);
        Map<String, BigInteger> poolStake = new HashMap<>();
        Map<String, Map<String, BigInteger>> members = new HashMap<>();
        BigInteger active = BigInteger.ZERO;
        for (Map.Entry<Credential, Object[]> entry : store.stakeSnapshot(epoch).entrySet()) {
            String pool = (String) entry.getValue()[1];
            BigInteger amount = (BigInteger) entry.getValue()[0];
            active = active.add(amount);
            poolStake.merge(pool, amount, BigInteger::add);
            members.computeIfAbsent(pool, p -> new HashMap<>())
                    .put(Keys.hex(UtxoStore.credentialKey(entry.getKey())), amount);
        }
        List<RewardCalculator.PoolInput> inputs = new ArrayList<>();
        for (Map.Entry<String, BigInteger> p : poolStake.entrySet()) {
            // Pools no longer in the store are skipped even if the snapshot holds stake for them.
            store.pool(batch, p.getKey()).ifPresent(pool -> {
                Map<String, BigInteger> delegators = new HashMap<>(members.get(p.getKey()));
                BigInteger ownerStake = BigInteger.ZERO;
                // Owners are read as key hashes; their delegated stake leaves the member list and
                // becomes ownerStake, which must cover the pledge and is paid through the
                // operator's share. An owner not delegating here adds zero.
                for (String owner : pool.owners()) {
                    BigInteger s = delegators.remove(Keys.hex(UtxoStore.credentialKey(Credential.key(Keys.hex(owner)))));
                    ownerStake = ownerStake.add(s == null ? BigInteger.ZERO : s);
                }
                Credential reward = Address.fromBytes(Keys.hex(pool.rewardAccount())).stake();
                inputs.add(new RewardCalculator.PoolInput(p.getKey(), p.getValue(), blocks.getOrDefault(p.getKey(), 0L),
                        pool.cost(), pool.marginNumerator(), pool.marginDenominator(), pool.pledge(), ownerStake,
                        Keys.hex(UtxoStore.credentialKey(reward)), delegators));
            });
        }
        // Circulation is max supply less current reserves; expected blocks is epochLength ×
        // activeSlotsCoeff, e.g. 432000 × 0.05 = 21600.
        BigInteger circulation = genesis.maxLovelaceSupply().subtract(pots.reserves());
        return RewardCalculator.compute(pots.reserves(), pots.fees(), params.rho(), params.tau(), params.a0(),
                params.nOpt(), genesis.epochLength() * genesis.activeSlotsCoeff(), circulation, active, inputs);
    }

    /** Pools retiring at epoch e go; their deposits return to their reward accounts (or the treasury). */
    private Pots retirePools(LedgerBatch batch, int e, Pots pots) {
        BigInteger treasury = pots.treasury();
        BigInteger deposits = pots.deposits();
        for (byte[] key : store.scan(DefaultAccountStateStore.POOLS, new byte[0]).keySet()) {
            String id = Keys.hex(key);
            PoolState pool = store.pool(batch, id).orElse(null);
            // A retiring epoch at or before e retires the pool.
            if (pool == null || pool.retiringEpoch() == null || pool.retiringEpoch() > e) {
                continue;
            }
            store.removePool(batch, id);
            deposits = deposits.subtract(BigInteger.valueOf(pool.deposit()));
            Credential reward = Address.fromBytes(Keys.hex(pool.rewardAccount())).stake();
            // The deposit goes to the treasury instead when addRewards does not report it credited
            // to the reward account's credential.
            if (!store.addRewards(batch, reward, BigInteger.valueOf(pool.deposit()))) {
                treasury = treasury.add(BigInteger.valueOf(pool.deposit()));
            }
        }
        return new Pots(treasury, pots.reserves(), pots.fees(), deposits);
    }

    /** Writes the stake snapshot of epoch e and returns the active stake. */
    private BigInteger snapshot(LedgerBatch batch, int e) {
        Map<String, BigInteger> pools = new HashMap<>();
        BigInteger total = BigInteger.ZERO;
        for (byte[] key : store.accountKeys()) {
            Credential credential = UtxoStore.credential(key);
            AccountState account = store.account(batch, credential).orElse(null);
            // Only accounts delegated to an existing pool count, with their UTxO stake balance
            // plus reward balance.
            if (account == null || account.pool() == null || store.pool(batch, account.pool()).isEmpty()) {
                continue;
            }
            BigInteger amount = utxos.stakeBalance(credential).add(account.rewards());
            total = total.add(amount);
            pools.merge(account.pool(), amount, BigInteger::add);
            // rewardsOf reads per-credential entries, so they are kept whenever rewards are on;
            // per-pool totals are always kept.
            if (snapshotAmounts || rewards) {
                store.putSnapshotEntry(batch, e, credential, amount, account.pool());
            }
        }
        pools.forEach((pool, amount) -> store.putPoolStake(batch, e, pool, amount));
        return total;
    }

    /** The protocol parameters of an epoch: as tracked, else those of the genesis files. */
    public ProtocolParams params(LedgerBatch batch, int epoch) {
        // Falls back to the genesis parameters for the epoch when none were tracked.
        return store.epochData(batch, epoch, "params", ProtocolParams.class).orElseGet(() -> genesisParams.apply(epoch));
    }

    private static ProtocolParams withEpoch(ProtocolParams p, int epoch) {
        // Round-trips through a Jackson tree to build a copy with the epoch field set.
        var node = Json.MAPPER.valueToTree(p);
        ((ObjectNode) node).put("epoch", epoch);
        return Json.MAPPER.convertValue(node, ProtocolParams.class);
    }

    private Pots pots(LedgerBatch batch) {
        // Before genesis is applied all four pots read as zero.
        return store.meta(batch, POTS).map(v -> Json.read(v, Pots.class))
                .orElse(new Pots(BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO, BigInteger.ZERO));
    }

    private void putPots(LedgerBatch batch, Pots pots) {
        store.putMeta(batch, POTS, Json.write(pots));
    }

    @Override
    public long deposit(Certificate certificate, ProtocolParams params) {
        // Looks up state with a null batch, as check does.
        return deposit(null, certificate, params);
    }

    private long deposit(LedgerBatch batch, Certificate certificate, ProtocolParams params) {
        return switch (certificate) {
            // Without a stated refund, a deregistration returns the deposit the account actually
            // paid (0 if unknown), not the current key deposit.
            case Certificate.StakeDeregistration d when d.refund() == null ->
                    -store.account(batch, d.credential()).map(AccountState::deposit).orElse(0L);
            case Certificate.PoolRegistration p -> depositByParams(p, params, store.pool(batch, p.operator()).isPresent());
            default -> depositByParams(certificate, params, false);
        };
    }

    /** Deposits as the parameters and the certificates state them. */
    static long depositByParams(Certificate certificate, ProtocolParams p, boolean poolExists) {
        // With a key deposit of 2,000,000, a plain registration gives 2,000,000 and a
        // deregistration without refund −2,000,000, so the sum is the net change of the deposits
        // pot.
        long key = p.keyDeposit().longValueExact();
        return switch (certificate) {
            case Certificate.StakeRegistration r -> r.deposit() == null ? key : r.deposit();
            case Certificate.StakeDeregistration d -> -(d.refund() == null ? key : d.refund());
            case Certificate.StakeRegDelegation r -> r.deposit();
            case Certificate.VoteRegDelegation r -> r.deposit();
            case Certificate.StakeVoteRegDelegation r -> r.deposit();
            // Pool re-registration pays nothing; delegations, retirements and other certificates
            // give 0.
            case Certificate.PoolRegistration r -> poolExists ? 0 : p.poolDeposit().longValueExact();
            case Certificate.DRepRegistration r -> r.deposit();
            case Certificate.DRepDeregistration d -> -d.refund();
            default -> 0;
        };
    }

    @Override
    public void check(Tx tx, ProtocolParams params, int epoch) {
        // Certificates are checked in order against the store plus earlier certificates of the
        // same transaction, tracked by credential hash.
        Set<String> registered = new HashSet<>();
        Set<String> deregistered = new HashSet<>();
        Set<String> pools = new HashSet<>();
        for (Certificate certificate : tx.body().certificates()) {
            switch (certificate) {
                case Certificate.StakeRegistration r -> register(registered, deregistered, r.credential());
                case Certificate.StakeRegDelegation r -> {
                    register(registered, deregistered, r.credential());
                    pool(pools, r.poolKeyHash());
                }
                case Certificate.VoteRegDelegation r -> register(registered, deregistered, r.credential());
                case Certificate.StakeVoteRegDelegation r -> {
                    register(registered, deregistered, r.credential());
                    pool(pools, r.poolKeyHash());
                }
                case Certificate.StakeDelegation d -> {
                    registeredOrRefuse(registered, deregistered, d.credential());
                    pool(pools, d.poolKeyHash());
                }
                case Certificate.StakeVoteDelegation d -> {
                    registeredOrRefuse(registered, deregistered, d.credential());
                    pool(pools, d.poolKeyHash());
                }
                case Certificate.VoteDelegation d -> registeredOrRefuse(registered, deregistered, d.credential());
                case Certificate.StakeDeregistration d -> {
                    AccountState account = registeredOrRefuse(registered, deregistered, d.credential());
                    // A credential holding rewards can be deregistered only if the same
                    // transaction withdraws from its reward address; a stated refund must equal
                    // the recorded deposit.
                    if (account != null && account.rewards().signum() != 0 && !tx.body().withdrawals().containsKey(
                            Address.reward(d.credential(), genesis.networkId()))) {
                        throw new Rejected("stake credential " + d.credential().hash() + " still holds rewards; withdraw them first");
                    }
                    if (account != null && d.refund() != null && d.refund() != account.deposit()) {
                        throw new Rejected("refund " + d.refund() + " differs from the deposit paid, " + account.deposit());
                    }
                    deregistered.add(d.credential().hash());
                }
                // Later certificates of the same transaction can delegate to or retire this pool.
                case Certificate.PoolRegistration p -> pools.add(p.operator());
                case Certificate.PoolRetirement r -> {
                    pool(pools, r.poolKeyHash());
                    // The retirement epoch must lie in (epoch, epoch + eMax]: in epoch 100 with
                    // eMax 18, epochs 101 to 118 pass.
                    if (r.epoch() <= epoch || r.epoch() > epoch + params.eMax()) {
                        throw new Rejected("pool retirement epoch " + r.epoch() + " must be after " + epoch
                                + " and at most " + (epoch + params.eMax()));
                    }
                }
                default -> {
                }
            }
        }
        // Withdrawals are checked against stored balances only; longValueExact throws when the
        // balance exceeds a long.
        tx.body().withdrawals().forEach((address, amount) -> {
            AccountState account = store.account(null, address.stake())
                    .orElseThrow(() -> new Rejected("withdrawal from unregistered " + address));
            if (account.rewards().longValueExact() != amount) {
                throw new Rejected("withdrawal of " + amount + " must equal the reward balance " + account.rewards());
            }
        });
    }

    /**
     * Refused if registered in the store or earlier in this transaction, unless this transaction
     * deregistered it first, so deregister-then-register passes.
     */
    private void register(Set<String> registered, Set<String> deregistered, Credential c) {
        if (!deregistered.contains(c.hash()) && (registered.contains(c.hash()) || store.account(null, c).isPresent())) {
            throw new Rejected("stake credential " + c.hash() + " is already registered");
        }
        registered.add(c.hash());
    }

    /**
     * Registered earlier in this transaction passes with no account to inspect (null);
     * deregistered earlier is refused; otherwise the stored account must exist.
     */
    private AccountState registeredOrRefuse(Set<String> registered, Set<String> deregistered, Credential c) {
        if (registered.contains(c.hash())) {
            return null;
        }
        if (deregistered.contains(c.hash())) {
            throw new Rejected("stake credential " + c.hash() + " is not registered");
        }
        return store.account(null, c).orElseThrow(() -> new Rejected("stake credential " + c.hash() + " is not registered"));
    }

    private void pool(Set<String> pools, String pool) {
        // The pool must be registered earlier in this transaction or in the store.
        if (!pools.contains(pool) && store.pool(null, pool).isEmpty()) {
            throw new Rejected("delegation to unregistered pool " + pool);
        }
    }
}
