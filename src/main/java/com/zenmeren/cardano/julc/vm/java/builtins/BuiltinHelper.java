package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.DefaultUni;
import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.math.BigInteger;
import java.util.List;

/**
 * Unwraps and wraps builtin arguments; a wrong kind of argument throws a BuiltinException naming
 * the builtin.
 */
public final class BuiltinHelper {
    private BuiltinHelper() {}

    public static Constant asConstant(CekValue value, String fn) {
        if (value instanceof CekValue.VCon con) {
            return con.constant();
        }
        throw new BuiltinException(fn + ": expected a constant argument");
    }

    public static boolean asBool(CekValue value, String fn) {
        if (asConstant(value, fn) instanceof Constant.BoolConst b) {
            return b.value();
        }
        throw new BuiltinException(fn + ": expected a bool");
    }

    public static void checkUnit(CekValue value, String fn) {
        if (!(asConstant(value, fn) instanceof Constant.UnitConst)) {
            throw new BuiltinException(fn + ": expected unit");
        }
    }

    public static BigInteger asInteger(CekValue value, String fn) {
        if (asConstant(value, fn) instanceof Constant.IntegerConst i) {
            return i.value();
        }
        throw new BuiltinException(fn + ": expected an integer");
    }

    public static Constant.ListConst asListConst(CekValue value, String fn) {
        if (asConstant(value, fn) instanceof Constant.ListConst l) {
            return l;
        }
        throw new BuiltinException(fn + ": expected a list");
    }

    public static Constant.PairConst asPair(CekValue value, String fn) {
        if (asConstant(value, fn) instanceof Constant.PairConst p) {
            return p;
        }
        throw new BuiltinException(fn + ": expected a pair");
    }

    public static CekValue mkList(DefaultUni elemType, List<Constant> values) {
        return new CekValue.VCon(new Constant.ListConst(elemType, values));
    }
}
