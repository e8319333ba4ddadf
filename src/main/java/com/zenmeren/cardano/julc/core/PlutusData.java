/*
 * Defines the Data tree as a sealed set of records, which PlutusDataCbor encodes and decodes and
 * the cost model measures node by node.
 */
package com.zenmeren.cardano.julc.core;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

/**
 * The Plutus Data type shared by scripts, datums and redeemers.
 */
public sealed interface PlutusData {
    /**
     * The tag is a long. The CBOR codec picks a compact tag for 0-127 and the general form
     * otherwise.
     */
    record ConstrData(long tag, List<PlutusData> fields) implements PlutusData {}

    /**
     * Entries are a list, so their order and any duplicate keys are kept exactly as given.
     */
    record MapData(List<Entry> entries) implements PlutusData {}

    record ListData(List<PlutusData> items) implements PlutusData {}

    record IntData(BigInteger value) implements PlutusData {}

    /**
     * These overrides compare and hash by the bytes' content, because a record's default would use
     * the array reference.
     */
    record BytesData(byte[] value) implements PlutusData {
        @Override
        public boolean equals(Object o) {
            return o instanceof BytesData b && Arrays.equals(value, b.value);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(value);
        }
    }

    record Entry(PlutusData key, PlutusData value) {}
}
