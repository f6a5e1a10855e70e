/*
 * Three zoom steps, each with a pixels-per-chunk scale. zoomIn and zoomOut move one step and stay
 * at NEAR or FAR at the ends, while scroll picks a direction from the sign of the delta.
 */
package net.galravex.genesis.client.screen;

public enum ZoomLevel {
    NEAR(8),
    MID(4),
    FAR(2);

    public final int pixelsPerChunk;

    ZoomLevel(int pixelsPerChunk) {
        this.pixelsPerChunk = pixelsPerChunk;
    }

    public ZoomLevel zoomIn() {
        return switch (this) {
            case FAR -> MID;
            // NEAR is the closest step, so zooming in from it stays at NEAR.
            case MID, NEAR -> NEAR;
        };
    }

    public ZoomLevel zoomOut() {
        return switch (this) {
            case NEAR -> MID;
            case MID, FAR -> FAR;
        };
    }

    /** Positive delta zooms in; any other delta zooms out. */
    public ZoomLevel scroll(double delta) {
        return delta > 0 ? zoomIn() : zoomOut();
    }

    public String label() {
        return name();
    }
}
