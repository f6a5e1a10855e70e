/*
 * Runs every shared client flow under the fabric loader with JSON settings.
 */
package net.galravex.genesis.client.screen;

class FabricClientFlowsTest extends GenesisClientFlows {
    FabricClientFlowsTest() { super("fabric", "genesis.json", JSON); }
}
