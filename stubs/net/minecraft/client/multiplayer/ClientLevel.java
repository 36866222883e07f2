/* Stand-in for Minecraft's ClientLevel: only what this project calls. Not the real class. */
package net.minecraft.client.multiplayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * The client's world: a chunk source, a vertical build range, and the dimension's id, sea level,
 * type and biome manager, all set by its builder.
 */
public class ClientLevel {
    private final ClientChunkCache chunkSource = new ClientChunkCache();
    private final int minY;
    private final int maxY;
    private final String dimensionId;
    private final int seaLevel;
    private final DimensionType dimensionType;
    private final BiomeManager biomeManager;
    private Holder<Biome> biome;

    /** A level that only holds chunks, for code that reads nothing else of it. */
    public ClientLevel(int minY, int maxY) {
        this(minY, maxY, null, 0, null, null);
    }

    public ClientLevel(int minY, int maxY, String dimensionId, int seaLevel, DimensionType dimensionType,
            BiomeManager biomeManager) {
        this.minY = minY;
        this.maxY = maxY;
        this.dimensionId = dimensionId;
        this.seaLevel = seaLevel;
        this.dimensionType = dimensionType;
        this.biomeManager = biomeManager;
    }

    public ClientChunkCache getChunkSource() {
        return chunkSource;
    }

    public int getMinY() {
        return minY;
    }

    public int getMaxY() {
        return maxY;
    }

    public String dimensionId() {
        return dimensionId;
    }

    public int getSeaLevel() {
        return seaLevel;
    }

    public DimensionType dimensionType() {
        return dimensionType;
    }

    public BiomeManager getBiomeManager() {
        return biomeManager;
    }

    /** Sets the biome the whole level reports. */
    public void setBiome(Holder<Biome> biome) {
        this.biome = biome;
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return biome;
    }
}
