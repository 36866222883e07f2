package io.github.solnono.worldseedlab.biome;

/**
 * The chunk to sample and how: chunk coordinates and the sampling mode. It is also the key of a
 * ChunkSnapshot2, which carries only these three values into it.
 */
public record ChunkTarget(int chunkX, int chunkZ, ConfigKind mode) {

    public int getChunkX() {
        return chunkX;
    }

    public int getChunkZ() {
        return chunkZ;
    }

    public ConfigKind getMode() {
        return mode;
    }
}
