package io.github.solnono.worldseedlab.biome;

/**
 * Horizontal extents in block coordinates.
 */
public final class HorizontalArea {
    private HorizontalArea() {
    }

    /**
     * Inclusive bounds in X and Z, as BoundsFactory.buildRegion builds them: minX..maxX and
     * minZ..maxZ.
     */
    public record Bounds(int minX, int minZ, int maxX, int maxZ) {
        public int getMinX() {
            return minX;
        }

        public int getMinZ() {
            return minZ;
        }

        public int getMaxX() {
            return maxX;
        }

        public int getMaxZ() {
            return maxZ;
        }
    }
}
