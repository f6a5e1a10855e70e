/*
 * Maps biome ids to two packed colour ints: a category colour shared by related biomes and a
 * border colour for each biome. A static initialiser fills two HashMaps from a fixed table of
 * minecraft-namespace ids, and after that the maps are only read. Ids from other namespaces fall
 * back to keyword matching on the id path, and their border is derived by darkening the inferred
 * category colour. Anything still unmatched gets fixed fallback values. locationFromKey turns a
 * biome translation key back into an id.
 */
package net.galravex.genesis.preview;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

public final class BiomeColorMap {

    private BiomeColorMap() {}

    /**
     * Both maps hold the same keys because reg writes each id into both. They are filled during
     * class initialisation and are only read afterwards.
     */
    private static final Map<class_2960, Integer> CATEGORY = new HashMap<>();
    private static final Map<class_2960, Integer> BORDER   = new HashMap<>();

    /**
     * These category values are shared: several biomes map to each one, and inferCategoryFromId
     * returns them for unknown ids.
     */
    private static final int CAT_PLAINS      = -9789896;
    private static final int CAT_FOREST      = -13796819;
    private static final int CAT_JUNGLE      = -14775248;
    private static final int CAT_DESERT      = -2837960;
    private static final int CAT_BADLANDS    = -3384286;
    private static final int CAT_SAVANNA     = -4677584;
    private static final int CAT_TAIGA       = -11895730;
    private static final int CAT_WINDSWEPT   = -9930640;
    private static final int CAT_MOUNTAIN    = -7303024;
    private static final int CAT_SNOWY       = -2823948;
    private static final int CAT_OCEAN       = -14388829;
    private static final int CAT_DEEP_OCEAN  = -15848123;
    private static final int CAT_SWAMP       = -10654162;
    private static final int CAT_MUSHROOM    = -6596170;
    private static final int CAT_RIVER       = -10637854;
    private static final int CAT_CAVE        = -12965856;

    static {
        // Each reg call sets one id's category and border; since both maps are HashMaps, a
        // repeated id would overwrite the earlier pair.
        reg("minecraft:plains",              CAT_PLAINS,     -11896288);
        reg("minecraft:sunflower_plains",    CAT_PLAINS,     -1525728);
        reg("minecraft:meadow",              CAT_PLAINS,     -10438448);
        reg("minecraft:forest",              CAT_FOREST,     -15052768);
        reg("minecraft:birch_forest",        CAT_FOREST,     -2565952);
        reg("minecraft:old_growth_birch_forest", CAT_FOREST, -4675464);
        reg("minecraft:flower_forest",       CAT_FOREST,     -3120992);
        reg("minecraft:dark_forest",         CAT_FOREST,     -15724528);
        reg("minecraft:cherry_grove",        CAT_FOREST,     -28496);
        reg("minecraft:jungle",              CAT_JUNGLE,     -16099304);
        reg("minecraft:sparse_jungle",       CAT_JUNGLE,     -9385904);
        reg("minecraft:bamboo_jungle",       CAT_JUNGLE,     -3088320);
        reg("minecraft:desert",              CAT_DESERT,     -4681696);
        reg("minecraft:badlands",            CAT_BADLANDS,   -7852536);
        reg("minecraft:eroded_badlands",     CAT_BADLANDS,   -26048);
        reg("minecraft:wooded_badlands",     CAT_BADLANDS,   -10455000);
        reg("minecraft:savanna",             CAT_SAVANNA,   -7837680);
        reg("minecraft:savanna_plateau",     CAT_SAVANNA,   -11519992);
        reg("minecraft:windswept_savanna",   CAT_SAVANNA,   -2574240);
        reg("minecraft:taiga",               CAT_TAIGA,    -14137296);
        reg("minecraft:old_growth_pine_taiga", CAT_TAIGA,  -7712720);
        reg("minecraft:old_growth_spruce_taiga", CAT_TAIGA, -13594464);
        reg("minecraft:grove",               CAT_TAIGA,    -5187400);
        reg("minecraft:snowy_taiga",         CAT_TAIGA,    -4663064);
        reg("minecraft:windswept_hills",     CAT_WINDSWEPT, -12564408);
        reg("minecraft:windswept_gravelly_hills", CAT_WINDSWEPT, -4147040);
        reg("minecraft:windswept_forest",    CAT_WINDSWEPT, -14661600);
        reg("minecraft:stony_peaks",         CAT_MOUNTAIN, -11513776);
        reg("minecraft:stony_shore",         CAT_MOUNTAIN, -4147048);
        reg("minecraft:jagged_peaks",         CAT_MOUNTAIN, -12549984);
        reg("minecraft:frozen_peaks",         CAT_MOUNTAIN, -2035457);
        reg("minecraft:snowy_plains",        CAT_SNOWY,    -6637364);
        reg("minecraft:snowy_slopes",        CAT_SNOWY,    -9398096);
        reg("minecraft:snowy_beach",         CAT_SNOWY,    -7300984);
        reg("minecraft:ice_spikes",          CAT_SNOWY,    -10432257);
        reg("minecraft:ocean",               CAT_OCEAN,    -15184264);
        reg("minecraft:warm_ocean",          CAT_OCEAN,    -15685496);
        reg("minecraft:lukewarm_ocean",      CAT_OCEAN,    -14655328);
        reg("minecraft:cold_ocean",          CAT_OCEAN,    -15714216);
        reg("minecraft:frozen_ocean",        CAT_OCEAN,    -5187344);
        reg("minecraft:deep_ocean",          CAT_DEEP_OCEAN, -16446184);
        reg("minecraft:deep_lukewarm_ocean", CAT_DEEP_OCEAN, -16232392);
        reg("minecraft:deep_cold_ocean",     CAT_DEEP_OCEAN, -16377816);
        reg("minecraft:deep_frozen_ocean",   CAT_DEEP_OCEAN, -10448720);
        reg("minecraft:swamp",               CAT_SWAMP,    -13617128);
        reg("minecraft:mangrove_swamp",      CAT_SWAMP,    -10467296);
        reg("minecraft:mushroom_fields",     CAT_MUSHROOM, -9817984);
        reg("minecraft:river",               CAT_RIVER,    -14120768);
        reg("minecraft:frozen_river",        CAT_RIVER,    -5187344);
        reg("minecraft:lush_caves",          CAT_CAVE,     -16730008);
        reg("minecraft:dripstone_caves",     CAT_CAVE,     -7311264);
        reg("minecraft:deep_dark",           CAT_CAVE,     -15724504);

        // These entries all use CAT_MOUNTAIN, each with its own border value; gravel_beach and
        // gravelly_mountains share the same border.
        reg("minecraft:hills",               CAT_MOUNTAIN, -12031928);
        reg("minecraft:wooded_hills",        CAT_MOUNTAIN, -14137304);
        reg("minecraft:mountains",           CAT_MOUNTAIN, -10461088);
        reg("minecraft:gravelly_mountains",  CAT_MOUNTAIN, -5199728);
        reg("minecraft:modified_gravelly_mountains", CAT_MOUNTAIN, -7303040);
        reg("minecraft:mountain_meadow",     CAT_MOUNTAIN, -11495344);
        reg("minecraft:frozen_mountain_peaks", CAT_MOUNTAIN, -3086088);
        reg("minecraft:gravel_beach",        CAT_MOUNTAIN, -5199728);
    }

    private static void reg(String id, int cat, int border) {
        // Each string is parsed as a whole, namespace included, so the stored key matches ids
        // looked up later with the same namespace and path.
        class_2960 loc = class_2960.method_60654(id);
        CATEGORY.put(loc, cat);
        BORDER.put(loc, border);
    }

    public static int getCategoryColor(class_2960 biomeId) {
        Integer mapped = CATEGORY.get(biomeId);
        // An explicit entry wins even when the id's path would also match a keyword.
        if (mapped != null) return mapped;
        // Keyword inference runs only outside the minecraft namespace; a minecraft id missing from
        // the table goes straight to the fallback.
        if (!"minecraft".equals(biomeId.method_12836())) {
            return inferCategoryFromId(biomeId.method_12832());
        }
        // This fallback also serves as the no-category marker: getBorderColor compares against it
        // to decide whether to derive a border.
        return -5855578;
    }

    public static int getBorderColor(class_2960 biomeId) {
        Integer explicit = BORDER.get(biomeId);
        if (explicit != null) return explicit;
        if (!"minecraft".equals(biomeId.method_12836())) {
            int cat = getCategoryColor(biomeId);
            // Only a non-fallback category is darkened. A channel of 200 becomes 200*3/5 = 120,
            // and 255 becomes 153 because integer division truncates. Alpha is set to 0xFF
            // whatever the category held.
            if (cat != -5855578) {
                // Darken the category color to 60% for the border
                return 0xFF000000
                        | (((cat >> 16) & 0xFF) * 3 / 5) << 16
                        | (((cat >>  8) & 0xFF) * 3 / 5) <<  8
                        | (( cat        & 0xFF) * 3 / 5);
            }
        }
        // Shared fallback for minecraft ids missing from the table and for other namespaces whose
        // path matches no keyword.
        return -14013910;
    }

    /**
     * Tests run top to bottom and the first hit wins, so order settles overlaps: 'snowy_river'
     * returns CAT_RIVER because the river test comes before the snowy one, and 'pine_forest'
     * returns CAT_TAIGA before the forest test is reached. Matching is plain case-sensitive
     * substring search.
     */
    private static int inferCategoryFromId(String path) {
        // Any path holding both 'deep' and 'ocean' anywhere, such as 'ocean_deep', counts as deep
        // ocean, and this test runs before the plain ocean one.
        if (path.contains("deep_ocean") || (path.contains("deep") && path.contains("ocean"))) return CAT_DEEP_OCEAN;
        if (path.contains("cave") || path.contains("cavern") || path.contains("grotto")
                || path.contains("underground") || path.contains("subterranean"))               return CAT_CAVE;
        if (path.contains("river"))                                                              return CAT_RIVER;
        if (path.contains("ocean") || path.contains("reef") || path.contains("lagoon"))         return CAT_OCEAN;
        if (path.contains("mushroom") || path.contains("mycelium"))                             return CAT_MUSHROOM;
        if (path.contains("swamp") || path.contains("bog") || path.contains("bayou")
                || path.contains("mire") || path.contains("wetland") || path.contains("marsh")) return CAT_SWAMP;
        if (path.contains("snowy") || path.contains("frozen") || path.contains("glacier")
                || path.contains("tundra") || path.contains("arctic") || path.contains("polar")) return CAT_SNOWY;
        if (path.contains("badland") || path.contains("mesa"))                                   return CAT_BADLANDS;
        // A path with 'canyon' or 'cliff' lands here unless it also contains 'badland' or 'mesa',
        // which are tested earlier.
        if (path.contains("volcano") || path.contains("volcanic") || path.contains("caldera")
                || path.contains("peak") || path.contains("mountain") || path.contains("highland")
                || path.contains("cliff") || path.contains("summit") || path.contains("alpine")
                || path.contains("canyon"))                                                      return CAT_MOUNTAIN;
        if (path.contains("windswept") || path.contains("skylands"))                             return CAT_WINDSWEPT;
        if (path.contains("savanna") || path.contains("baobab") || path.contains("outback"))    return CAT_SAVANNA;
        if (path.contains("desert") || path.contains("dune") || path.contains("arid")
                || path.contains("wasteland"))                                                   return CAT_DESERT;
        if (path.contains("jungle") || path.contains("amazon") || path.contains("rainforest")
                || path.contains("tropical"))                                                    return CAT_JUNGLE;
        if (path.contains("taiga") || path.contains("conifer") || path.contains("boreal")
                || path.contains("pine") || path.contains("spruce") || path.contains("fir"))    return CAT_TAIGA;
        if (path.contains("forest") || path.contains("wood") || path.contains("grove")
                || path.contains("glade"))                                                       return CAT_FOREST;
        if (path.contains("plain") || path.contains("meadow") || path.contains("field")
                || path.contains("valley") || path.contains("grassland") || path.contains("prairie")
                || path.contains("steppe") || path.contains("shrub") || path.contains("lavender")) return CAT_PLAINS;
        // Same value as the getCategoryColor fallback, so callers cannot tell an inferred miss
        // apart from a minecraft id missing from the table.
        return -5855578;
    }

    public static class_2960 locationFromKey(String translationKey) {
        // The prefix is dropped by its length without checking that it is present; a key shorter
        // than six characters makes substring throw.
        String rest = translationKey.substring("biome.".length());
        int dot = rest.indexOf('.');
        // The key is split at its first dot only: 'biome.minecraft.plains' gives namespace
        // 'minecraft' and path 'plains', while 'biome.mod.a.b' gives path 'a.b'. With no dot,
        // method_60654 parses the whole remainder.
        if (dot < 0) return class_2960.method_60654(rest);
        return class_2960.method_60655(rest.substring(0, dot), rest.substring(dot + 1));
    }
}
