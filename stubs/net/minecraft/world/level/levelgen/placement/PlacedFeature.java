/* Stand-in for Minecraft's PlacedFeature: only what this project calls. Not the real class. */
package net.minecraft.world.level.levelgen.placement;

/** A feature with its placement; compared by identity, as the project does. */
public class PlacedFeature {
    public PlacedFeature() {
    }
}
