/* Stand-in for Minecraft's DimensionType: only what this project calls. Not the real class. */
package net.minecraft.world.level.dimension;

/** The fixed traits of a dimension that a WorldSnapshot records. */
public record DimensionType(boolean hasSkyLight, boolean hasCeiling, boolean ultraWarm) {
}
