/* Stand-in for Minecraft's BiomeManager: only what this project calls. Not the real class. */
package net.minecraft.world.level.biome;

/** Holds the hashed seed used to pick biomes at block resolution; the project reads it through a mixin accessor. */
public class BiomeManager {
    private final long biomeZoomSeed;

    public BiomeManager(long biomeZoomSeed) {
        this.biomeZoomSeed = biomeZoomSeed;
    }
}
