/* Stand-in for Minecraft's DensityFunction: only what this project calls. Not the real class. */
package net.minecraft.world.level.levelgen;

/** A value computed at a block position. */
public interface DensityFunction {
    double compute(FunctionContext context);

    /** The block position a function is computed at. */
    interface FunctionContext {
        int blockX();

        int blockY();

        int blockZ();
    }

    record SinglePointContext(int blockX, int blockY, int blockZ) implements FunctionContext {
    }
}
