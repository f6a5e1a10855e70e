/*
 * Runs the inherited GenesisClientFlows tests, passing "neoforge", the genesis-client.toml file
 * name and TOML.
 */
package net.galravex.genesis.client.screen;

class NeoForgeClientFlowsTest extends GenesisClientFlows {
    NeoForgeClientFlowsTest() { super("neoforge", "genesis-client.toml", TOML); }
}
