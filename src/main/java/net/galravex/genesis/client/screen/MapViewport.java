/*
 * Converts between chunk coordinates and screen pixels for a rectangular map area centred on a
 * floating view position, and draws cached biome tiles into it. setBounds must run first, since
 * the area starts at zero size. The mouse handlers share drag state: a left press inside the area
 * records the start, drags move the view relative to it, and a release ends it. Scrolling inside
 * the area changes the zoom level.
 */
package net.galravex.genesis.client.screen;

import net.galravex.genesis.client.preview.BiomeTileCache;
import net.minecraft.client.gui.GuiGraphics;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class MapViewport {

    private int mapLeft, mapTop, mapWidth, mapHeight;

    private float viewCenterX = 0f;
    private float viewCenterZ = 0f;
    private ZoomLevel zoom    = ZoomLevel.MID;

    // drag state
    private boolean dragging = false;
    private double dragStartMouseX, dragStartMouseY;
    private float  dragStartCenterX, dragStartCenterZ;

    public void setBounds(int left, int top, int width, int height) {
        this.mapLeft   = left;
        this.mapTop    = top;
        this.mapWidth  = width;
        this.mapHeight = height;
    }

    public int chunkToScreenX(int chunkX) {
        // The map centre shows viewCenterX. With mapLeft 100, mapWidth 200, view centre 0 and 8
        // pixels per chunk, chunk 3 lands at 100 + 100 + 24 = 224.
        return mapLeft + mapWidth / 2 + (int) Math.floor((chunkX - viewCenterX) * zoom.pixelsPerChunk);
    }

    public int chunkToScreenZ(int chunkZ) {
        return mapTop + mapHeight / 2 + (int) Math.floor((chunkZ - viewCenterZ) * zoom.pixelsPerChunk);
    }

    public int screenToChunkX(double screenX) {
        // Inverse of chunkToScreenX, floored so negative offsets round down: with the same
        // numbers, x 224 gives chunk 3, and x 196 gives -0.5, which floors to -1.
        return (int) Math.floor((screenX - mapLeft - mapWidth  / 2.0) / zoom.pixelsPerChunk + viewCenterX);
    }

    public int screenToChunkZ(double screenY) {
        return (int) Math.floor((screenY - mapTop  - mapHeight / 2.0) / zoom.pixelsPerChunk + viewCenterZ);
    }

    public boolean isInBounds(double screenX, double screenY) {
        return screenX >= mapLeft && screenX < mapLeft + mapWidth
            && screenY >= mapTop  && screenY < mapTop  + mapHeight;
    }

    public void render(GuiGraphics gfx, BiomeTileCache cache) {
        int ppc = zoom.pixelsPerChunk;

        // Widened by one chunk on each side so tiles partly inside the edges are drawn; the
        // scissor below trims the overflow.
        int minChunkX = screenToChunkX(mapLeft)             - 1;
        int maxChunkX = screenToChunkX(mapLeft + mapWidth)  + 1;
        int minChunkZ = screenToChunkZ(mapTop)              - 1;
        int maxChunkZ = screenToChunkZ(mapTop  + mapHeight) + 1;

        gfx.enableScissor(mapLeft, mapTop, mapLeft + mapWidth, mapTop + mapHeight);

        for (int cz = minChunkZ; cz <= maxChunkZ; cz++) {
            for (int cx = minChunkX; cx <= maxChunkX; cx++) {
                int sx = chunkToScreenX(cx);
                int sy = chunkToScreenZ(cz);

                // Chunks not in the cache get the cache's default for both colours, so they draw
                // as one solid square. At 2 pixels per chunk or fewer the inset rectangle would be
                // empty, so only the border colour shows.
                int fill   = cache.get(cx, cz);
                int border = cache.getBorderColor(cx, cz);

                // Draw region base (border colour)
                gfx.fill(sx, sy, sx + ppc, sy + ppc, border);
                // Draw biome fill inset by 1 pixel to create the shaded border strip
                if (ppc > 2)
                    gfx.fill(sx + 1, sy + 1, sx + ppc - 1, sy + ppc - 1, fill);
            }
        }

        // Drawn before the scissor is disabled, so the crosshair is clipped to the map like the
        // tiles.
        drawSpawnCrosshair(gfx);

        gfx.disableScissor();
    }

    /**
     * Marks the centre of chunk (0, 0) with 10-pixel arms starting 3 pixels from the centre, plus
     * a 3 by 3 dot. At 8 pixels per chunk that centre is 4 pixels past the chunk's top-left
     * corner.
     */
    private void drawSpawnCrosshair(GuiGraphics gfx) {
        final int GOLD = 0xFFFFDA00;

        // Centre of the spawn chunk in screen coords
        int cx = chunkToScreenX(0) + zoom.pixelsPerChunk / 2;
        int cz = chunkToScreenZ(0) + zoom.pixelsPerChunk / 2;

        final int armLen = 10;
        final int gap    = 3;  // hollow centre radius

        // Left arm
        gfx.fill(cx - armLen - gap, cz, cx - gap, cz + 1, GOLD);
        // Right arm
        gfx.fill(cx + gap, cz, cx + armLen + gap, cz + 1, GOLD);
        // Top arm
        gfx.fill(cx, cz - armLen - gap, cx + 1, cz - gap, GOLD);
        // Bottom arm
        gfx.fill(cx, cz + gap, cx + 1, cz + armLen + gap, GOLD);
        // Centre dot
        gfx.fill(cx - 1, cz - 1, cx + 2, cz + 2, GOLD);
    }

    public void onMousePressed(double mouseX, double mouseY, int button) {
        if (button == 0 && isInBounds(mouseX, mouseY)) {
            dragging       = true;
            dragStartMouseX  = mouseX;
            dragStartMouseY  = mouseY;
            dragStartCenterX = viewCenterX;
            dragStartCenterZ = viewCenterZ;
        }
    }

    /**
     * Ends the drag on any left-button release, even outside the map.
     */
    public void onMouseReleased(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
    }

    /**
     * Offsets are measured from the press position, not the last event, so no error builds up:
     * moving the mouse 16 pixels right at 8 pixels per chunk moves the centre 2 chunks left.
     */
    public void onMouseDragged(double mouseX, double mouseY) {
        if (!dragging) return;
        double dx = mouseX - dragStartMouseX;
        double dy = mouseY - dragStartMouseY;
        viewCenterX = dragStartCenterX - (float) (dx / zoom.pixelsPerChunk);
        viewCenterZ = dragStartCenterZ - (float) (dy / zoom.pixelsPerChunk);
    }

    public void onScroll(double mouseX, double mouseY, double delta) {
        if (!isInBounds(mouseX, mouseY)) return;
        zoom = zoom.scroll(delta);
    }

    public ZoomLevel getZoom() { return zoom; }
    public void setZoom(ZoomLevel z) { this.zoom = z; }

    public float getViewCenterX() { return viewCenterX; }
    public float getViewCenterZ() { return viewCenterZ; }

    public void resetToSpawn() {
        viewCenterX = 0f;
        viewCenterZ = 0f;
    }

    /**
     * Same padded range that render iterates, for callers deciding which chunks to fill.
     */
    public int visibleMinChunkX() { return screenToChunkX(mapLeft) - 1; }
    public int visibleMaxChunkX() { return screenToChunkX(mapLeft + mapWidth)  + 1; }
    public int visibleMinChunkZ() { return screenToChunkZ(mapTop)  - 1; }
    public int visibleMaxChunkZ() { return screenToChunkZ(mapTop + mapHeight) + 1; }

    /**
     * Returns the chunk's lowest block coordinate, chunk times 16, not the exact block under the
     * cursor; chunk -1 gives -16.
     */
    public int cursorBlockX(double mouseX) {
        return screenToChunkX(mouseX) * 16;
    }

    public int cursorBlockZ(double mouseY) {
        return screenToChunkZ(mouseY) * 16;
    }
}
