/*
 * Lists the builtin functions. The position of each constant is its wire identity: FlatDecoder
 * reads a 7-bit tag and indexes values() with it, and CostModel keys its builtin costs by these
 * constants. Adding or reordering entries therefore changes how programs decode.
 */
package com.zenmeren.cardano.julc.core;

/**
 * The Plutus Core builtin functions; the ordinal of each is its tag in the flat encoding.
 */
public enum DefaultFun {
    /**
     * The order must not change. Moving or inserting a constant shifts the ordinal, and with it
     * the decoded tag, of every later builtin.
     */
    AddInteger, SubtractInteger, MultiplyInteger, DivideInteger, QuotientInteger, RemainderInteger,
    ModInteger, EqualsInteger, LessThanInteger, LessThanEqualsInteger,
    AppendByteString, ConsByteString, SliceByteString, LengthOfByteString, IndexByteString,
    EqualsByteString, LessThanByteString, LessThanEqualsByteString,
    Sha2_256, Sha3_256, Blake2b_256, VerifyEd25519Signature,
    AppendString, EqualsString, EncodeUtf8, DecodeUtf8,
    IfThenElse, ChooseUnit, Trace, FstPair, SndPair,
    ChooseList, MkCons, HeadList, TailList, NullList,
    ChooseData, ConstrData, MapData, ListData, IData, BData, UnConstrData, UnMapData, UnListData,
    UnIData, UnBData, EqualsData, MkPairData, MkNilData, MkNilPairData, SerialiseData,
    VerifyEcdsaSecp256k1Signature, VerifySchnorrSecp256k1Signature,
    Bls12_381_G1_add, Bls12_381_G1_neg, Bls12_381_G1_scalarMul, Bls12_381_G1_equal,
    Bls12_381_G1_compress, Bls12_381_G1_uncompress, Bls12_381_G1_hashToGroup,
    Bls12_381_G2_add, Bls12_381_G2_neg, Bls12_381_G2_scalarMul, Bls12_381_G2_equal,
    Bls12_381_G2_compress, Bls12_381_G2_uncompress, Bls12_381_G2_hashToGroup,
    Bls12_381_millerLoop, Bls12_381_mulMlResult, Bls12_381_finalVerify,
    Keccak_256, Blake2b_224, IntegerToByteString, ByteStringToInteger,
    AndByteString, OrByteString, XorByteString, ComplementByteString, ReadBit, WriteBits,
    ReplicateByte, ShiftByteString, RotateByteString, CountSetBits, FindFirstSetBit,
    Ripemd_160, ExpModInteger, DropList, LengthOfArray, ListToArray, IndexArray,
    /**
     * New builtins go at the end so earlier tags keep their meaning. The decoder rejects any tag
     * not below values().length.
     */
    Bls12_381_G1_multiScalarMul, Bls12_381_G2_multiScalarMul
}
