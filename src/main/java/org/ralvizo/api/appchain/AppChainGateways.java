/*
 * Lets callers find an app chain by its id, take the sole configured one, or go through every
 * configured chain.
 */
package org.ralvizo.api.appchain;

import java.util.Collection;
import java.util.Optional;

/**
 * The configured app chains; none when app chains are disabled.
 */
public interface AppChainGateways {
    Optional<AppChainGateway> byId(String id);

    /** The chain when exactly one is configured. */
    Optional<AppChainGateway> single();

    Collection<AppChainGateway> all();
}
