package io.github.solnono.worldseedlab.biome;

/**
 * A path-search tile over one chunk, as SurfaceTiles builds it: the world it belongs to, the
 * chunk's position and the probe that reads the chunk's surface.
 */
public final class PathSearch {
    private final WorldSnapshot snapshot;
    private final SeedPosition.ChunkPos chunkPos;
    private final Probe probe;

    public PathSearch(WorldSnapshot snapshot, SeedPosition.ChunkPos chunkPos, Probe probe) {
        this.snapshot = snapshot;
        this.chunkPos = chunkPos;
        this.probe = probe;
    }

    /**
     * Reads one chunk for a search, in chunk-local x and z. isAvailable says whether the chunk can
     * still be read; surfaceHeight gives the surface height of a column and sample the packed ARGB
     * colour of the block at x, y, z.
     */
    public interface Probe {
        boolean isAvailable();

        int surfaceHeight(int x, int z);

        int sample(int x, int y, int z);
    }
}
