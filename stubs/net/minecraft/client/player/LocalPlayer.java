/* Stand-in for Minecraft's LocalPlayer: only what this project calls. Not the real class. */
package net.minecraft.client.player;

import net.minecraft.core.BlockPos;

/** The client's own player, standing at the block position its builder gives. */
public class LocalPlayer {
    private final BlockPos position;

    public LocalPlayer(BlockPos position) {
        this.position = position;
    }

    public int getBlockX() {
        return position.getX();
    }

    public int getBlockZ() {
        return position.getZ();
    }
}
