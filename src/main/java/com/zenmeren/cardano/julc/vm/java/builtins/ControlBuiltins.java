package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.util.List;

/**
 * Control flow builtin implementations.
 */
public final class ControlBuiltins {
    private ControlBuiltins() {}

    public static CekValue ifThenElse(List<CekValue> args) {
        // Only the condition is checked; both branches arrive already evaluated, the selected
        // one is returned untouched and the other dropped.
        boolean cond = BuiltinHelper.asBool(args.get(0), "IfThenElse");
        return cond ? args.get(1) : args.get(2);
    }

    public static CekValue chooseUnit(List<CekValue> args) {
        // The first argument must be unit, so a non-unit value fails before the second is
        // returned.
        BuiltinHelper.checkUnit(args.get(0), "ChooseUnit");
        return args.get(1);
    }

    public static CekValue trace(List<CekValue> args) {
        // The machine has already recorded the message; return the second arg.
        return args.get(1);
    }
}
