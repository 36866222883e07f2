package io.github.solnono.worldseedlab.biome;

/**
 * The tile view passed to LabHooks.onSample; the hook reads nothing from it.
 */
public final class TileView {
}
