/* Stand-in for Minecraft's Fluid: only what this project calls. Not the real class. */
package net.minecraft.world.level.material;

/** A kind of fluid; its id is whatever BuiltInRegistries.FLUID holds for it. */
public class Fluid {
    public Fluid() {
    }
}
