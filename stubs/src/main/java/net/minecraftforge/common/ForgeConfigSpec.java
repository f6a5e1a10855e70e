// Stand-in for Forge's ForgeConfigSpec over the host's one config implementation. Written for the
// Genesis stand-in host.
package net.minecraftforge.common;

import net.minecraft.launch.ConfigSpec;
import net.minecraftforge.fml.config.IConfigSpec;

public class ForgeConfigSpec extends ConfigSpec implements IConfigSpec {
    private ForgeConfigSpec(ConfigSpec.Builder builder) {
        super(builder);
    }

    public static class Builder {
        private final ConfigSpec.Builder core = new ConfigSpec.Builder();

        public Builder comment(String comment) { core.comment(comment); return this; }
        public Builder push(String path) { core.push(path); return this; }
        public Builder pop() { core.pop(); return this; }

        public BooleanValue define(String path, boolean defaultValue) {
            return new BooleanValue(core.define(path, defaultValue, null, null));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return new IntValue(core.define(path, defaultValue, min, max));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(core); }
    }

    /**
     * A standalone wrapper offering only get(); Forge's BooleanValue extends ConfigValue, which
     * also offers set, save and getPath.
     */
    public static class BooleanValue {
        private final ConfigSpec.Entry entry;
        BooleanValue(ConfigSpec.Entry entry) { this.entry = entry; }
        public Boolean get() { return (Boolean) entry.get(); }
    }

    public static class IntValue {
        private final ConfigSpec.Entry entry;
        IntValue(ConfigSpec.Entry entry) { this.entry = entry; }
        public Integer get() { return (Integer) entry.get(); }
    }
}
