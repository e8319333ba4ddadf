/*
 * Builds the response shapes the resources share: a JSON error with a status, hex decoding that
 * stops early with 400, Optional-to-404 mapping, and a paging check that returns null when the
 * arguments pass.
 */
package org.ralvizo.app.api;

import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.util.HexFormat;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

/**
 * The API's answer shapes: a JSON body, or {"error": message} with a status.
 */
public final class Responses {
    private Responses() {}

    public static Response error(Response.Status status, String message) {
        return Response.status(status).type(MediaType.APPLICATION_JSON).entity(Map.of("error", message)).build();
    }

    /** Decodes a hex request body (trimmed) and answers with then, or 400 when it is not hex. */
    public static Response fromHex(String hex, Function<byte[], Response> then) {
        byte[] bytes;
        try {
            // A null body is read as "", which parses to an empty array, so then still runs with
            // byte[0]. Surrounding whitespace is trimmed, while an odd length or a non-hex
            // character throws.
            bytes = HexFormat.of().parseHex(hex == null ? "" : hex.trim());
        } catch (IllegalArgumentException e) {
            return error(Response.Status.BAD_REQUEST, "the body is not hex: " + e.getMessage());
        }
        return then.apply(bytes);
    }

    /** 200 with the value, or 404 with message when it is absent. */
    public static Response okOr404(Optional<?> value, String message) {
        // The <Response> witness lets map yield Optional<Response> from an Optional of any type.
        return value.<Response>map(v -> Response.ok(v).build())
                .orElseGet(() -> error(Response.Status.NOT_FOUND, message));
    }

    /** The error for bad paging arguments, or null when page ≥ 1, count 1..100 and order asc|desc. */
    public static Response badPaging(int page, int count, String order) {
        // Both bounds are inclusive: page 1 and count 100 pass, while page 0 or count 101 is
        // refused.
        if (page < 1 || count < 1 || count > 100) {
            return error(Response.Status.BAD_REQUEST, "page must be ≥ 1 and count 1..100");
        }
        // Case is ignored, so "DESC" passes, but a null order fails both tests.
        if (!"asc".equalsIgnoreCase(order) && !"desc".equalsIgnoreCase(order)) {
            return error(Response.Status.BAD_REQUEST, "order must be asc or desc");
        }
        // Null means the arguments passed, so a caller returns the result only when it is
        // non-null.
        return null;
    }
}
