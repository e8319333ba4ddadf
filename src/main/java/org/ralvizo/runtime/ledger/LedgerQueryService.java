/*
 * Implements the public ledger query interface over the chain store, the UTXO store, the nonce
 * service, raw RocksDB column families and the optional account and governance stores. Reads
 * needing account state return empty results when it is off, while governance reads throw until
 * setGovernance has been called. Epoch-scoped answers use the tip's epoch, falling back to the
 * wall clock only on an empty chain. Lists share one in-memory pager, except address transactions,
 * which page by key cursor straight over the address history column family.
 */
package org.ralvizo.runtime.ledger;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;

import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.model.AccountInfo;
import org.ralvizo.api.model.AdaPot;
import org.ralvizo.api.model.AddressFirstSeen;
import org.ralvizo.api.model.AddressTx;
import org.ralvizo.api.model.AddressTxPage;
import org.ralvizo.api.model.DRepDistribution;
import org.ralvizo.api.model.DRepInfo;
import org.ralvizo.api.model.DelegatorStake;
import org.ralvizo.api.model.EpochNonce;
import org.ralvizo.api.model.GenesisInfo;
import org.ralvizo.api.model.GovProposal;
import org.ralvizo.api.model.GovVote;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.AssetAmount;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.chain.BlockCodec;
import org.ralvizo.runtime.chain.ChainStore;
import org.ralvizo.runtime.chain.SlotClock;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.db.RocksDbContext;
import org.ralvizo.runtime.genesis.GenesisConfig;
import org.ralvizo.ledgerstate.DefaultAccountStateStore;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.governance.GovernanceLedger;
import org.ralvizo.runtime.ledger.address.Bech32;
import org.ralvizo.runtime.ledger.address.Ids;
import org.ralvizo.runtime.ledger.tx.Script;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.utxo.UtxoStore;
import org.rocksdb.RocksIterator;

/**
 * Answers ledger reads from the ledger's stores and the genesis.
 */
public class LedgerQueryService implements LedgerQuery {
    private final GenesisConfig genesis;
    private final SlotClock clock;
    private final ChainStore chain;
    private final EpochNonceService nonces;
    private final UtxoStore utxos;
    private final RocksDbContext db;
    private final DefaultAccountStateStore accounts;
    /**
     * Volatile so a governance ledger set after construction is seen by reads on other threads.
     */
    private volatile GovernanceLedger governance;

    /** accounts is null when account state is off. */
    public LedgerQueryService(GenesisConfig genesis, SlotClock clock, ChainStore chain, EpochNonceService nonces,
                              UtxoStore utxos, RocksDbContext db, DefaultAccountStateStore accounts) {
        this.genesis = genesis;
        this.clock = clock;
        this.chain = chain;
        this.nonces = nonces;
        this.utxos = utxos;
        this.db = db;
        this.accounts = accounts;
    }

    @Override
    public int getCurrentEpoch() {
        // The tip's slot decides the epoch; with no blocks stored the current wall-clock slot is
        // used instead.
        return chain.tip().map(b -> clock.epochOf(b.slot())).orElseGet(() -> clock.epochOf(clock.currentSlot()));
    }

    @Override
    public GenesisInfo getGenesis() {
        // Clock values are milliseconds, converted here to seconds: the system start by integer
        // division, the slot length as a fraction.
        return new GenesisInfo(genesis.activeSlotsCoeff(), genesis.updateQuorum(),
                genesis.maxLovelaceSupply().toString(), genesis.networkMagic(), genesis.epochLength(),
                clock.systemStartMillis() / 1000, genesis.slotsPerKesPeriod(), clock.slotLengthMillis() / 1000.0,
                genesis.maxKesEvolutions(), genesis.securityParam());
    }

    /** As tracked per epoch, else those of the genesis files; empty for an epoch not reached. */
    @Override
    public Optional<ProtocolParams> getProtocolParameters(int epoch) {
        // Negative and future epochs give empty, so they are never filled in from genesis.
        if (epoch < 0 || epoch > getCurrentEpoch()) {
            return Optional.empty();
        }
        return Optional.of(paramsOf(epoch));
    }

    /** The parameters of the current epoch. */
    public ProtocolParams currentParams() {
        return paramsOf(getCurrentEpoch());
    }

    private ProtocolParams paramsOf(int epoch) {
        // Parameters stored for the epoch win; an epoch without a stored record falls back to the
        // genesis file read for that epoch.
        return accounts == null ? genesisParams(epoch) : accounts.epochData(null, epoch, "params",
                ProtocolParams.class).orElseGet(() -> genesisParams(epoch));
    }

    /** Serves the governance reads from this ledger. */
    public void setGovernance(GovernanceLedger governance) {
        this.governance = governance;
    }

    private GovernanceLedger governance() {
        if (governance == null) {
            throw new UnsupportedOperationException("governance is not tracked (yano.governance.enabled)");
        }
        return governance;
    }

    private static <T> List<T> page(List<T> items, int page, int count, boolean desc) {
        // Pages are 1-based and a page below 1 counts as 1; desc reverses a copy of the whole list
        // before slicing. Example: 25 items, page 3, count 10 skips 20 and returns the last 5.
        List<T> list = new ArrayList<>(items);
        if (desc) {
            Collections.reverse(list);
        }
        return list.stream().skip((long) (Math.max(1, page) - 1) * count).limit(count).toList();
    }

    @Override
    public List<DRepInfo> listDReps(String status, int page, int count, boolean desc) {
        // A null status keeps all entries; otherwise the match is exact and case-sensitive.
        return page(governance().dreps(getCurrentEpoch()).stream()
                .filter(d -> status == null || d.status().equals(status)).toList(), page, count, desc);
    }

    @Override
    public Optional<DRepInfo> getDRep(String drepId) {
        return governance().drep(drepId, getCurrentEpoch());
    }

    @Override
    public Optional<DRepDistribution> getDRepDistribution(String drepId, int epoch) {
        return governance().distribution(drepId, epoch);
    }

    @Override
    public List<GovProposal> listProposals(String status, Integer epoch, int page, int count, boolean desc) {
        // Both filters are optional: a null status or null epoch skips that check.
        return page(governance().proposals().stream().filter(p -> status == null || p.status().equals(status))
                .filter(p -> epoch == null || p.proposedEpoch() == epoch).toList(), page, count, desc);
    }

    @Override
    public Optional<GovProposal> getProposal(String txHash, int certIndex) {
        return governance().proposal(txHash, certIndex);
    }

    @Override
    public List<GovVote> getProposalVotes(String txHash, int certIndex, int page, int count, boolean desc) {
        return page(governance().votes(txHash, certIndex), page, count, desc);
    }

    public ProtocolParams genesisParams(int epoch) {
        return ProtocolParamsReader.read(genesis.protocolParams(), epoch);
    }

    @Override
    public Optional<AdaPot> getAdaPot(int epoch) {
        return accounts == null ? Optional.empty() : accounts.epochData(null, epoch, "adapot", AdaPot.class);
    }

    @Override
    public List<AdaPot> listAdaPots(int from, int to, int page, int count, boolean desc) {
        List<AdaPot> pots = new ArrayList<>();
        // The range is clipped to epoch 0 and the current epoch, and epochs with no stored pot are
        // skipped rather than padded.
        int last = Math.min(to, getCurrentEpoch());
        for (int e = Math.max(0, from); e <= last; e++) {
            getAdaPot(e).ifPresent(pots::add);
        }
        return page(pots, page, count, desc);
    }

    @Override
    public Optional<EpochNonce> getCurrentEpochNonce() {
        // Empty on an empty chain, unlike getCurrentEpoch, which falls back to the clock.
        return chain.tip().map(t -> {
            int epoch = clock.epochOf(t.slot());
            return new EpochNonce(epoch, nonces.nonce(epoch));
        });
    }

    @Override
    public List<Utxo> getUtxosByAddress(String address, int page, int count, boolean desc) {
        return utxos.getUtxosByAddress(address, page, count, desc);
    }

    @Override
    public Optional<Utxo> getUtxo(Outpoint outpoint) {
        return utxos.getUtxo(outpoint);
    }

    @Override
    public List<Utxo> getTxOutputs(String txHash) {
        // The transaction is located by hash, its block re-read and decoded, and the transaction
        // at its index decoded again.
        Optional<Tx> tx = chain.txLocation(txHash).flatMap(loc -> chain.rawBlock(loc.blockNumber())
                .map(raw -> Tx.decode(BlockCodec.decode(raw).txs().get(loc.index()))));
        if (tx.isEmpty()) {
            return List.of();
        }
        // A failed script's transaction creates only its collateral return, at the index after its outputs.
        int outputs = tx.get().body().outputs().size();
        int first = tx.get().valid() ? 0 : outputs;
        // Example: three outputs. A valid transaction scans indexes 0 to 2; an invalid one scans
        // only index 3 when it has a collateral return, else nothing.
        int end = tx.get().valid() ? outputs : tx.get().body().collateralReturn() == null ? first : first + 1;
        List<Utxo> list = new ArrayList<>();
        for (int i = first; i < end; i++) {
            // Outputs the UTXO store no longer returns are left out, so the list can be shorter
            // than the range.
            utxos.getUtxo(new Outpoint(txHash, i)).ifPresent(list::add);
        }
        return list;
    }

    @Override
    public Optional<byte[]> getScript(String scriptHash) {
        return utxos.getScript(scriptHash).map(Script::bytes);
    }

    @Override
    public List<AssetAmount> getAddressBalance(String address) {
        BigInteger lovelace = BigInteger.ZERO;
        Map<String, BigInteger> assets = new TreeMap<>();
        // Pages of 100 are read until a short page; an address with exactly 200 UTXOs costs one
        // extra empty read.
        for (int page = 1; ; page++) {
            List<Utxo> list = utxos.getUtxosByAddress(address, page, 100, false);
            for (Utxo u : list) {
                lovelace = lovelace.add(u.lovelace());
                // Quantities of the same unit from different UTXOs are summed.
                u.assets().forEach(a -> assets.merge(a.unit(), a.quantity(), BigInteger::add));
            }
            if (list.size() < 100) {
                break;
            }
        }
        // Lovelace always comes first, even when zero, followed by the assets in unit order from
        // the TreeMap.
        List<AssetAmount> balance = new ArrayList<>(List.of(new AssetAmount("lovelace", lovelace)));
        assets.forEach((unit, quantity) -> balance.add(new AssetAmount(unit, quantity)));
        return balance;
    }

    @Override
    public AddressTxPage getAddressTransactions(String address, int limit, int offset, String cursor, boolean desc) {
        // Keys are the address prefix, an 8-byte block number and a 2-byte transaction index;
        // values are a 32-byte transaction hash then an 8-byte slot, as LedgerState writes them.
        byte[] prefix = UtxoStore.addressPrefix(Address.parse(address).bytes());
        List<AddressTx> txs = new ArrayList<>();
        String next = null;
        try (RocksIterator it = db.iterator(LedgerState.ADDRESS_TXS)) {
            if (cursor != null) {
                // The cursor is the hex of a key's part after the prefix, as returned in next; the
                // seek lands on it or on its neighbour in the scan direction.
                byte[] from = Keys.concat(prefix, Keys.hex(cursor));
                if (desc) {
                    it.seekForPrev(from);
                } else {
                    it.seek(from);
                }
                // An existing cursor key was already returned on the previous page, so it is
                // stepped over.
                if (it.isValid() && Arrays.equals(it.key(), from)) {
                    RocksDbContext.step(it, desc);
                }
            } else if (desc) {
                // Eleven 0xff bytes sort after every 10-byte suffix under this prefix, so
                // seekForPrev lands on the address's newest entry.
                it.seekForPrev(Keys.concat(prefix, new byte[] {-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1}));
            } else {
                it.seek(prefix);
            }
            // offset is ignored once a cursor is given, because the cursor already fixes the
            // position.
            int skip = cursor == null ? offset : 0;
            for (; it.isValid() && Keys.startsWith(it.key(), prefix) && txs.size() < limit; RocksDbContext.step(it, desc)) {
                if (skip-- > 0) {
                    continue;
                }
                byte[] k = it.key();
                byte[] v = it.value();
                long block = Keys.u64(k, prefix.length);
                // The index is two big-endian bytes after the block number.
                int index = ((k[prefix.length + 8] & 0xff) << 8) | (k[prefix.length + 9] & 0xff);
                long slot = Keys.u64(v, 32);
                txs.add(new AddressTx(Keys.hex(Arrays.copyOf(v, 32)), block, clock.slotTime(slot), slot, index));
                // next always holds the suffix of the last entry added, ready to resume after it.
                next = Keys.hex(Arrays.copyOfRange(k, prefix.length, k.length));
            }
            // When no entry of this address remains in the scan direction there is no further
            // page, so next becomes null.
            if (!(it.isValid() && Keys.startsWith(it.key(), prefix))) {
                next = null;
            }
        }
        return new AddressTxPage(txs, next);
    }

    @Override
    public Optional<AddressFirstSeen> getAddressFirstSeen(String address) {
        byte[] value = db.get(LedgerState.ADDRESS_FIRST_SEEN, Address.parse(address).bytes());
        return Optional.ofNullable(value).map(v -> Json.read(v, AddressFirstSeen.class));
    }

    @Override
    public Optional<BigInteger> getTotalActiveStake(int epoch) {
        // The total is kept as a decimal string; a malformed one makes the BigInteger constructor
        // throw NumberFormatException.
        return accounts == null ? Optional.empty()
                : accounts.epochData(null, epoch, "total_stake", String.class).map(BigInteger::new);
    }

    @Override
    public Optional<BigInteger> getPoolActiveStake(int epoch, String poolId) {
        return accounts == null ? Optional.empty() : accounts.poolStake(epoch, poolHash(poolId));
    }

    @Override
    public List<DelegatorStake> getPoolDelegators(int epoch, String poolId, int page, int count, boolean desc) {
        if (accounts == null) {
            return List.of();
        }
        String pool = poolHash(poolId);
        List<DelegatorStake> list = new ArrayList<>();
        // The snapshot maps each credential to an entry whose element 1 is compared with the pool
        // hash and whose element 0 becomes the stake text.
        accounts.stakeSnapshot(epoch).forEach((credential, entry) -> {
            if (pool.equals(entry[1])) {
                // Delegators are shown as reward addresses, using networkId from the genesis.
                list.add(new DelegatorStake(Address.reward(credential, genesis.networkId()).toBech32(), entry[0].toString()));
            }
        });
        return page(list, page, count, desc);
    }

    @Override
    public Optional<AccountInfo> getAccount(String stakeAddress) {
        Address address = Address.parse(stakeAddress);
        // Only a pure stake address qualifies: it needs a stake part and no payment part.
        if (accounts == null || address.stake() == null || address.payment() != null) {
            return Optional.empty();
        }
        // The controlled amount adds the account's rewards to the stake held in UTXOs; the
        // registered flag is always true for a found account.
        return accounts.account(null, address.stake()).map(a -> new AccountInfo(stakeAddress, true,
                utxos.stakeBalance(address.stake()).add(a.rewards()).toString(), a.rewards().toString(),
                Long.toString(a.deposit()), a.pool() == null ? null : Ids.poolId(a.pool()), a.drep()));
    }

    /** A pool key hash (hex) from a pool1… id or hex. */
    static String poolHash(String poolId) {
        // A pool1 bech32 id is decoded to its data bytes and hex-encoded; any other input is taken
        // as hex and lowercased.
        return poolId.startsWith("pool1") ? Keys.hex(Bech32.decode(poolId).data()) : poolId.toLowerCase();
    }
}
