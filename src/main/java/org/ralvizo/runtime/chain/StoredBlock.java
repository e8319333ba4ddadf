package org.ralvizo.runtime.chain;

import java.util.List;

/**
 * What the chain store keeps about a block beside its raw bytes; hashes are hex, prevHash is null
 * for the first block, size is the CBOR length, issuer the hash of the issuer's key (its pool id).
 */
public record StoredBlock(long number, long slot, String hash, String prevHash, int size,
                          List<String> txHashes, String issuer) {}
