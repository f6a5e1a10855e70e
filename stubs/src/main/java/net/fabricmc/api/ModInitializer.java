// Stand-in for Fabric's ModInitializer ("main" entrypoint), written for the Genesis stand-in host.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
