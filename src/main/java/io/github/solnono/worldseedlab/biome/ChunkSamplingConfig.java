package io.github.solnono.worldseedlab.biome;

/**
 * The settings ChunkSampler runs with, as SettingsFile saves and loads them: how many chunks
 * around the player are sampled, the vertical stride in blocks, how many samples are taken per
 * tick and the detail mode.
 */
public record ChunkSamplingConfig(int radiusChunks, int verticalStride, int samplesPerTick, ConfigKind detailMode) {
    /**
     * Used when no settings file can be read: surface sampling only (so no vertical stride), eight
     * chunks around the player, eight samples a tick.
     */
    public static final ChunkSamplingConfig DEFAULT = new ChunkSamplingConfig(8, 0, 8, ConfigKind.SURFACE_ONLY);

    public int getRadiusChunks() {
        return radiusChunks;
    }

    public int getVerticalStride() {
        return verticalStride;
    }

    public int getSamplesPerTick() {
        return samplesPerTick;
    }

    public ConfigKind getDetailMode() {
        return detailMode;
    }
}
