/*
 * Models the constant values a Plutus Core term can carry, as records of a sealed interface. Each
 * record reports its DefaultUni type so the decoder and the cost model can switch over them
 * exhaustively. Lists and pairs compute their type from their contents.
 */
package com.zenmeren.cardano.julc.core;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

/**
 * A Plutus Core constant; each knows its type.
 */
public sealed interface Constant {
    DefaultUni type();

    record IntegerConst(BigInteger value) implements Constant {
        public DefaultUni type() {
            return DefaultUni.INTEGER;
        }
    }

    /**
     * A record compares array components by reference. The overrides below make two constants
     * holding the same bytes equal and give them the same hash.
     */
    record ByteStringConst(byte[] value) implements Constant {
        public DefaultUni type() {
            return DefaultUni.BYTESTRING;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof ByteStringConst b && Arrays.equals(value, b.value);
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(value);
        }
    }

    record StringConst(String value) implements Constant {
        public DefaultUni type() {
            return DefaultUni.STRING;
        }
    }

    record UnitConst() implements Constant {
        public DefaultUni type() {
            return DefaultUni.UNIT;
        }
    }

    record BoolConst(boolean value) implements Constant {
        public DefaultUni type() {
            return DefaultUni.BOOL;
        }
    }

    /**
     * The element type is stored separately from the values, so an empty list still has a type.
     */
    record ListConst(DefaultUni elemType, List<Constant> values) implements Constant {
        public DefaultUni type() {
            return new DefaultUni.ListOf(elemType);
        }
    }

    /**
     * The pair's type is rebuilt from its two components on every call rather than stored.
     */
    record PairConst(Constant first, Constant second) implements Constant {
        public DefaultUni type() {
            return new DefaultUni.PairOf(first.type(), second.type());
        }
    }

    record DataConst(PlutusData value) implements Constant {
        public DefaultUni type() {
            return DefaultUni.DATA;
        }
    }
}
