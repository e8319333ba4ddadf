/*
 * Builds, signs and submits payments from the faucet key for devnet funding requests. The
 * constructor derives the key seed and its enterprise address once. fundAddress validates the
 * request, takes an input from unspent(), builds the transaction with the current fee parameters
 * and submits it; being synchronized, it keeps two fundings from picking inputs at the same time.
 * unspent() merges the outputs on chain with the faucet outputs of pending transactions and drops
 * those already spent in the mempool, which lets consecutive fundings chain through pending
 * change.
 */
package org.ralvizo.runtime.devnet;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.ralvizo.api.model.FundResult;
import org.ralvizo.api.model.FundingRequest;
import org.ralvizo.api.model.ProtocolParams;
import org.ralvizo.api.utxo.model.Outpoint;
import org.ralvizo.api.utxo.model.Utxo;
import org.ralvizo.runtime.assembly.DevnetKeys;
import org.ralvizo.runtime.assembly.Yano;
import org.ralvizo.runtime.crypto.Blake2b;
import org.ralvizo.runtime.crypto.Ed25519;
import org.ralvizo.runtime.devnet.spi.DevnetFundingAccess;
import org.ralvizo.runtime.ledger.address.Address;
import org.ralvizo.runtime.ledger.address.Credential;
import org.ralvizo.runtime.ledger.tx.Tx;
import org.ralvizo.runtime.ledger.tx.TxBuilder;
import org.ralvizo.runtime.ledger.tx.Value;
import org.ralvizo.runtime.mempool.Mempool;

/**
 * Pays from the devnet faucet key (faucet.skey beside the shelley genesis; its enterprise address
 * holds the genesis funds) with signed transactions through the node's submit path. Fundings in a
 * row need no block between them: each spends the faucet's largest output that no pending
 * transaction spends, which may be the change of a pending funding.
 */
final class DevnetFaucet implements DevnetFundingAccess {
    private final Yano yano;
    private final Mempool mempool;
    /**
     * Null when the genesis has no faucet key. address is then null too, and every funding that
     * passes the request checks fails with IllegalStateException.
     */
    private final byte[] seed;
    private final String address;

    DevnetFaucet(Yano yano, Mempool mempool) {
        this.yano = yano;
        this.mempool = mempool;
        this.seed = DevnetKeys.seed(yano.genesis(), "faucet.skey");
        // The address is the enterprise address for the Blake2b-224 hash of the Ed25519 public
        // key, on the network of the genesis.
        this.address = seed == null ? null : Address.enterprise(Credential.key(Blake2b.hash224(Ed25519.publicKey(seed))),
                yano.genesis().networkId()).toString();
    }

    /**
     * @throws IllegalArgumentException for a bad address or amount, or when the node refuses the payment
     * @throws IllegalStateException when there is no faucet key or it cannot pay
     */
    @Override
    public synchronized FundResult fundAddress(String to, long amountLovelace) {
        if (amountLovelace <= 0) {
            throw new IllegalArgumentException("the amount must be positive");
        }
        Address target;
        try {
            target = Address.parse(to);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("bad address: " + e.getMessage());
        }
        // Detected through the text form of the parsed address, so a stake address is refused even
        // though it parses.
        if (target.toString().startsWith("stake")) {
            throw new IllegalArgumentException("a stake address cannot be funded");
        }
        // Checked after the request checks, so a bad request is reported as such even on a node
        // without a key.
        if (seed == null) {
            throw new IllegalStateException("no faucet.skey beside the shelley genesis");
        }
        // Comparing by lovelace picks the largest output. Only this one input is spent, so the
        // payment and the fee must both come out of it.
        Utxo input = unspent().stream().max(Comparator.comparing(Utxo::lovelace))
                .orElseThrow(() -> new IllegalStateException("the faucet has no unspent output"));
        ProtocolParams params = yano.currentParams();
        // Fee coefficients come from the current protocol parameters. The rest of the input goes
        // back to the faucet address as change, which becomes a candidate input for the next
        // funding.
        byte[] tx = new TxBuilder(params.minFeeA(), params.minFeeB())
                .input(input.outpoint(), new Value(input.lovelace(), Map.of()))
                .output(target, Value.lovelace(amountLovelace)).change(Address.parse(address)).signer(seed).build();
        return new FundResult(to, amountLovelace, yano.txService().submit(tx, "devnet-faucet"));
    }

    @Override
    public List<FundResult> fundAddresses(List<FundingRequest> requests) {
        // Requests run one at a time; a failure throws and stops the remaining ones, while the
        // earlier ones stay submitted.
        return requests.stream().map(r -> fundAddress(r.address(), r.amountLovelace())).toList();
    }

    /** The faucet's ada-only outputs, on chain or made by pending transactions, that nothing pending spends. */
    private List<Utxo> unspent() {
        List<Utxo> outputs = new ArrayList<>(yano.utxoState().getUtxosByAddress(address, 1, 100, true));
        for (Tx tx : mempool.pending()) {
            for (int i = 0; i < tx.body().outputs().size(); i++) {
                // Only pending outputs paid to the faucet address are added, such as the change of
                // a funding that is not yet in a block.
                mempool.pendingOutput(new Outpoint(tx.hash(), i)).filter(u -> u.address().equals(address))
                        .ifPresent(outputs::add);
            }
        }
        // Outputs carrying other assets are left out because the builder is given an ada-only
        // value for the input. Outputs spent by pending transactions are dropped so that a funding
        // does not pick an input a pending one already spends.
        return outputs.stream().filter(u -> (u.assets() == null || u.assets().isEmpty())
                && !mempool.isSpentInMempool(u.outpoint())).toList();
    }
}
