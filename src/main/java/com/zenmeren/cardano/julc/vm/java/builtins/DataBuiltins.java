/*
 * Implements the builtins that build, take apart, compare and serialise PlutusData values. The
 * constructing methods read constants out of CekValues and wrap a new PlutusData with mkData. The
 * un… methods test which variant they were given, turn its contents back into list or pair
 * constants, and throw BuiltinException on any other variant. Every list of Data pairs uses the
 * shared PAIR element type, so the lists that mapData accepts and the lists unMapData and
 * mkNilPairData produce agree. dataList and constants convert between PlutusData lists and
 * DataConst lists, one direction each.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.DefaultUni;
import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.core.PlutusDataCbor;
import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.math.BigInteger;
import java.util.List;

import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asByteString;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asData;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asInteger;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asListOf;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.checkUnit;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBool;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBytes;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkData;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkInteger;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkList;

/**
 * Data builtin implementations.
 */
public final class DataBuiltins {
    /**
     * Element type of lists of Data pairs: asListOf checks map input against it and mkList tags
     * results with it, so both sides must use this same value.
     */
    private static final DefaultUni PAIR = new DefaultUni.PairOf(DefaultUni.DATA, DefaultUni.DATA);

    private DataBuiltins() {}

    /** ChooseData(d, ifConstr, ifMap, ifList, ifInt, ifBytes). */
    public static CekValue chooseData(List<CekValue> args) {
        // Returns one of the five branch arguments as given, chosen by position; e.g. an IntData
        // selects args.get(4). The switch is exhaustive with no default, so every PlutusData
        // variant maps to a branch.
        return args.get(switch (asData(args.get(0), "ChooseData")) {
            case PlutusData.ConstrData c -> 1;
            case PlutusData.MapData m -> 2;
            case PlutusData.ListData l -> 3;
            case PlutusData.IntData i -> 4;
            case PlutusData.BytesData b -> 5;
        });
    }

    public static CekValue constrData(List<CekValue> args) {
        BigInteger tag = asInteger(args.get(0), "ConstrData");
        // A bitLength above 63 means the tag does not fit a signed long, where longValue would
        // truncate it; e.g. 2^63 has bitLength 64 and is refused, while negative tags that fit
        // pass.
        if (tag.bitLength() > 63) throw new BuiltinException("ConstrData: tag out of range: " + tag);
        // The fields argument must be a list whose element type is Data; dataList unwraps each
        // DataConst.
        return mkData(new PlutusData.ConstrData(tag.longValue(), dataList(args.get(1), "ConstrData")));
    }

    public static CekValue mapData(List<CekValue> args) {
        // asListOf first checks that the element type equals PAIR, which is what makes the casts
        // to PairConst and DataConst hold; entries keep the list's order.
        return mkData(new PlutusData.MapData(asListOf(args.get(0), PAIR, "MapData").values().stream()
                .map(c -> (Constant.PairConst) c)
                .map(p -> new PlutusData.Entry(((Constant.DataConst) p.first()).value(),
                        ((Constant.DataConst) p.second()).value()))
                .toList()));
    }

    public static CekValue listData(List<CekValue> args) {
        return mkData(new PlutusData.ListData(dataList(args.get(0), "ListData")));
    }

    public static CekValue iData(List<CekValue> args) {
        return mkData(new PlutusData.IntData(asInteger(args.get(0), "IData")));
    }

    public static CekValue bData(List<CekValue> args) {
        return mkData(new PlutusData.BytesData(asByteString(args.get(0), "BData")));
    }

    public static CekValue unConstrData(List<CekValue> args) {
        if (asData(args.get(0), "UnConstrData") instanceof PlutusData.ConstrData c) {
            // The long tag widens back to an integer constant, and the fields become a Data-typed
            // list, giving the pair (tag, fields).
            return new CekValue.VCon(new Constant.PairConst(new Constant.IntegerConst(BigInteger.valueOf(c.tag())),
                    new Constant.ListConst(DefaultUni.DATA, constants(c.fields()))));
        }
        throw new BuiltinException("UnConstrData: not a constructor");
    }

    public static CekValue unMapData(List<CekValue> args) {
        if (asData(args.get(0), "UnMapData") instanceof PlutusData.MapData m) {
            // Each entry becomes a (key, value) pair constant in stored order; the <Constant>
            // witness makes the stream collect into List<Constant>.
            return mkList(PAIR, m.entries().stream().<Constant>map(e -> new Constant.PairConst(
                    new Constant.DataConst(e.key()), new Constant.DataConst(e.value()))).toList());
        }
        throw new BuiltinException("UnMapData: not a map");
    }

    public static CekValue unListData(List<CekValue> args) {
        if (asData(args.get(0), "UnListData") instanceof PlutusData.ListData l) {
            return mkList(DefaultUni.DATA, constants(l.items()));
        }
        throw new BuiltinException("UnListData: not a list");
    }

    public static CekValue unIData(List<CekValue> args) {
        if (asData(args.get(0), "UnIData") instanceof PlutusData.IntData i) return mkInteger(i.value());
        throw new BuiltinException("UnIData: not an integer");
    }

    public static CekValue unBData(List<CekValue> args) {
        if (asData(args.get(0), "UnBData") instanceof PlutusData.BytesData b) return mkBytes(b.value());
        throw new BuiltinException("UnBData: not a bytestring");
    }

    public static CekValue equalsData(List<CekValue> args) {
        // Both arguments must be Data or the builtin fails before comparing; equality is whatever
        // PlutusData.equals defines.
        return mkBool(asData(args.get(0), "EqualsData").equals(asData(args.get(1), "EqualsData")));
    }

    public static CekValue mkPairData(List<CekValue> args) {
        return new CekValue.VCon(new Constant.PairConst(new Constant.DataConst(asData(args.get(0), "MkPairData")),
                new Constant.DataConst(asData(args.get(1), "MkPairData"))));
    }

    public static CekValue mkNilData(List<CekValue> args) {
        // The unit argument carries no value but is still checked, so a non-unit argument fails
        // the builtin.
        checkUnit(args.get(0), "MkNilData");
        return mkList(DefaultUni.DATA, List.of());
    }

    public static CekValue mkNilPairData(List<CekValue> args) {
        checkUnit(args.get(0), "MkNilPairData");
        // Same as mkNilData, but the empty list is typed with PAIR.
        return mkList(PAIR, List.of());
    }

    public static CekValue serialiseData(List<CekValue> args) {
        return mkBytes(PlutusDataCbor.encode(asData(args.get(0), "SerialiseData")));
    }

    private static List<PlutusData> dataList(CekValue v, String fn) {
        // The cast holds only because asListOf has already checked that the element type is DATA.
        return asListOf(v, DefaultUni.DATA, fn).values().stream().map(c -> ((Constant.DataConst) c).value()).toList();
    }

    private static List<Constant> constants(List<PlutusData> data) {
        // Inverse of dataList: wraps each item in a DataConst, keeping order; Stream.toList
        // returns an unmodifiable list.
        return data.stream().<Constant>map(Constant.DataConst::new).toList();
    }
}
