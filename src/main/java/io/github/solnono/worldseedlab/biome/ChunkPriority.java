package io.github.solnono.worldseedlab.biome;

/**
 * Where a SeedObservation came from; ChunkTracker accepts only PRIMARY observations.
 */
public enum ChunkPriority {
    PRIMARY
}
