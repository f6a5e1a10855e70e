package net.galravex.genesis.client.preview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;

class BiomeColorMapTest {

    @Test
    void listedInferredAndUnknownIdsGetTheirColours() {
        ResourceLocation plains = ResourceLocation.parse("minecraft:plains");
        assertEquals(0xFF6A9E38, BiomeColorMap.getCategoryColor(plains));
        assertEquals(0xFF4A7A20, BiomeColorMap.getBorderColor(plains));

        // Other namespaces are inferred from the path; the border is the fill at 60%.
        ResourceLocation modForest = ResourceLocation.parse("othermod:misty_forest");
        assertEquals(0xFF2D7A2D, BiomeColorMap.getCategoryColor(modForest));
        assertEquals(0xFF1B491B, BiomeColorMap.getBorderColor(modForest));
        // First match wins: "snowy_taiga" is cold, not taiga.
        assertEquals(0xFFD4E8F4, BiomeColorMap.getCategoryColor(ResourceLocation.parse("othermod:snowy_taiga")));

        // Unlisted minecraft ids and uninferable ids are grey with the dark border.
        ResourceLocation unknown = ResourceLocation.parse("minecraft:nowhere");
        assertEquals(0xFFA6A6A6, BiomeColorMap.getCategoryColor(unknown));
        assertEquals(0xFF2A2A2A, BiomeColorMap.getBorderColor(unknown));
        assertEquals(0xFF2A2A2A, BiomeColorMap.getBorderColor(ResourceLocation.parse("othermod:zzz")));
    }

    @Test
    void translationKeysGiveTheirBiomeIdsBack() {
        assertEquals(ResourceLocation.parse("minecraft:plains"), BiomeColorMap.locationFromKey("biome.minecraft.plains"));
        assertEquals(ResourceLocation.parse("mod:sub.path"), BiomeColorMap.locationFromKey("biome.mod.sub.path"));
    }
}
