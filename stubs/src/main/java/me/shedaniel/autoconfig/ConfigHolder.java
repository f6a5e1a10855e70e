// Stand-in for Cloth Config's ConfigHolder: the loaded config object. Written for the Genesis stand-in host.
package me.shedaniel.autoconfig;

public interface ConfigHolder<T extends ConfigData> {
    T getConfig();
}
