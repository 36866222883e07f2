package io.github.solnono.worldseedlab.biome;

/**
 * The layer a ScanArea is scanned on; ScanArea only requires one to be present and reads nothing
 * from it.
 */
public final class Layer {
}
