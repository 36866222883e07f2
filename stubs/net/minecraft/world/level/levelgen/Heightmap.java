/* Stand-in for Minecraft's Heightmap: only what this project calls. Not the real class. */
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {
    }

    /** The heightmaps a LevelChunk can hold. */
    public enum Types {
        WORLD_SURFACE,
        OCEAN_FLOOR,
        MOTION_BLOCKING
    }
}
