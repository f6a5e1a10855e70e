// Stand-in for Fabric's EnvType, written for the Genesis stand-in host.
package net.fabricmc.api;

public enum EnvType { CLIENT, SERVER }
