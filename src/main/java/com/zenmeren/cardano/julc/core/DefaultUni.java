/*
 * Describes constant types as value records. The atomic types are shared as constants, while list
 * and pair types are composed from their element types.
 */
package com.zenmeren.cardano.julc.core;

/**
 * Types of Plutus Core constants.
 */
public sealed interface DefaultUni {
    record IntegerType() implements DefaultUni {}

    record ByteStringType() implements DefaultUni {}

    record StringType() implements DefaultUni {}

    record UnitType() implements DefaultUni {}

    record BoolType() implements DefaultUni {}

    record DataType() implements DefaultUni {}

    record ListOf(DefaultUni elem) implements DefaultUni {}

    record PairOf(DefaultUni first, DefaultUni second) implements DefaultUni {}

    /**
     * These instances are for convenience only. Component-less records compare by value, so a
     * freshly built IntegerType still equals INTEGER.
     */
    DefaultUni INTEGER = new IntegerType();
    DefaultUni BYTESTRING = new ByteStringType();
    DefaultUni STRING = new StringType();
    DefaultUni UNIT = new UnitType();
    DefaultUni BOOL = new BoolType();
    DefaultUni DATA = new DataType();
}
