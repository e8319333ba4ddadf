/*
 * Implements the DropList builtin by validating the count and list through BuiltinHelper and
 * producing a list constant with the same element type.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.util.List;

/**
 * Extended list builtin implementations.
 */
public final class ListExtBuiltins {
    private ListExtBuiltins() {}

    /** DropList(n, xs) → drop first n elements. n ≤ 0 returns xs, n ≥ length returns empty. */
    public static CekValue dropList(List<CekValue> args) {
        var n = BuiltinHelper.asInteger(args.get(0), "DropList");
        var list = BuiltinHelper.asListConst(args.get(1), "DropList");
        if (n.signum() <= 0) return args.get(1);
        // A positive n needing over 31 bits (e.g. 2^31) exceeds any list size, and this guard
        // keeps intValueExact below from throwing.
        if (n.bitLength() > 31) {
            return BuiltinHelper.mkList(list.elemType(), List.of());
        }
        int drop = n.intValueExact();
        if (drop >= list.values().size()) {
            return BuiltinHelper.mkList(list.elemType(), List.of());
        }
        // For example, dropping 2 from four elements keeps indices 2 and 3.
        return BuiltinHelper.mkList(list.elemType(),
                list.values().subList(drop, list.values().size()));
    }
}
