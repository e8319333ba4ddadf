/*
 * Loads a key file as JSON and requires a textual cborHex field. It decodes that field as hex,
 * then as exactly one CBOR item whose byte string becomes the key.
 */
package org.ralvizo.runtime.crypto;

import com.fasterxml.jackson.databind.JsonNode;
import org.ralvizo.runtime.cbor.CborReader;
import org.ralvizo.runtime.db.Json;
import org.ralvizo.runtime.db.Keys;

import java.io.IOException;
import java.nio.file.Path;

/**
 * A cardano-cli key file: {"type", "description", "cborHex"}; key is the byte string inside cborHex
 * (the 32-byte seed of a signing key, or the 32-byte public key of a verification key).
 */
public record KeyEnvelope(String type, String description, byte[] key) {

    public static KeyEnvelope read(Path file) throws IOException {
        JsonNode json = Json.MAPPER.readTree(file.toFile());
        JsonNode cborHex = json.path("cborHex");
        if (!cborHex.isTextual()) {
            throw new IOException("no cborHex in key file " + file);
        }
        byte[] key = CborReader.decode(Keys.hex(cborHex.asText())).bytes();
        // A missing type or description becomes an empty string, because Jackson's missing node
        // returns empty text.
        return new KeyEnvelope(json.path("type").asText(), json.path("description").asText(), key);
    }
}
