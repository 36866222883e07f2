/* Stand-in for Minecraft's ClientLevel: only what this project calls. Not the real class. */
package net.minecraft.client.multiplayer;

/** The client's world: a chunk source and a vertical build range, both set by its builder. */
public class ClientLevel {
    private final ClientChunkCache chunkSource = new ClientChunkCache();
    private final int minY;
    private final int maxY;

    public ClientLevel(int minY, int maxY) {
        this.minY = minY;
        this.maxY = maxY;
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
}
