package io.github.solnono.worldseedlab.biome;

/**
 * The world region passed to LabHooks.onSample; the hook reads nothing from it.
 */
public final class WorldRegion {
}
