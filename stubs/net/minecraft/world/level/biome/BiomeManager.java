/* Stand-in for Minecraft's BiomeManager: only what this project calls. Not the real class. */
package net.minecraft.world.level.biome;

import io.github.solnono.worldseedlab.client.mixin.BiomeManagerAccessor;

/**
 * Holds the hashed seed used to pick biomes at block resolution; the project reads it through a
 * mixin accessor. In the game the mixin adds BiomeManagerAccessor to this class; no mixin runs
 * outside the game, so the stand-in implements it itself.
 */
public class BiomeManager implements BiomeManagerAccessor {
    private final long biomeZoomSeed;

    public BiomeManager(long biomeZoomSeed) {
        this.biomeZoomSeed = biomeZoomSeed;
    }

    @Override
    public long wsl$getBiomeZoomSeed() {
        return biomeZoomSeed;
    }
}
