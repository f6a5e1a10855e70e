// Stand-in for NeoForge's IConfigSpec, written for the Genesis stand-in host.
package net.neoforged.fml.config;

import java.nio.file.Path;

public interface IConfigSpec {
    /** Reads the file into the spec's values (writing it when missing or corrected). */
    void load(Path file);
}
