/*
 * Runs GenesisNeoForgeTest's settings check with the forge loader and its genesis-client.toml.
 */
package net.galravex.genesis.forge;

import java.nio.file.Path;

import net.galravex.genesis.neoforge.GenesisNeoForgeTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenesisForgeTest {

    @Test
    void clientSettingsFileIsAppliedOnLoadAndReload(@TempDir Path dir) throws Exception {
        GenesisNeoForgeTest.settingsFileReachesGenesisConfig("forge", dir, "genesis-client.toml");
    }
}
