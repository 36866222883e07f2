package io.github.solnono.worldseedlab.biome;

/**
 * Owner of a BestCompressionStream; the stream takes it as an argument and does not keep it.
 */
public final class CompressedWriter {
}
