/*
 * Read-only queries over the ledger state: epochs, genesis and protocol parameters, ada pots and
 * nonces, UTxOs and balances, address history, stake snapshots, accounts and governance. Single
 * lookups return Optional, empty when nothing matches. Most list queries take page, count and desc
 * to pick one page of results and its order. Epoch arguments on stake and voting-power queries
 * select the snapshot belonging to that epoch.
 */
package org.ralvizo.api;

import java.math.BigInteger;
import java.util.List;
import java.util.Optional;

import org.ralvizo.api.model.AccountInfo;
import org.ralvizo.api.model.AdaPot;
import org.ralvizo.api.model.AddressFirstSeen;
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

/**
 * Read side of the ledger state.
 */
public interface LedgerQuery {
    /** The epoch of the tip, or of the wall clock before the first block. */
    int getCurrentEpoch();

    GenesisInfo getGenesis();

    /** Empty for an epoch not reached yet. */
    Optional<ProtocolParams> getProtocolParameters(int epoch);

    /**
     * One epoch's pot; empty when none is known for it.
     */
    Optional<AdaPot> getAdaPot(int epoch);

    /** The known pots of epochs from..to (inclusive); page counts from 1. */
    List<AdaPot> listAdaPots(int from, int to, int page, int count, boolean desc);

    /** Empty before the chain has a tip. */
    Optional<EpochNonce> getCurrentEpochNonce();

    /** Unspent outputs at a bech32 (or Byron base58) address, oldest first unless desc; page from 1. */
    List<Utxo> getUtxosByAddress(String address, int page, int count, boolean desc);

    /** The output if unspent, or spent but still within the rollback window. */
    Optional<Utxo> getUtxo(Outpoint outpoint);

    /** The outputs a transaction on the chain created, spent or not (within the window). */
    List<Utxo> getTxOutputs(String txHash);

    /** Script bytes by script hash (hex), from witnesses and reference scripts seen on chain. */
    Optional<byte[]> getScript(String scriptHash);

    /** The sum of the address's unspent outputs, lovelace (unit "lovelace") first. */
    List<AssetAmount> getAddressBalance(String address);

    /**
     * Transactions that spent from or paid to the address, by block order; cursor (from a previous
     * page's next_cursor) continues after that page, else offset skips.
     */
    AddressTxPage getAddressTransactions(String address, int limit, int offset, String cursor, boolean desc);

    /** Empty when unknown, or when first-seen tracking (yano.address-first-seen.enabled) is off. */
    Optional<AddressFirstSeen> getAddressFirstSeen(String address);

    /** Total stake in the snapshot of epoch (taken at its start); empty if there is none. */
    Optional<BigInteger> getTotalActiveStake(int epoch);

    /** A pool's stake in the snapshot of epoch; poolId is pool1… or hex. */
    Optional<BigInteger> getPoolActiveStake(int epoch, String poolId);

    /**
     * Delegators of a pool in the snapshot of epoch, returned one page of count entries at a time
     * in the order desc selects.
     */
    List<DelegatorStake> getPoolDelegators(int epoch, String poolId, int page, int count, boolean desc);

    /** A stake account by its stake address; empty when never registered or unknown. */
    Optional<AccountInfo> getAccount(String stakeAddress);

    // Governance reads throw UnsupportedOperationException when governance is not tracked
    // (yano.governance.enabled).

    /** DReps, optionally of one status (active, inactive, retired); page from 1. */
    List<DRepInfo> listDReps(String status, int page, int count, boolean desc);

    /** A DRep by drep1… / drep_script1… id or key hash hex. */
    Optional<DRepInfo> getDRep(String drepId);

    /** A DRep's voting power in the snapshot of epoch; empty before that epoch began. */
    Optional<DRepDistribution> getDRepDistribution(String drepId, int epoch);

    /** Proposals, optionally of one status (active, expired) and proposed in one epoch. */
    List<GovProposal> listProposals(String status, Integer epoch, int page, int count, boolean desc);

    /**
     * A proposal is identified by the transaction that made it together with its certIndex within
     * that transaction.
     */
    Optional<GovProposal> getProposal(String txHash, int certIndex);

    /**
     * Votes cast on the proposal named by txHash and certIndex, one page of count at a time.
     */
    List<GovVote> getProposalVotes(String txHash, int certIndex, int page, int count, boolean desc);
}
