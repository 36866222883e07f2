package io.github.solnono.worldseedlab.biome;

/**
 * A chunk event passed to LabHooks; the hooks only take it and read nothing from it.
 */
public final class ChunkEvent {
}
