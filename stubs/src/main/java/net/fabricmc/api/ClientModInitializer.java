// Stand-in for Fabric's ClientModInitializer ("client" entrypoint), written for the Genesis stand-in host.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
