/* Stand-in for Minecraft's LevelChunk: only what this project calls. Not the real class. */
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * A 16 by 16 column of blocks holding the block states and heightmaps set by whoever builds it.
 * Positions are read by their chunk-local x and z (low four bits) and their y; unset blocks read
 * as the empty state given to the constructor.
 */
public class LevelChunk {
    private final BlockState emptyState;
    private final Map<Long, BlockState> states = new HashMap<>();
    private final Map<Heightmap.Types, int[]> heightmaps = new EnumMap<>(Heightmap.Types.class);

    public LevelChunk(BlockState emptyState) {
        this.emptyState = emptyState;
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        states.put(key(pos), state);
    }

    public BlockState getBlockState(BlockPos pos) {
        return states.getOrDefault(key(pos), emptyState);
    }

    /** Sets one column of a heightmap; the first call for a type primes that heightmap. */
    public void setHeight(Heightmap.Types type, int x, int z, int height) {
        heightmaps.computeIfAbsent(type, t -> new int[256])[(x & 15) * 16 + (z & 15)] = height;
    }

    /** Height of the column at chunk-local x and z: one above the top block the heightmap tracks. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        int[] heights = heightmaps.get(type);
        if (heights == null) {
            throw new IllegalStateException("heightmap " + type + " is not primed");
        }
        return heights[(x & 15) * 16 + (z & 15)];
    }

    public boolean hasPrimedHeightmap(Heightmap.Types type) {
        return heightmaps.containsKey(type);
    }

    private static long key(BlockPos pos) {
        return (long) pos.getY() << 8 | (pos.getX() & 15) << 4 | (pos.getZ() & 15);
    }
}
