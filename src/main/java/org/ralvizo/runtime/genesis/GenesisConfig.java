/*
 * Loads a network's genesis JSON documents once into Jackson trees and gives typed reads of the
 * shelley parameters. load is the only way to build an instance: it insists on the shelley file,
 * reads the others leniently, and fixes the genesis hash either from the caller's hex or from the
 * file's own bytes. Every accessor reads the held shelley tree on each call, so a field absent
 * from the file yields Jackson's default rather than an error, except systemStart, which then
 * fails to parse.
 */
package org.ralvizo.runtime.genesis;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;

import org.ralvizo.runtime.crypto.Blake2b;

/**
 * The genesis files of the network (byron, shelley, alonzo, conway) and its protocol-param.json,
 * read once at start. A missing optional file reads as an empty node.
 */
public final class GenesisConfig {
    /**
     * One mapper serves every load; a Jackson mapper may be shared across threads once configured.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final JsonNode byron;
    private final JsonNode shelley;
    private final JsonNode alonzo;
    private final JsonNode conway;
    private final JsonNode protocolParams;
    /**
     * Either the parsed expected hash or the file digest; only copies leave the object.
     */
    private final byte[] shelleyHash;
    private final Path shelleyFile;

    private GenesisConfig(JsonNode byron, JsonNode shelley, JsonNode alonzo, JsonNode conway,
                          JsonNode protocolParams, byte[] shelleyHash, Path shelleyFile) {
        this.byron = byron;
        this.shelley = shelley;
        this.alonzo = alonzo;
        this.conway = conway;
        this.protocolParams = protocolParams;
        this.shelleyHash = shelleyHash;
        this.shelleyFile = shelleyFile;
    }

    /**
     * Reads the files; the shelley genesis is required. expectedShelleyHash, when not blank, is
     * taken as the genesis hash (it seeds the first epoch nonce); otherwise the hash is the
     * blake2b-256 of the file bytes.
     */
    public static GenesisConfig load(String byronFile, String shelleyFile, String alonzoFile,
                                     String conwayFile, String protocolParamsFile,
                                     String expectedShelleyHash) {
        // A directory or absent path fails here with IllegalStateException, before anything is
        // read.
        if (shelleyFile == null || !Files.isRegularFile(Path.of(shelleyFile))) {
            throw new IllegalStateException("shelley genesis file not found: " + shelleyFile);
        }
        try {
            // The bytes are read once and used both for the digest and for the tree, so both
            // describe the same content.
            byte[] shelleyBytes = Files.readAllBytes(Path.of(shelleyFile));
            // A blank or whitespace-only value counts as absent; a non-hex value makes HexFormat
            // throw IllegalArgumentException, which is not caught here.
            byte[] hash = expectedShelleyHash != null && !expectedShelleyHash.isBlank()
                    ? java.util.HexFormat.of().parseHex(expectedShelleyHash.trim())
                    : Blake2b.hash256(shelleyBytes);
            return new GenesisConfig(read(byronFile), MAPPER.readTree(shelleyBytes), read(alonzoFile),
                    read(conwayFile), read(protocolParamsFile), hash, Path.of(shelleyFile));
        } catch (IOException e) {
            // Jackson parse errors are IOExceptions, so malformed JSON in any of the five files
            // ends here too.
            throw new UncheckedIOException("cannot read genesis " + shelleyFile, e);
        }
    }

    private static JsonNode read(String file) throws IOException {
        // A null, absent or non-regular path gives MissingNode, whose path lookups return missing
        // nodes as well.
        if (file == null || !Files.isRegularFile(Path.of(file))) {
            return MissingNode.getInstance();
        }
        return MAPPER.readTree(Path.of(file).toFile());
    }

    public JsonNode byron() {
        return byron;
    }

    public JsonNode shelley() {
        return shelley;
    }

    public JsonNode alonzo() {
        return alonzo;
    }

    public JsonNode conway() {
        return conway;
    }

    /** protocol-param.json: the full protocol parameters the network starts with. */
    public JsonNode protocolParams() {
        return protocolParams;
    }

    public Path shelleyFile() {
        return shelleyFile;
    }

    public byte[] shelleyHash() {
        // A copy, so callers cannot alter the stored hash.
        return shelleyHash.clone();
    }

    /** systemStart of the shelley genesis. */
    public Instant systemStart() {
        // Instant.parse needs ISO-8601 text with a zone; a missing field gives empty text and a
        // DateTimeParseException.
        return Instant.parse(shelley.path("systemStart").asText());
    }

    public long networkMagic() {
        return shelley.path("networkMagic").asLong();
    }

    /** True for a mainnet genesis ("networkId": "Mainnet"). */
    public boolean isMainnet() {
        // Any other or missing value means not mainnet.
        return "Mainnet".equalsIgnoreCase(shelley.path("networkId").asText());
    }

    /** The network id of addresses: 1 on mainnet, 0 elsewhere. */
    public int networkId() {
        return isMainnet() ? 1 : 0;
    }

    public long epochLength() {
        return shelley.path("epochLength").asLong();
    }

    /** Slot length in seconds (may be fractional). */
    public double slotLength() {
        // A missing field falls back to 1.0 second.
        return shelley.path("slotLength").asDouble(1.0);
    }

    public long securityParam() {
        return shelley.path("securityParam").asLong();
    }

    public double activeSlotsCoeff() {
        return shelley.path("activeSlotsCoeff").asDouble();
    }

    public BigInteger maxLovelaceSupply() {
        // A missing or non-numeric field reads as BigInteger.ZERO.
        return shelley.path("maxLovelaceSupply").bigIntegerValue();
    }

    public long slotsPerKesPeriod() {
        return shelley.path("slotsPerKESPeriod").asLong();
    }

    public int maxKesEvolutions() {
        return shelley.path("maxKESEvolutions").asInt();
    }

    public int updateQuorum() {
        return shelley.path("updateQuorum").asInt();
    }
}
