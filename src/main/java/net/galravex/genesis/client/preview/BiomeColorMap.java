/*
 * Assigns ARGB fill and border colours to biome ids for the preview map. A static table, filled
 * once at class load, pairs each listed id with a category fill and its own border.
 * getCategoryColor and getBorderColor look ids up there first. Ids outside the minecraft namespace
 * then fall back to keyword matching on the path, with the border made by darkening the inferred
 * fill, while unlisted minecraft ids get fixed fallback values. locationFromKey turns a biome
 * translation key back into an id so the same lookups can be used with it.
 */
package net.galravex.genesis.client.preview;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class BiomeColorMap {
    /**
     * Keyed by parsed id. Static initialisers run in textual order, so this map and BORDER must
     * stay declared above the static block that fills them, or reg would find them null. Only reg
     * writes to them, and it always writes to both, so they share one key set.
     */
    private static final Map<ResourceLocation, Integer> CATEGORY = new HashMap<>();
    private static final Map<ResourceLocation, Integer> BORDER   = new HashMap<>();

    // Category fill colours; each registered biome also gets an explicit border colour
    private static final int CAT_PLAINS     = 0xFF6A9E38;
    private static final int CAT_FOREST     = 0xFF2D7A2D;
    private static final int CAT_JUNGLE     = 0xFF1E8C30;
    private static final int CAT_DESERT     = 0xFFD4B238;
    private static final int CAT_BADLANDS   = 0xFFCC5C22;
    private static final int CAT_SAVANNA    = 0xFFB8A030;
    private static final int CAT_TAIGA      = 0xFF4A7C4E;
    private static final int CAT_WINDSWEPT  = 0xFF687870;
    private static final int CAT_MOUNTAIN   = 0xFF909090;
    private static final int CAT_SNOWY      = 0xFFD4E8F4;
    private static final int CAT_OCEAN      = 0xFF2471A3;
    private static final int CAT_DEEP_OCEAN = 0xFF0E2D45;
    private static final int CAT_SWAMP      = 0xFF5D6E2E;
    private static final int CAT_MUSHROOM   = 0xFF9B59B6;
    private static final int CAT_RIVER      = 0xFF5DADE2;
    private static final int CAT_CAVE       = 0xFF3A2820;

    static {
        // Plains
        reg("minecraft:plains",                CAT_PLAINS,     0xFF4A7A20);
        reg("minecraft:sunflower_plains",      CAT_PLAINS,     0xFFE8B820);
        reg("minecraft:meadow",                CAT_PLAINS,     0xFF60B8D0);

        // Forest
        reg("minecraft:forest",                CAT_FOREST,     0xFF1A5020);
        reg("minecraft:birch_forest",          CAT_FOREST,     0xFFD8D8C0);
        reg("minecraft:old_growth_birch_forest",CAT_FOREST,    0xFFB8A878);
        reg("minecraft:flower_forest",         CAT_FOREST,     0xFFD060A0);
        reg("minecraft:dark_forest",           CAT_FOREST,     0xFF101010);
        reg("minecraft:cherry_grove",          CAT_FOREST,     0xFFFF90B0);

        // Jungle
        reg("minecraft:jungle",                CAT_JUNGLE,     0xFF0A5818);
        reg("minecraft:sparse_jungle",         CAT_JUNGLE,     0xFF70C850);
        reg("minecraft:bamboo_jungle",         CAT_JUNGLE,     0xFFD0E040);

        // Desert
        reg("minecraft:desert",                CAT_DESERT,     0xFFB89020);

        // Badlands
        reg("minecraft:badlands",              CAT_BADLANDS,   0xFF882E08);
        reg("minecraft:eroded_badlands",       CAT_BADLANDS,   0xFFFF9A40);
        reg("minecraft:wooded_badlands",       CAT_BADLANDS,   0xFF607828);

        // Savanna
        reg("minecraft:savanna",               CAT_SAVANNA,    0xFF886810);
        reg("minecraft:savanna_plateau",       CAT_SAVANNA,    0xFF503808);
        reg("minecraft:windswept_savanna",     CAT_SAVANNA,    0xFFD8B860);

        // Taiga
        reg("minecraft:taiga",                 CAT_TAIGA,      0xFF284830);
        reg("minecraft:old_growth_pine_taiga", CAT_TAIGA,      0xFF8A5030);
        reg("minecraft:old_growth_spruce_taiga",CAT_TAIGA,     0xFF3090A0);
        reg("minecraft:grove",                 CAT_TAIGA,      0xFFB0D8B8);
        reg("minecraft:snowy_taiga",           CAT_TAIGA,      0xFFB8D8E8);

        // Windswept
        reg("minecraft:windswept_hills",       CAT_WINDSWEPT,  0xFF404848);
        reg("minecraft:windswept_gravelly_hills",CAT_WINDSWEPT, 0xFFC0B8A0);
        reg("minecraft:windswept_forest",      CAT_WINDSWEPT,  0xFF204820);

        // Mountain
        reg("minecraft:stony_peaks",           CAT_MOUNTAIN,   0xFF505050);
        reg("minecraft:stony_shore",           CAT_MOUNTAIN,   0xFFC0B898);
        reg("minecraft:jagged_peaks",          CAT_MOUNTAIN,   0xFF4080A0);
        reg("minecraft:frozen_peaks",          CAT_MOUNTAIN,   0xFFE0F0FF);

        // Snowy / cold
        reg("minecraft:snowy_plains",          CAT_SNOWY,      0xFF9AB8CC);
        reg("minecraft:snowy_slopes",          CAT_SNOWY,      0xFF7098B0);
        reg("minecraft:snowy_beach",           CAT_SNOWY,      0xFF909888);
        reg("minecraft:ice_spikes",            CAT_SNOWY,      0xFF60D0FF);

        // Ocean
        reg("minecraft:ocean",                 CAT_OCEAN,      0xFF184E78);
        reg("minecraft:warm_ocean",            CAT_OCEAN,      0xFF10A888);
        reg("minecraft:lukewarm_ocean",        CAT_OCEAN,      0xFF2060A0);
        reg("minecraft:cold_ocean",            CAT_OCEAN,      0xFF103858);
        reg("minecraft:frozen_ocean",          CAT_OCEAN,      0xFFB0D8F0);

        // Deep ocean
        reg("minecraft:deep_ocean",            CAT_DEEP_OCEAN, 0xFF050D18);
        reg("minecraft:deep_lukewarm_ocean",   CAT_DEEP_OCEAN, 0xFF085038);
        reg("minecraft:deep_cold_ocean",       CAT_DEEP_OCEAN, 0xFF061828);
        reg("minecraft:deep_frozen_ocean",     CAT_DEEP_OCEAN, 0xFF6090B0);

        // Wetland
        reg("minecraft:swamp",                 CAT_SWAMP,      0xFF303818);
        reg("minecraft:mangrove_swamp",        CAT_SWAMP,      0xFF604820);

        // Mushroom and river
        reg("minecraft:mushroom_fields",       CAT_MUSHROOM,   0xFF6A3080);
        reg("minecraft:river",                 CAT_RIVER,      0xFF2888C0);
        reg("minecraft:frozen_river",          CAT_RIVER,      0xFFB0D8F0);

        // Cave
        reg("minecraft:lush_caves",            CAT_CAVE,       0xFF00B868);
        reg("minecraft:dripstone_caves",       CAT_CAVE,       0xFF907060);
        reg("minecraft:deep_dark",             CAT_CAVE,       0xFF101028);

        // Additional hill and mountain IDs
        reg("minecraft:hills",                        CAT_MOUNTAIN,   0xFF486848);
        reg("minecraft:wooded_hills",                 CAT_MOUNTAIN,   0xFF284828);
        reg("minecraft:mountains",                    CAT_MOUNTAIN,   0xFF606060);
        reg("minecraft:gravelly_mountains",           CAT_MOUNTAIN,   0xFFB0A890);
        reg("minecraft:modified_gravelly_mountains",  CAT_MOUNTAIN,   0xFF909080);
        reg("minecraft:mountain_meadow",              CAT_MOUNTAIN,   0xFF509850);
        reg("minecraft:frozen_mountain_peaks",        CAT_MOUNTAIN,   0xFFD0E8F8);
        reg("minecraft:gravel_beach",                 CAT_MOUNTAIN,   0xFFB0A890);
    }

    /**
     * Parses the namespaced id and records both colours; a repeated id would overwrite the earlier
     * pair in both maps.
     */
    private static void reg(String id, int category, int border) {
        ResourceLocation loc = ResourceLocation.parse(id);
        CATEGORY.put(loc, category);
        BORDER.put(loc, border);
    }

    /**
     * Explicit entries win. Otherwise only non-minecraft ids go through keyword inference, so an
     * unlisted minecraft id gets 0xFFA6A6A6 directly, and a modded id whose path matches no
     * keyword ends at that same value from inferCategoryFromId.
     */
    public static int getCategoryColor(ResourceLocation biomeId) {
        Integer mapped = CATEGORY.get(biomeId);
        if (mapped != null) return mapped;
        if (!"minecraft".equals(biomeId.getNamespace()))
            return inferCategoryFromId(biomeId.getPath());
        return 0xFFA6A6A6;
    }

    /**
     * Follows getCategoryColor's order: explicit border first, then, for non-minecraft ids, a
     * border built from the inferred fill by scaling each RGB channel to three fifths with integer
     * division and forcing full alpha. For a path containing "ocean" the fill is 0xFF2471A3: 36
     * becomes 21, 113 becomes 67 and 163 becomes 97, giving 0xFF154361.
     */
    public static int getBorderColor(ResourceLocation biomeId) {
        Integer explicit = BORDER.get(biomeId);
        if (explicit != null) return explicit;
        if (!"minecraft".equals(biomeId.getNamespace())) {
            int cat = getCategoryColor(biomeId);
            // Comparing against the fallback fill means modded ids with no keyword match get the
            // same fixed border as unlisted minecraft ids, not a darkened fallback.
            if (cat != 0xFFA6A6A6) {
                int r = (((cat >> 16) & 0xFF) * 3) / 5;
                int g = (((cat >> 8) & 0xFF) * 3) / 5;
                int b = (cat & 0xFF) * 3 / 5;
                return 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        }
        return 0xFF2A2A2A;
    }

    /**
     * Plain substring tests where the first match wins, so order decides overlaps. For example,
     * "frozen_peaks" is cold rather than mountain, and "snowy_taiga" is cold rather than taiga.
     */
    private static int inferCategoryFromId(String path) {
        // Water and underground biomes
        if (path.contains("deep_ocean") || (path.contains("deep") && path.contains("ocean")))
            return CAT_DEEP_OCEAN;
        if (path.contains("cave") || path.contains("cavern") || path.contains("grotto")
                || path.contains("underground") || path.contains("subterranean"))
            return CAT_CAVE;
        // Rivers are tested after caves but before oceans and cold words, so "tropical_river" and
        // "frozen_river" both land in the river category.
        if (path.contains("river")) return CAT_RIVER;
        if (path.contains("ocean") || path.contains("reef") || path.contains("lagoon"))
            return CAT_OCEAN;

        // Mushroom and wetland
        if (path.contains("mushroom") || path.contains("mycelium"))
            return CAT_MUSHROOM;
        if (path.contains("swamp") || path.contains("bog") || path.contains("bayou")
                || path.contains("mire") || path.contains("wetland") || path.contains("marsh"))
            return CAT_SWAMP;

        // Cold biomes (checked before mountains)
        if (path.contains("snowy") || path.contains("frozen") || path.contains("glacier")
                || path.contains("tundra") || path.contains("arctic") || path.contains("polar"))
            return CAT_SNOWY;

        // Dry and elevated biomes
        if (path.contains("badland") || path.contains("mesa")) return CAT_BADLANDS;
        // Cold words were tested above, so "snowy_peaks" is cold, while "volcanic_peaks" reaches
        // this check and becomes mountain; badland and mesa come just before, so "badlands_canyon"
        // stays badlands.
        if (path.contains("volcano") || path.contains("volcanic") || path.contains("caldera")
                || path.contains("peak") || path.contains("mountain") || path.contains("highland")
                || path.contains("cliff") || path.contains("summit") || path.contains("alpine")
                || path.contains("canyon"))
            return CAT_MOUNTAIN;
        if (path.contains("windswept") || path.contains("skylands"))
            return CAT_WINDSWEPT;
        if (path.contains("savanna") || path.contains("baobab") || path.contains("outback"))
            return CAT_SAVANNA;
        if (path.contains("desert") || path.contains("dune") || path.contains("arid")
                || path.contains("wasteland"))
            return CAT_DESERT;

        // Warm vegetation
        if (path.contains("jungle") || path.contains("amazon") || path.contains("rainforest")
                || path.contains("tropical"))
            return CAT_JUNGLE;

        // Cold vegetation (before generic "forest")
        if (path.contains("taiga") || path.contains("conifer") || path.contains("boreal")
                || path.contains("pine") || path.contains("spruce") || path.contains("fir"))
            return CAT_TAIGA;

        // Generic vegetation
        if (path.contains("forest") || path.contains("wood") || path.contains("grove")
                || path.contains("glade"))
            return CAT_FOREST;
        // Reached only when no earlier word matched: "pine_forest" has already become taiga,
        // "flower_field" becomes plains here, and "forest_meadow" stopped at the forest check
        // above.
        if (path.contains("plain") || path.contains("meadow") || path.contains("field")
                || path.contains("valley") || path.contains("grassland") || path.contains("prairie")
                || path.contains("steppe") || path.contains("shrub") || path.contains("lavender"))
            return CAT_PLAINS;

        // Same value getCategoryColor returns for unlisted minecraft ids, and the value
        // getBorderColor tests for before choosing its fixed border.
        return 0xFFA6A6A6;
    }

    /**
     * Drops the first six characters, the length of "biome.", and splits the rest at its first dot
     * into namespace and path, so "biome.minecraft.plains" gives minecraft:plains and
     * "biome.mod.a.b" gives mod:a.b. With no dot, ResourceLocation.parse places the whole rest in
     * the minecraft namespace. A key shorter than six characters makes substring throw.
     */
    public static ResourceLocation locationFromKey(String translationKey) {
        // key starts with "biome."
        String rest = translationKey.substring(6);
        int dot = rest.indexOf('.');
        if (dot < 0) return ResourceLocation.parse(rest);
        return ResourceLocation.fromNamespaceAndPath(rest.substring(0, dot), rest.substring(dot + 1));
    }

    private BiomeColorMap() {}
}
