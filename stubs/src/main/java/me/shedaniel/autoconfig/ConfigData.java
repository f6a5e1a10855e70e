// Stand-in for Cloth Config's ConfigData, written for the Genesis stand-in host.
package me.shedaniel.autoconfig;

public interface ConfigData {
}
