/*
 * Encodes values to JSON bytes and back through one shared Jackson mapper. Jackson's checked
 * IOException is turned into UncheckedIOException, so callers need no try block.
 */
package org.ralvizo.runtime.db;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * JSON encoding of stored records (block metadata, ledger entries).
 */
public final class Json {
    /**
     * Unknown properties are ignored on read, so stored JSON with extra fields still decodes into
     * the current class.
     */
    public static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private Json() {}

    public static byte[] write(Object value) {
        try {
            return MAPPER.writeValueAsBytes(value);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static <T> T read(byte[] bytes, Class<T> type) {
        try {
            return MAPPER.readValue(bytes, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
