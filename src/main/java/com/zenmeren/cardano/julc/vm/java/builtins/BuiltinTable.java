/*
 * Maps each implemented builtin to how many type forces it takes, how many term arguments it
 * needs, and the function that computes its result. The machine reads forces when a builtin term
 * is computed, counts arguments against arity as they are applied, and calls impl with the full
 * list once saturated. The table is filled once in the static initializer and only read
 * afterwards. lookup also consults the cost model, so a builtin the model's language lacks fails
 * the same way as one missing from the table.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.core.DefaultFun;
import com.zenmeren.cardano.julc.vm.cost.CostModel;
import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.zenmeren.cardano.julc.core.DefaultFun.*;

/**
 * The builtins the machine implements: type forces, term arity and implementation of each. Their
 * costs come from the {@link CostModel}; a builtin this table lacks, or whose parameters the
 * language version lacks, is unsupported.
 */
public final class BuiltinTable {
    /** All {@code forces} come before the {@code arity} term arguments. */
    public record Builtin(DefaultFun fun, int forces, int arity, Function<List<CekValue>, CekValue> impl) {}

    /**
     * An EnumMap keyed by DefaultFun; put replaces any earlier entry for the same builtin.
     */
    private static final Map<DefaultFun, Builtin> TABLE = new EnumMap<>(DefaultFun.class);
    /**
     * The non-PlutusV3 form of ConsByteString, kept outside TABLE and returned by lookup in its
     * place for other languages.
     */
    private static final Builtin CONS_WRAPPING = new Builtin(ConsByteString, 0, 2, ByteStringBuiltins::consByteStringWrapping);

    static {
        put(AddInteger, 0, 2, IntegerBuiltins::addInteger);
        put(SubtractInteger, 0, 2, IntegerBuiltins::subtractInteger);
        put(MultiplyInteger, 0, 2, IntegerBuiltins::multiplyInteger);
        put(DivideInteger, 0, 2, IntegerBuiltins::divideInteger);
        put(QuotientInteger, 0, 2, IntegerBuiltins::quotientInteger);
        put(RemainderInteger, 0, 2, IntegerBuiltins::remainderInteger);
        put(ModInteger, 0, 2, IntegerBuiltins::modInteger);
        put(EqualsInteger, 0, 2, IntegerBuiltins::equalsInteger);
        put(LessThanInteger, 0, 2, IntegerBuiltins::lessThanInteger);
        put(LessThanEqualsInteger, 0, 2, IntegerBuiltins::lessThanEqualsInteger);
        put(AppendByteString, 0, 2, ByteStringBuiltins::appendByteString);
        put(ConsByteString, 0, 2, ByteStringBuiltins::consByteString);
        put(SliceByteString, 0, 3, ByteStringBuiltins::sliceByteString);
        put(LengthOfByteString, 0, 1, ByteStringBuiltins::lengthOfByteString);
        put(IndexByteString, 0, 2, ByteStringBuiltins::indexByteString);
        put(EqualsByteString, 0, 2, ByteStringBuiltins::equalsByteString);
        put(LessThanByteString, 0, 2, ByteStringBuiltins::lessThanByteString);
        put(LessThanEqualsByteString, 0, 2, ByteStringBuiltins::lessThanEqualsByteString);
        put(Sha2_256, 0, 1, CryptoBuiltins::sha2_256);
        put(Sha3_256, 0, 1, CryptoBuiltins::sha3_256);
        put(Blake2b_256, 0, 1, CryptoBuiltins::blake2b_256);
        put(Blake2b_224, 0, 1, CryptoBuiltins::blake2b_224);
        put(Keccak_256, 0, 1, CryptoBuiltins::keccak_256);
        put(VerifyEd25519Signature, 0, 3, CryptoBuiltins::verifyEd25519Signature);
        put(AppendString, 0, 2, StringBuiltins::appendString);
        put(EqualsString, 0, 2, StringBuiltins::equalsString);
        put(EncodeUtf8, 0, 1, StringBuiltins::encodeUtf8);
        put(DecodeUtf8, 0, 1, StringBuiltins::decodeUtf8);
        // Builtins with type forces need every Force before any argument: IfThenElse takes one
        // Force, then three term arguments before impl runs.
        put(IfThenElse, 1, 3, ControlBuiltins::ifThenElse);
        put(ChooseUnit, 1, 2, ControlBuiltins::chooseUnit);
        put(Trace, 1, 2, ControlBuiltins::trace);
        // FstPair and SndPair take two forces and then a single argument.
        put(FstPair, 2, 1, PairBuiltins::fstPair);
        put(SndPair, 2, 1, PairBuiltins::sndPair);
        put(ChooseList, 2, 3, ListBuiltins::chooseList);
        put(MkCons, 1, 2, ListBuiltins::mkCons);
        put(HeadList, 1, 1, ListBuiltins::headList);
        put(TailList, 1, 1, ListBuiltins::tailList);
        put(NullList, 1, 1, ListBuiltins::nullList);
        put(DropList, 1, 2, ListExtBuiltins::dropList);
        // ChooseData has the largest arity in the table: one force, then six arguments.
        put(ChooseData, 1, 6, DataBuiltins::chooseData);
        put(ConstrData, 0, 2, DataBuiltins::constrData);
        put(MapData, 0, 1, DataBuiltins::mapData);
        put(ListData, 0, 1, DataBuiltins::listData);
        put(IData, 0, 1, DataBuiltins::iData);
        put(BData, 0, 1, DataBuiltins::bData);
        put(UnConstrData, 0, 1, DataBuiltins::unConstrData);
        put(UnMapData, 0, 1, DataBuiltins::unMapData);
        put(UnListData, 0, 1, DataBuiltins::unListData);
        put(UnIData, 0, 1, DataBuiltins::unIData);
        put(UnBData, 0, 1, DataBuiltins::unBData);
        put(EqualsData, 0, 2, DataBuiltins::equalsData);
        put(MkPairData, 0, 2, DataBuiltins::mkPairData);
        put(MkNilData, 0, 1, DataBuiltins::mkNilData);
        put(MkNilPairData, 0, 1, DataBuiltins::mkNilPairData);
        put(SerialiseData, 0, 1, DataBuiltins::serialiseData);
    }

    private BuiltinTable() {}

    /**
     * Forces and arity are stored as given; nothing checks them against the builtin's signature.
     */
    private static void put(DefaultFun fun, int forces, int arity, Function<List<CekValue>, CekValue> impl) {
        TABLE.put(fun, new Builtin(fun, forces, arity, impl));
    }

    /** The builtin as the model's language version defines it; throws when unsupported there. */
    public static Builtin lookup(DefaultFun fun, CostModel model) {
        Builtin b = TABLE.get(fun);
        // Both conditions raise the same exception with the builtin's name, which CekMachine
        // reports as an unsupported builtin.
        if (b == null || !model.has(fun)) throw new UnsupportedBuiltinException(fun.name());
        // Under a language other than PlutusV3, ConsByteString resolves to CONS_WRAPPING, so 257
        // is consed as byte 1, while PlutusV3 rejects it.
        return fun == ConsByteString && model.language() != CostModel.Language.PlutusV3 ? CONS_WRAPPING : b;
    }
}
