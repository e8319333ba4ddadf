/*
 * Builds per-version cost tables from a flat array of protocol parameters. The constructor moves a
 * cursor, pos, through the array in the ledger's name order. Each fun, constant or steps call
 * takes the next few numbers, and known but unpriced builtins are skipped by advancing pos alone.
 * After that the tables are read-only: step() gives machine step costs, and builtinCost() sizes
 * the arguments and feeds the sizes to the builtin's cost shapes. All of that arithmetic saturates
 * at the limits of long instead of overflowing.
 */
package com.zenmeren.cardano.julc.vm.cost;

import com.zenmeren.cardano.julc.core.Constant;
import com.zenmeren.cardano.julc.core.DefaultFun;
import com.zenmeren.cardano.julc.core.PlutusData;
import com.zenmeren.cardano.julc.vm.ExBudget;
import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.math.BigInteger;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import static com.zenmeren.cardano.julc.core.DefaultFun.*;
import static com.zenmeren.cardano.julc.vm.cost.CostModel.Shape.*;

/**
 * Machine step and builtin costs of one Plutus language version, read from the ordered integer
 * array of the protocol parameters' {@code costModels}. The array follows the ledger's parameter
 * name order: the original parameters sorted by name, then those added later in the order they
 * came. Builtins whose parameters lie beyond the array are unavailable in that version.
 */
public final class CostModel {
    /** Names match the protocol parameters' {@code costModels} keys. */
    public enum Language { PlutusV1, PlutusV2, PlutusV3 }

    /**
     * The order of this enum does not matter for parsing. The order of the steps(...) calls
     * decides which parameters each step gets.
     */
    public enum Step { Startup, Var, Const, Lam, Delay, Force, Apply, Builtin, Constr, Case }

    /** Costing function shapes; parameters in the ledger's order (sorted by sub-name). */
    enum Shape {
        /**
         * count is the number of parameters a shape uses from the array, and fun() advances pos by
         * exactly that much.
         */
        CONSTANT(1), LINEAR_X(2), LINEAR_Y(2), LINEAR_Z(2), ADDED(2), MULTIPLIED(2), MIN(2), MAX(2),
        /** intercept, minimum, slope */
        SUBTRACTED(3),
        /** constant, intercept, slope */
        ON_DIAGONAL(3),
        /** constant, intercept, slope of the multiplied-sizes model */
        ABOVE_DIAGONAL_MULTIPLIED(3),
        /** constant, c00, c01, c02, c10, c11, c20, minimum */
        ABOVE_DIAGONAL_QUADRATIC(8);

        final int count;

        Shape(int count) {
            this.count = count;
        }
    }

    private record Fn(Shape shape, long[] c) {
        long apply(long x, long y, long z) {
            // Every shape works on the sizes x, y and z of the first three arguments with
            // saturating add and mul. LINEAR_X with c = [100, 10] and x = 3 gives 130.
            return switch (shape) {
                case CONSTANT -> c[0];
                case LINEAR_X -> lin(x);
                case LINEAR_Y -> lin(y);
                case LINEAR_Z -> lin(z);
                case ADDED -> lin(add(x, y));
                case MULTIPLIED -> lin(mul(x, y));
                case MIN -> lin(Math.min(x, y));
                case MAX -> lin(Math.max(x, y));
                // With c = [10, 1, 2], x = 5 and y = 2, this gives 10 + 2 * max(1, 3) = 16. When x
                // <= y the minimum of 1 applies, giving 12.
                case SUBTRACTED -> add(c[0], mul(c[2], Math.max(c[1], x - y)));
                // Equal sizes cost c[1] + c[2] * x; any other pair costs the constant c[0].
                case ON_DIAGONAL -> x == y ? add(c[1], mul(c[2], x)) : c[0];
                case ABOVE_DIAGONAL_MULTIPLIED -> x < y ? c[0] : add(c[1], mul(c[2], mul(x, y)));
                // Below the diagonal (x < y) the cost is the constant. Otherwise it is c00 + c10 x
                // + c01 y + c20 x^2 + c11 xy + c02 y^2, with c[7] as a floor.
                case ABOVE_DIAGONAL_QUADRATIC -> x < y ? c[0] : Math.max(c[7], add(add(add(c[1], mul(c[4], x)),
                        add(mul(c[2], y), mul(c[6], mul(x, x)))), add(mul(c[5], mul(x, y)), mul(c[3], mul(y, y)))));
            };
        }

        private long lin(long v) {
            return add(c[0], mul(c[1], v));
        }
    }

    private record BuiltinCost(Fn cpu, Fn mem) {}

    private final Language language;
    /**
     * A private copy taken in of(), so later changes to the caller's array have no effect.
     */
    private final long[] params;
    private final Map<Step, ExBudget> steps = new EnumMap<>(Step.class);
    private final Map<DefaultFun, BuiltinCost> builtins = new EnumMap<>(DefaultFun.class);
    /**
     * Only the constructor moves this cursor. Afterwards it marks how far the parsing got.
     */
    private int pos;

    private CostModel(Language language, long[] params) {
        this.language = language;
        this.params = params;
        boolean v1 = language == Language.PlutusV1;
        boolean v3 = language == Language.PlutusV3;
        // An array shorter than its version's minimum is rejected. Extra values beyond what is
        // read are ignored.
        int required = v1 ? 166 : v3 ? 251 : 175;
        if (params.length < required) {
            throw new IllegalArgumentException(language + " cost model needs " + required
                    + " parameters, got " + params.length);
        }
        // From V3 on, division CPU costs use the quadratic shape and mod/remainder memory is
        // linear in the divisor's size. Earlier versions use the multiplied and subtracted shapes.
        Shape divCpu = v3 ? ABOVE_DIAGONAL_QUADRATIC : ABOVE_DIAGONAL_MULTIPLIED;
        Shape remMem = v3 ? LINEAR_Y : SUBTRACTED;
        // The order of the calls below must match the ledger's parameter names, because moving one
        // shifts every later reading. Here AddInteger takes params 0-3 and AppendByteString takes
        // 4-7.
        fun(AddInteger, MAX, MAX);
        fun(AppendByteString, ADDED, ADDED);
        fun(AppendString, ADDED, ADDED);
        constant(BData);
        fun(Blake2b_256, LINEAR_X, CONSTANT);
        // The machine step costs sit at their alphabetical place among the builtins, each as a CPU
        // value followed by a memory value.
        steps(Step.Apply, Step.Builtin, Step.Const, Step.Delay, Step.Force, Step.Lam, Step.Startup, Step.Var);
        constant(ChooseData, ChooseList, ChooseUnit);
        fun(ConsByteString, LINEAR_Y, ADDED);
        constant(ConstrData);
        fun(DecodeUtf8, LINEAR_X, LINEAR_X);
        fun(DivideInteger, divCpu, SUBTRACTED);
        fun(EncodeUtf8, LINEAR_X, LINEAR_X);
        fun(EqualsByteString, ON_DIAGONAL, CONSTANT);
        fun(EqualsData, MIN, CONSTANT);
        fun(EqualsInteger, MIN, CONSTANT);
        fun(EqualsString, ON_DIAGONAL, CONSTANT);
        constant(FstPair, HeadList, IData, IfThenElse, IndexByteString, LengthOfByteString);
        fun(LessThanByteString, MIN, CONSTANT);
        fun(LessThanEqualsByteString, MIN, CONSTANT);
        fun(LessThanEqualsInteger, MIN, CONSTANT);
        fun(LessThanInteger, MIN, CONSTANT);
        constant(ListData, MapData, MkCons, MkNilData, MkNilPairData, MkPairData);
        fun(ModInteger, divCpu, remMem);
        fun(MultiplyInteger, MULTIPLIED, ADDED);
        constant(NullList);
        fun(QuotientInteger, divCpu, SUBTRACTED);
        fun(RemainderInteger, divCpu, remMem);
        // In V1 the call is skipped, so pos does not move, because V1 arrays have no SerialiseData
        // parameters.
        if (!v1) fun(SerialiseData, LINEAR_X, LINEAR_X);
        fun(Sha2_256, LINEAR_X, CONSTANT);
        fun(Sha3_256, LINEAR_X, CONSTANT);
        fun(SliceByteString, LINEAR_Z, LINEAR_Z);
        constant(SndPair);
        fun(SubtractInteger, MAX, MAX);
        constant(TailList, Trace, UnBData, UnConstrData, UnIData, UnListData, UnMapData);
        // Skipping advances pos past these parameters without registering a cost, so has() stays
        // false for the builtin.
        if (!v1) pos += 2; // verifyEcdsaSecp256k1Signature
        fun(VerifyEd25519Signature, LINEAR_Y, CONSTANT);
        if (!v1) pos += 3; // verifySchnorrSecp256k1Signature
        if (v3) {
            // In V3 the constr and case step costs come after the V2 parameters, before the
            // skipped BLS group.
            steps(Step.Constr, Step.Case);
            pos += 38; // BLS12-381
            fun(Keccak_256, LINEAR_X, CONSTANT);
            fun(Blake2b_224, LINEAR_X, CONSTANT);
            pos += 10 + 46 + 5; // integer/bytestring conversions, bitwise, ripemd_160, expModInteger
            fun(DropList, LINEAR_X, CONSTANT);
        }
    }

    /** The cost model of {@code language} from its protocol-parameter array. */
    public static CostModel of(Language language, long[] params) {
        return new CostModel(language, params.clone());
    }

    public Language language() {
        return language;
    }

    /** The cost of a machine step, or null when the version has no such step (constr/case before V3). */
    public ExBudget step(Step step) {
        return steps.get(step);
    }

    /** Whether this version's parameters cost the builtin. */
    public boolean has(DefaultFun fun) {
        return builtins.containsKey(fun);
    }

    /** The cost of a saturated builtin call over its arguments' sizes. */
    public ExBudget builtinCost(DefaultFun fun, List<CekValue> args) {
        // Call this only when has(fun) is true. Otherwise cost is null and the field access throws
        // a NullPointerException.
        BuiltinCost cost = builtins.get(fun);
        long[] s = new long[3];
        // Sizes are taken for at most three arguments, and missing ones count as 0.
        for (int i = 0; i < Math.min(3, args.size()); i++) s[i] = size(args.get(i));
        if (fun == DropList && args.get(0) instanceof CekValue.VCon(Constant.IntegerConst(BigInteger n))) {
            // The count is costed by its value, not its size.
            s[0] = n.bitLength() > 63 ? Long.MAX_VALUE : n.abs().longValue();
        }
        return new ExBudget(cost.cpu.apply(s[0], s[1], s[2]), cost.mem.apply(s[0], s[1], s[2]));
    }

    private void fun(DefaultFun fun, Shape cpu, Shape mem) {
        // pos advances even when the parameters run past the array, so later readings stay
        // aligned.
        int end = pos + cpu.count + mem.count;
        // A builtin is registered only if all of its CPU and memory parameters are present.
        if (end <= params.length) {
            builtins.put(fun, new BuiltinCost(new Fn(cpu, slice(pos, cpu.count)), new Fn(mem, slice(pos + cpu.count, mem.count))));
        }
        pos = end;
    }

    private void constant(DefaultFun... funs) {
        for (DefaultFun f : funs) fun(f, CONSTANT, CONSTANT);
    }

    private void steps(Step... kinds) {
        for (Step s : kinds) {
            // A step whose pair lies beyond the array is left out, and step() then returns null
            // for it.
            if (pos + 2 <= params.length) steps.put(s, new ExBudget(params[pos], params[pos + 1]));
            pos += 2;
        }
    }

    private long[] slice(int from, int n) {
        long[] c = new long[n];
        System.arraycopy(params, from, c, 0, n);
        return c;
    }

    /** The size measure of a builtin argument: 64-bit words, characters, nodes, or length. */
    static long size(CekValue v) {
        // Values that are not constants, such as lambdas, delays or partly applied builtins, have
        // size 1.
        return v instanceof CekValue.VCon con ? size(con.constant()) : 1;
    }

    private static long size(Constant c) {
        return switch (c) {
            case Constant.IntegerConst i -> words(i.value());
            case Constant.ByteStringConst b -> bytes(b.value());
            // The count is in code points, not UTF-16 units, so "a" followed by one emoji has
            // length 3 but size 2.
            case Constant.StringConst s -> s.value().codePointCount(0, s.value().length());
            case Constant.UnitConst u -> 1;
            case Constant.BoolConst b -> 1;
            // A list counts its elements, not the sizes of its elements.
            case Constant.ListConst l -> l.values().size();
            // A pair has the largest size, so any shape that scales with it saturates.
            case Constant.PairConst p -> Long.MAX_VALUE;
            case Constant.DataConst d -> size(d.value());
        };
    }

    private static long size(PlutusData d) {
        // Each node costs 4 plus the sizes of its children. IntData 5 gives 5, and a list of two
        // such integers gives 4 + 5 + 5 = 14.
        return add(4, switch (d) {
            case PlutusData.ConstrData c -> c.fields().stream().mapToLong(CostModel::size).reduce(0, CostModel::add);
            case PlutusData.MapData m -> m.entries().stream()
                    .mapToLong(e -> add(size(e.key()), size(e.value()))).reduce(0, CostModel::add);
            case PlutusData.ListData l -> l.items().stream().mapToLong(CostModel::size).reduce(0, CostModel::add);
            case PlutusData.IntData i -> words(i.value());
            case PlutusData.BytesData b -> bytes(b.value());
        });
    }

    private static long words(BigInteger i) {
        // Zero counts as one word. Otherwise the size is the number of 64-bit words in the
        // magnitude, so 2^64 - 1 needs 1 word and 2^64 needs 2.
        return i.signum() == 0 ? 1 : (i.abs().bitLength() - 1) / 64 + 1;
    }

    private static long bytes(byte[] b) {
        // Java truncates integer division toward zero, so an empty array gives 0 + 1 = 1, and 9
        // bytes give 2.
        return (b.length - 1) / 8 + 1;
    }

    /** Saturating arithmetic, as the ledger's costing integers saturate. */
    static long add(long a, long b) {
        long r = a + b;
        // An overflow makes the result's sign differ from both operands' signs, and the operands
        // then share a sign. a's sign chooses which limit to return, so Long.MAX_VALUE + 1 stays
        // Long.MAX_VALUE.
        return ((a ^ r) & (b ^ r)) < 0 ? (a < 0 ? Long.MIN_VALUE : Long.MAX_VALUE) : r;
    }

    static long mul(long a, long b) {
        long hi = Math.multiplyHigh(a, b);
        long lo = a * b;
        // The product fits only when the high word equals the sign extension of the low word.
        // Otherwise the sign of a ^ b gives the true sign, which decides the limit.
        return hi == (lo >> 63) ? lo : ((a ^ b) < 0 ? Long.MIN_VALUE : Long.MAX_VALUE);
    }
}
