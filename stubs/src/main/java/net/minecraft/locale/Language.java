// Stand-in for Minecraft's Language: a small English table of the stand-in's own (biome names,
// the create-world screen's labels), and the key itself for anything else. Written for the
// Genesis stand-in host.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, String> table = new HashMap<>();

    private Language() {
        String[] biomes = {"plains", "forest", "desert", "taiga", "snowy_plains", "jungle", "savanna",
                "badlands", "swamp", "ocean", "deep_ocean", "river", "mushroom_fields", "birch_forest",
                "dark_forest", "frozen_ocean", "warm_ocean", "meadow", "nether_wastes", "the_end"};
        for (String b : biomes) table.put("biome.minecraft." + b, titleCase(b));
        table.put("selectWorld.create", "Create New World");
        table.put("selectWorld.enterSeed", "Seed for the world generator");
        table.put("selectWorld.title", "Create New World");
    }

    private static String titleCase(String id) {
        StringBuilder sb = new StringBuilder();
        for (String w : id.split("_")) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    public static Language getInstance() { return INSTANCE; }

    public String getOrDefault(String key) { return table.getOrDefault(key, key); }
}
