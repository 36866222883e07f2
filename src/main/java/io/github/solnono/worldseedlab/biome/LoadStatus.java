package io.github.solnono.worldseedlab.biome;

/**
 * How far a SeedObservation was loaded; ChunkTracker accepts only COMPLETE observations.
 */
public enum LoadStatus {
    COMPLETE
}
