package io.github.solnono.worldseedlab.biome;

/**
 * The chunk flags passed to LabHooks.onSample; the hook reads nothing from them.
 */
public final class ChunkFlags {
}
