/*
 * Holds a domain route's reply; the two factories set either a body or an error, never both.
 */
package org.ralvizo.api.plugin.domain;

import java.nio.charset.StandardCharsets;

/**
 * A domain route's answer: a body of a content type, or an error message that the node sends as
 * {@code {"error": message}}, like its own errors.
 */
public record DomainApiResponse(int status, String contentType, byte[] body, String error) {
    /**
     * The text body is stored as its UTF-8 bytes, and the error stays null.
     */
    public static DomainApiResponse of(int status, String contentType, String body) {
        return new DomainApiResponse(status, contentType, body.getBytes(StandardCharsets.UTF_8), null);
    }

    /**
     * Content type and body stay null, so the reply is only the message.
     */
    public static DomainApiResponse error(int status, String message) {
        return new DomainApiResponse(status, null, null, message);
    }
}
