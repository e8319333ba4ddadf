/*
 * Implements the text builtins: concatenating and comparing strings, and converting between
 * strings and UTF-8 byte strings. Arguments come through asString or asByteString, and results are
 * wrapped with mkString, mkBool or mkBytes.
 */
package com.zenmeren.cardano.julc.vm.java.builtins;

import com.zenmeren.cardano.julc.vm.java.CekValue;

import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asByteString;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.asString;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBool;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkBytes;
import static com.zenmeren.cardano.julc.vm.java.builtins.BuiltinHelper.mkString;

/**
 * String builtin implementations.
 */
public final class StringBuiltins {
    private StringBuiltins() {}

    public static CekValue appendString(List<CekValue> args) {
        return mkString(asString(args.get(0), "AppendString") + asString(args.get(1), "AppendString"));
    }

    public static CekValue equalsString(List<CekValue> args) {
        // String.equals compares char by char, with no Unicode normalisation.
        return mkBool(asString(args.get(0), "EqualsString").equals(asString(args.get(1), "EqualsString")));
    }

    public static CekValue encodeUtf8(List<CekValue> args) {
        return mkBytes(asString(args.get(0), "EncodeUtf8").getBytes(StandardCharsets.UTF_8));
    }

    /** Invalid UTF-8 fails rather than being replaced. */
    public static CekValue decodeUtf8(List<CekValue> args) {
        try {
            // A decoder from newDecoder reports malformed input by default, which decode raises as
            // CharacterCodingException; the String byte constructor would substitute replacement
            // characters instead.
            return mkString(StandardCharsets.UTF_8.newDecoder()
                    .decode(ByteBuffer.wrap(asByteString(args.get(0), "DecodeUtf8"))).toString());
        } catch (CharacterCodingException e) {
            throw new BuiltinException("DecodeUtf8: invalid UTF-8");
        }
    }
}
