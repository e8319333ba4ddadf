package org.ralvizo.runtime.chain;

import java.util.List;

/**
 * A block to apply: its metadata, its CBOR as produced or received, and its transactions, each as
 * a whole transaction {@code [body, witnesses, valid, auxiliary data]} made of the block's raw
 * pieces (so every transaction hash is that of its body bytes as they came).
 */
public record Block(StoredBlock meta, byte[] raw, List<byte[]> txs) {}
