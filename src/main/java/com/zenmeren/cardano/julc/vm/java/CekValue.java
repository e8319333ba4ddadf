/*
 * Defines the values the CEK machine produces: constants, closures that pair a body with its
 * environment, partly applied builtins, and constructor values.
 */
package com.zenmeren.cardano.julc.vm.java;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.DefaultFun;
import com.zenmeren.cardano.julc.core.Term;

import java.util.List;

/**
 * Values of the CEK machine.
 */
public sealed interface CekValue {
    record VCon(Constant constant) implements CekValue {}

    record VDelay(Term body, Env env) implements CekValue {}

    record VLam(Term body, Env env) implements CekValue {}

    /** A builtin still waiting for {@code forcesLeft} forces and then for more arguments. */
    record VBuiltin(DefaultFun fun, int forcesLeft, List<CekValue> args) implements CekValue {}

    record VConstr(long tag, List<CekValue> fields) implements CekValue {}

    /** A persistent environment; de Bruijn index 1 is the innermost binding. */
    record Env(CekValue value, Env next) {
        /** The value at that index, or null when the variable is free. */
        public static CekValue lookup(Env env, int index) {
            // Counts down from index while walking the chain, so index 1 is this node and index 3
            // is two links out; an index past the end, or below 1, yields null.
            for (int i = index; env != null; i--, env = env.next) {
                if (i == 1) return env.value;
            }
            return null;
        }
    }
}
