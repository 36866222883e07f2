package io.github.solnono.worldseedlab.biome;

/**
 * How much of a chunk is sampled: NONE samples nothing, SURFACE_ONLY the 16 surface columns,
 * VOLUME the surface columns plus vertical layers spaced by the sampler, and WITH_VERTICAL the
 * surface columns plus vertical samples at a stride of at least 16 blocks.
 */
public enum ConfigKind {
    NONE,
    SURFACE_ONLY,
    VOLUME,
    WITH_VERTICAL
}
