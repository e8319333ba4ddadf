/*
 * Anchors app-chain commitments on the Cardano L1 and tracks whether they landed. submit derives
 * the key's enterprise address and gathers enough plain-ada inputs from it. It then builds a
 * self-payment whose change returns to that address and whose auxiliary data carries the
 * commitment, and hands the signed bytes to the TxGateway. confirmedSlot and tip only read the
 * ledger and chain, so they can be polled at any time after submit.
 */
package org.ralvizo.runtime.appchain;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;

import org.ralvizo.api.ChainQuery;
import org.ralvizo.api.LedgerQuery;
import org.ralvizo.api.TxGateway;
import org.ralvizo.api.appchain.AppChainGateway.L1Baseline;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.cbor.CborWriter;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.db.Keys;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.tx.TxBuilder;
import org.ralvizo.runtime.ledger.tx.Value;

/**
 * Puts anchor commitments on L1: a payment from a key's enterprise address back to itself that
 * carries the commitment as CIP-20 message metadata (label 674), submitted through the node's
 * TxGateway; confirmed once the ledger knows the transaction's outputs.
 */
public final class L1Anchoring {
    static final long METADATA_LABEL = 674;
    /**
     * submit stops gathering inputs once they total 2 ada (2,000,000 lovelace) and refuses to
     * build the transaction below that.
     */
    private static final BigInteger MIN_INPUT = BigInteger.valueOf(2_000_000);

    private final TxGateway txGateway;
    private final LedgerQuery ledger;
    private final ChainQuery chain;
    private final int networkId;

    public L1Anchoring(TxGateway txGateway, LedgerQuery ledger, ChainQuery chain, int networkId) {
        this.txGateway = txGateway;
        this.ledger = ledger;
        this.chain = chain;
        this.networkId = networkId;
    }

    /**
     * Builds, signs and submits the anchor transaction with the key's plain-ada UTXOs; returns its
     * hash. Throws IllegalStateException when they hold under 2 ada, or the node refuses the tx.
     */
    public String submit(byte[] seed, String chainId, long height, byte[] commitment) {
        // The payment credential is the Blake2b-224 hash of the Ed25519 public key derived from
        // the seed, so the same seed that signs the transaction also owns the funds it spends.
        Address address = Address.enterprise(Credential.key(Blake2b.hash224(Ed25519.publicKey(seed))), networkId);
        // Fee coefficients come from the current epoch's protocol parameters; until the ledger has
        // them, submit fails.
        ProtocolParams params = ledger.getProtocolParameters(ledger.getCurrentEpoch())
                .orElseThrow(() -> new IllegalStateException("no protocol parameters yet"));
        TxBuilder builder = new TxBuilder(params.minFeeA(), params.minFeeB());
        BigInteger total = BigInteger.ZERO;
        // Example: plain UTXOs of 1.5 and 1 ada plus one holding a token. The token one is
        // skipped, the first brings the total to 1.5 ada, the second to 2.5 ada, and the next pass
        // stops. Only the UTXOs this single query returns are considered.
        for (Utxo utxo : ledger.getUtxosByAddress(address.toBech32(), 1, 100, false)) {
            if (total.compareTo(MIN_INPUT) >= 0) {
                break;
            }
            if (utxo.assets().isEmpty()) {
                builder.input(utxo.outpoint(), new Value(utxo.lovelace(), Map.of()));
                total = total.add(utxo.lovelace());
            }
        }
        if (total.compareTo(MIN_INPUT) < 0) {
            throw new IllegalStateException("the anchor key's address " + address.toBech32()
                    + " holds less than 2 ada in plain UTXOs");
        }
        // Change goes back to the same address, so apart from the fee the funds stay with the key.
        byte[] tx = builder.change(address).auxiliaryData(metadata(chainId, height, commitment)).signer(seed).build();
        try {
            return txGateway.submitTransaction(tx);
        } catch (IllegalArgumentException e) {
            throw new IllegalStateException("the node refused the anchor transaction: " + e.getMessage(), e);
        }
    }

    /** The slot of the transaction's block once the ledger has it. */
    public OptionalLong confirmedSlot(String txHash) {
        List<Utxo> outputs = ledger.getTxOutputs(txHash);
        // No outputs means the ledger has not seen the transaction yet. All outputs of one
        // transaction share its block's slot, so the first is enough.
        return outputs.isEmpty() ? OptionalLong.empty() : OptionalLong.of(outputs.get(0).slot());
    }

    /** The L1 tip (slot 0 and no hash before the first block). */
    public L1Baseline tip() {
        return chain.getTip().map(t -> new L1Baseline(t.slot(), t.hash())).orElse(new L1Baseline(0, null));
    }

    /** {674: {"msg": ["yano app-chain anchor", chainId, "height N", commitment hex]}}. */
    static byte[] metadata(String chainId, long height, byte[] commitment) {
        // The outer CBOR map has the single key 674. Its value maps msg to the four-string array,
        // with the commitment written as hex.
        return new CborWriter().map(1).integer(METADATA_LABEL).map(1).text("msg").array(4)
                .text("yano app-chain anchor").text(chainId).text("height " + height).text(Keys.hex(commitment))
                .toBytes();
    }
}
