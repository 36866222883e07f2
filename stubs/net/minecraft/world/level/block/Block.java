/* Stand-in for Minecraft's Block: only what this project calls. Not the real class. */
package net.minecraft.world.level.block;

/** A kind of block; its id is whatever BuiltInRegistries.BLOCK holds for it. */
public class Block {
    public Block() {
    }
}
