/*
 * Extracts the first or second component of a pair constant, each validated by
 * BuiltinHelper.asPair under its builtin name.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.util.List;

/**
 * Pair builtin implementations.
 */
public final class PairBuiltins {
    private PairBuiltins() {}

    public static CekValue fstPair(List<CekValue> args) {
        var pair = BuiltinHelper.asPair(args.get(0), "FstPair");
        // The bare component is rewrapped as a machine value.
        return new CekValue.VCon(pair.first());
    }

    public static CekValue sndPair(List<CekValue> args) {
        var pair = BuiltinHelper.asPair(args.get(0), "SndPair");
        return new CekValue.VCon(pair.second());
    }
}
