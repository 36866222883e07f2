package io.github.solnono.worldseedlab.biome;

/**
 * The chunk bounds passed to LabHooks.onSample; the hook reads nothing from them.
 */
public final class ChunkBounds {
}
