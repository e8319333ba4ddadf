// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.network;

import co.nstant.in.cbor.CborDecoder;
import co.nstant.in.cbor.CborEncoder;
import co.nstant.in.cbor.CborException;
import co.nstant.in.cbor.model.Array;
import co.nstant.in.cbor.model.ByteString;
import co.nstant.in.cbor.model.DataItem;
import co.nstant.in.cbor.model.SimpleValue;
import co.nstant.in.cbor.model.UnicodeString;
import co.nstant.in.cbor.model.UnsignedInteger;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Point;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Tip;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

/**
 * Mini-protocol messages: a CBOR array {@code [tag, fields...]} whose items map to Java as
 * unsigned integer = Long, byte string = byte[], text = String, bool = Boolean, array = List.
 */
final class Cbor {
    private static final HexFormat HEX = HexFormat.of();

    private Cbor() {}

    static byte[] encode(Object... message) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            new CborEncoder(out).encode(item(List.of(message)));
        } catch (CborException e) {
            throw new IllegalArgumentException(e);
        }
        return out.toByteArray();
    }

    /** The message's items; anything but one array of the types above is malformed. */
    static List<Object> decode(byte[] payload) throws IOException {
        try {
            List<DataItem> items = CborDecoder.decode(payload);
            if (items.size() == 1 && value(items.get(0)) instanceof List<?> message && !message.isEmpty()) {
                @SuppressWarnings("unchecked")
                List<Object> result = (List<Object>) message;
                return result;
            }
        } catch (CborException | RuntimeException | StackOverflowError e) {
            throw new IOException("malformed message: " + e.getMessage());
        }
        throw new IOException("malformed message: not one non-empty array");
    }

    static int tag(List<Object> message) {
        return Math.toIntExact((Long) message.get(0));
    }

    static Object point(Point p) {
        return p.isOrigin() ? List.of() : List.of(p.slot(), HEX.parseHex(p.hash()));
    }

    static Point point(Object o) {
        List<?> p = (List<?>) o;
        return p.isEmpty() ? Point.ORIGIN : new Point((Long) p.get(0), HEX.formatHex((byte[]) p.get(1)));
    }

    static Object tip(Tip t) {
        return List.of(point(t.point()), t.blockNo());
    }

    static Tip tip(Object o) {
        List<?> t = (List<?>) o;
        return new Tip(point(t.get(0)), (Long) t.get(1));
    }

    private static DataItem item(Object o) {
        return switch (o) {
            case Long n -> new UnsignedInteger(n);
            case Integer n -> new UnsignedInteger(n);
            case byte[] b -> new ByteString(b);
            case String s -> new UnicodeString(s);
            case Boolean b -> b ? SimpleValue.TRUE : SimpleValue.FALSE;
            case List<?> list -> {
                Array array = new Array();
                list.forEach(e -> array.add(item(e)));
                yield array;
            }
            default -> throw new IllegalArgumentException("cannot encode " + o.getClass());
        };
    }

    private static Object value(DataItem item) {
        return switch (item) {
            case UnsignedInteger n -> n.getValue().longValueExact();
            case ByteString b -> b.getBytes();
            case UnicodeString s -> s.getString();
            case SimpleValue v when v.equals(SimpleValue.TRUE) || v.equals(SimpleValue.FALSE) -> v.equals(SimpleValue.TRUE);
            case Array a -> {
                List<Object> list = new ArrayList<>(a.getDataItems().size());
                a.getDataItems().forEach(e -> list.add(value(e)));
                yield list;
            }
            default -> throw new IllegalArgumentException("unexpected " + item.getMajorType());
        };
    }
}
