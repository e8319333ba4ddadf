/*
 * Read-only getters for the network the node is on, its outbound client and inbound server
 * switches, its storage location, and the paths of its genesis and protocol-parameter files.
 */
package org.ralvizo.api.config;

/**
 * The settings that say which network the node is on and how it reaches its peers.
 */
public interface NodeConfig {
    String getNetwork();

    long getProtocolMagic();

    boolean isClientEnabled();

    String getRemoteHost();

    int getRemotePort();

    boolean isServerEnabled();

    int getServerPort();

    boolean isDevMode();

    String getStoragePath();

    String getByronGenesisFile();

    String getShelleyGenesisFile();

    String getAlonzoGenesisFile();

    String getConwayGenesisFile();

    String getProtocolParametersFile();
}
