/* Stand-in for Minecraft's ChunkStatus: only what this project calls. Not the real class. */
package net.minecraft.world.level.chunk.status;

/** Generation status of a chunk; the client here only holds FULL chunks. */
public final class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {
    }
}
