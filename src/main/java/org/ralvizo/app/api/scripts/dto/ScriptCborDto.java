package org.ralvizo.app.api.scripts.dto;

/**
 * Minimal script representation as a CBOR string.
 */
public record ScriptCborDto(String cbor) {}
