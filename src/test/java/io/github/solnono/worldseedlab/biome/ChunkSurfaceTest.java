package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

class ChunkSurfaceTest {

    @Test
    void readsSurfaceHeightAndColourOfLoadedChunk() {
        ClientLevel level = new ClientLevel(-64, 319);
        // The chunk's default state has map colour 0, which every unset position reads.
        LevelChunk chunk = new LevelChunk(new BlockState(new Block(), FluidState.EMPTY, new MapColor(0)));
        // Chunk (-2, 3) starts at block x -32, z 48; the grass sits at local (3, 5), sand at the
        // mirrored local (5, 3), so a swapped or unshifted coordinate reads the wrong block.
        chunk.setBlockState(new BlockPos(-29, 70, 53), new BlockState(new Block(), FluidState.EMPTY, new MapColor(0x7FB238)));
        chunk.setBlockState(new BlockPos(-27, 70, 51), new BlockState(new Block(), FluidState.EMPTY, new MapColor(0xF7E9A3)));
        // Heights are set by local x and z, not world coordinates, matching how surfaceHeight is
        // queried below.
        chunk.setHeight(Heightmap.Types.WORLD_SURFACE, 3, 5, 71);
        chunk.setHeight(Heightmap.Types.WORLD_SURFACE, 5, 3, 64);
        level.getChunkSource().setChunk(-2, 3, chunk);

        ChunkSurface surface = new ChunkSurface(level, new SeedPosition.ChunkPos(-2, 3), chunk);

        assertEquals(71, surface.surfaceHeight(3, 5));
        assertEquals(64, surface.surfaceHeight(5, 3));
        // The colour comes back with alpha FF added, so 0x7FB238 reads as 0xFF7FB238.
        assertEquals(0xFF7FB238, surface.sample(3, 70, 5));
        assertEquals(0xFFF7E9A3, surface.sample(5, 70, 3));
        // At y 71, one above the grass, the chunk holds the default state, so colour 0 gives
        // opaque black; sample reads the y it is given, not the surface height.
        assertEquals(0xFF000000, surface.sample(3, 71, 5));
    }
}
