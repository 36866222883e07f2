/* Stand-in for Minecraft's MultiNoiseBiomeSourceParameterList: only what this project calls. Not the real class. */
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;

/** A named table of biomes by climate point, as the game's presets define them. */
public record MultiNoiseBiomeSourceParameterList(Climate.ParameterList<Holder<Biome>> parameters) {
}
