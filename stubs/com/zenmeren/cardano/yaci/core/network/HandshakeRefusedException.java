// Stand-in for the node-to-node protocol library that this package names; it cannot be had from
// a registry, so this project carries its own small replacement (see README, "stubs/").
package com.zenmeren.cardano.yaci.core.network;

import java.io.IOException;

/**
 * The server refused the handshake; the message is the server's reason.
 */
public final class HandshakeRefusedException extends IOException {
    public HandshakeRefusedException(String reason) {
        super(reason);
    }
}
