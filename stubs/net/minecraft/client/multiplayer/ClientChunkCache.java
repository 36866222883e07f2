/* Stand-in for Minecraft's ClientChunkCache: only what this project calls. Not the real class. */
package net.minecraft.client.multiplayer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;

/** The client's loaded chunks by chunk coordinates; it never loads or generates one itself. */
public class ClientChunkCache {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    /** Puts a loaded chunk at chunkX, chunkZ, or unloads the one there when chunk is null. */
    public void setChunk(int chunkX, int chunkZ, LevelChunk chunk) {
        if (chunk == null) {
            chunks.remove(key(chunkX, chunkZ));
        } else {
            chunks.put(key(chunkX, chunkZ), chunk);
        }
    }

    /** The loaded chunk or null; load is ignored since the client holds only what it was sent. */
    public LevelChunk getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
        return chunks.get(key(chunkX, chunkZ));
    }

    private static long key(int chunkX, int chunkZ) {
        return (long) chunkX << 32 | chunkZ & 0xFFFFFFFFL;
    }
}
