/*
 * Checks that ApiPrefixContract.verify throws when the configured prefix differs from the REST
 * path, with a message naming both paths, and accepts a prefix that differs only in its slashes.
 */
package org.ralvizo.app;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ApiPrefixContractTest {

    @Test
    void aPrefixOtherThanTheRestPathFailsNamingBoth() {
        IllegalStateException e = assertThrows(IllegalStateException.class,
                () -> new ApiPrefixContract("/other", "/api/v1", "/").verify());
        assertTrue(e.getMessage().contains("/other") && e.getMessage().contains("/api/v1"), e.getMessage());
        // A missing leading slash and an extra trailing slash do not count as a different prefix.
        assertDoesNotThrow(() -> new ApiPrefixContract("api/v1/", "/api/v1", "/").verify());
    }
}
