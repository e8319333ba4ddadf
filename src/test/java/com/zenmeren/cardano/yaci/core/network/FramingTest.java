package com.zenmeren.cardano.yaci.core.network;

import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Point;
import com.zenmeren.cardano.yaci.core.protocol.chainsync.messages.Tip;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class FramingTest {
    private static final Point POINT = new Point(1234, "ab".repeat(32));

    @Test
    void framesAndMessagesRoundTrip() throws IOException {
        byte[] message = Cbor.encode(2L, new byte[] {7, 8}, List.of("reason", true, List.of()), Cbor.tip(new Tip(POINT, 9)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        Session.writeFrame(out, Session.CHAIN_SYNC, message);
        Session.writeFrame(out, Session.KEEP_ALIVE, new byte[0]);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));

        Session.Frame frame = Session.readFrame(in);
        assertEquals(Session.CHAIN_SYNC, frame.protocol());
        List<Object> decoded = Cbor.decode(frame.payload());
        assertEquals(2, Cbor.tag(decoded));
        assertArrayEquals(new byte[] {7, 8}, (byte[]) decoded.get(1));
        assertEquals(List.of("reason", true, List.of()), decoded.get(2));
        assertEquals(new Tip(POINT, 9), Cbor.tip(decoded.get(3)));
        assertEquals(Point.ORIGIN, Cbor.point(Cbor.decode(Cbor.encode(Cbor.point(Point.ORIGIN))).get(0)));
        assertEquals(0, Session.readFrame(in).payload().length);
    }

    @Test
    void truncatedOversizedAndMalformedInputIsRejected() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        Session.writeFrame(new DataOutputStream(bytes), Session.TX_SUBMISSION, Cbor.encode(6L));
        byte[] truncated = Arrays.copyOf(bytes.toByteArray(), bytes.size() - 1);
        assertThrows(EOFException.class, () -> Session.readFrame(new DataInputStream(new ByteArrayInputStream(truncated))));

        byte[] oversized = {0, 2, 0x7f, 0, 0, 0};
        IOException e = assertThrows(IOException.class, () -> Session.readFrame(new DataInputStream(new ByteArrayInputStream(oversized))));
        assertEquals("frame of 2130706432 bytes is too large", e.getMessage());
        assertThrows(IOException.class, () -> Session.writeFrame(new DataOutputStream(new ByteArrayOutputStream()),
                Session.CHAIN_SYNC, new byte[Session.MAX_PAYLOAD + 1]));

        byte[] message = Cbor.encode(1L, new byte[] {1, 2, 3});
        assertThrows(IOException.class, () -> Cbor.decode(Arrays.copyOf(message, message.length - 1)));
        assertThrows(IOException.class, () -> Cbor.decode(new byte[] {(byte) 0x80}));
        assertThrows(IOException.class, () -> Cbor.decode(new byte[] {0x20}));
    }
}
