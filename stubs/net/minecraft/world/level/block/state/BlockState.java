/* Stand-in for Minecraft's BlockState: only what this project calls. Not the real class. */
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

/** One state of a block, holding the fluid state and map colour its builder gives it. */
public class BlockState {
    private final Block block;
    private final FluidState fluidState;
    private final MapColor mapColor;

    public BlockState(Block block, FluidState fluidState, MapColor mapColor) {
        this.block = block;
        this.fluidState = fluidState;
        this.mapColor = mapColor;
    }

    public Block getBlock() {
        return block;
    }

    public FluidState getFluidState() {
        return fluidState;
    }

    public MapColor getMapColor(LevelChunk level, BlockPos pos) {
        return mapColor;
    }

    /** The block's registry id; this stand-in's states carry no properties. */
    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.BLOCK.getKey(block));
    }
}
