/*
 * Converts between machine values and the Java values that builtin implementations work on. Every
 * as-method first requires a VCon through asConstant, then a specific Constant kind, and otherwise
 * throws a BuiltinException whose message starts with the fn name. The mk-methods wrap a result
 * back into a VCon.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.DefaultUni;
import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.math.BigInteger;
import java.util.List;

/**
 * Unwraps and wraps builtin arguments; a wrong kind of argument throws a BuiltinException naming
 * the builtin.
 */
public final class BuiltinHelper {
    private BuiltinHelper() {}

    /**
     * Any closure, builtin or constructor value fails here, so the typed unwrappers below report
     * it as a non-constant rather than as the wrong type.
     */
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

    /**
     * Only the kind is checked, since unit carries no value to return.
     */
    public static void checkUnit(CekValue value, String fn) {
        if (!(asConstant(value, fn) instanceof Constant.UnitConst)) {
            throw new BuiltinException(fn + ": expected unit");
        }
    }

    /**
     * Integers are unbounded BigInteger values; callers that need int or long ranges check
     * bitLength themselves, as ByteStringBuiltins does.
     */
    public static BigInteger asInteger(CekValue value, String fn) {
        if (asConstant(value, fn) instanceof Constant.IntegerConst i) {
            return i.value();
        }
        throw new BuiltinException(fn + ": expected an integer");
    }

    public static byte[] asByteString(CekValue value, String fn) {
        if (asConstant(value, fn) instanceof Constant.ByteStringConst b) {
            return b.value();
        }
        throw new BuiltinException(fn + ": expected a bytestring");
    }

    public static String asString(CekValue value, String fn) {
        if (asConstant(value, fn) instanceof Constant.StringConst s) {
            return s.value();
        }
        throw new BuiltinException(fn + ": expected a string");
    }

    public static PlutusData asData(CekValue value, String fn) {
        if (asConstant(value, fn) instanceof Constant.DataConst d) {
            return d.value();
        }
        throw new BuiltinException(fn + ": expected data");
    }

    /** A list whose elements are all of the given type. */
    public static Constant.ListConst asListOf(CekValue value, DefaultUni elemType, String fn) {
        var list = asListConst(value, fn);
        // Element types are compared with equals, so a list whose element type differs fails here
        // instead of being read.
        if (!list.elemType().equals(elemType)) {
            throw new BuiltinException(fn + ": wrong list element type");
        }
        return list;
    }

    public static Constant.ListConst asListConst(CekValue value, String fn) {
        // Accepts a list of any element type; asListOf adds the element type check.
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

    public static CekValue mkInteger(BigInteger value) {
        return new CekValue.VCon(new Constant.IntegerConst(value));
    }

    public static CekValue mkBytes(byte[] value) {
        return new CekValue.VCon(new Constant.ByteStringConst(value));
    }

    public static CekValue mkString(String value) {
        return new CekValue.VCon(new Constant.StringConst(value));
    }

    public static CekValue mkBool(boolean value) {
        return new CekValue.VCon(new Constant.BoolConst(value));
    }

    public static CekValue mkData(PlutusData value) {
        return new CekValue.VCon(new Constant.DataConst(value));
    }

    /**
     * The element type is stored as given; the values are not checked against it here.
     */
    public static CekValue mkList(DefaultUni elemType, List<Constant> values) {
        return new CekValue.VCon(new Constant.ListConst(elemType, values));
    }
}
