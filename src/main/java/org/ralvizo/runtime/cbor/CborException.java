/*
 * Unchecked, message-only exception that CborItem accessors throw on a kind or range mismatch.
 */
package org.ralvizo.runtime.cbor;

/**
 * Malformed CBOR, or a CBOR item that does not have the shape a decoder expects.
 */
public class CborException extends RuntimeException {
    public CborException(String message) {
        super(message);
    }
}
