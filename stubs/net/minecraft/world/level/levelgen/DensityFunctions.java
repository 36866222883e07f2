/* Stand-in for Minecraft's DensityFunctions: only what this project calls. Not the real class. */
package net.minecraft.world.level.levelgen;

/** Ready-made density functions. */
public final class DensityFunctions {
    private DensityFunctions() {
    }

    /** The function that is 0 everywhere. */
    public static DensityFunction zero() {
        return context -> 0.0;
    }
}
