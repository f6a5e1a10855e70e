/*
 * Runs every shared client flow under the forge loader with TOML settings.
 */
package net.galravex.genesis.client.screen;

class ForgeClientFlowsTest extends GenesisClientFlows {
    ForgeClientFlowsTest() { super("forge", "genesis-client.toml", TOML); }
}
