/*
 * Implements the builtins over typed list constants: choosing on emptiness, consing, taking head
 * and tail, and testing for empty. Lists are read with asListConst and rebuilt with mkList under
 * the input list's element type, so results keep that type. headList and tailList share nonEmpty,
 * which turns an empty list into a BuiltinException.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.util.ArrayList;
import java.util.List;

import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asConstant;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asListConst;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBool;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkList;

/**
 * List builtin implementations.
 */
public final class ListBuiltins {
    private ListBuiltins() {}

    /** ChooseList(xs, ifEmpty, ifNonEmpty). */
    public static CekValue chooseList(List<CekValue> args) {
        // Returns the chosen branch argument as given; the list's element type plays no part.
        return asListConst(args.get(0), "ChooseList").values().isEmpty() ? args.get(1) : args.get(2);
    }

    /** MkCons(x, xs): x must have the list's element type. */
    public static CekValue mkCons(List<CekValue> args) {
        Constant head = asConstant(args.get(0), "MkCons");
        var list = asListConst(args.get(1), "MkCons");
        // Types are compared with equals, so e.g. an integer head cannot join a Data list; an
        // empty list still carries its element type and is checked the same way.
        if (!head.type().equals(list.elemType())) throw new BuiltinException("MkCons: element type mismatch");
        // The values are copied into a new list sized for one more element, so the input list is
        // left unchanged.
        var values = new ArrayList<Constant>(list.values().size() + 1);
        values.add(head);
        values.addAll(list.values());
        return mkList(list.elemType(), values);
    }

    public static CekValue headList(List<CekValue> args) {
        return new CekValue.VCon(nonEmpty(args, "HeadList").values().get(0));
    }

    public static CekValue tailList(List<CekValue> args) {
        var list = nonEmpty(args, "TailList");
        // subList(1, size) drops the first element; for a one-element list this gives an empty
        // list of the same element type.
        return mkList(list.elemType(), list.values().subList(1, list.values().size()));
    }

    public static CekValue nullList(List<CekValue> args) {
        return mkBool(asListConst(args.get(0), "NullList").values().isEmpty());
    }

    private static Constant.ListConst nonEmpty(List<CekValue> args, String fn) {
        var list = asListConst(args.get(0), fn);
        if (list.values().isEmpty()) throw new BuiltinException(fn + ": empty list");
        return list;
    }
}
