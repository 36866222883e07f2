/* Stand-in for Minecraft's BiomeGenerationSettings: only what this project calls. Not the real class. */
package net.minecraft.world.level.biome;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/** A biome's placed features, one list per decoration step. */
public record BiomeGenerationSettings(List<List<Holder<PlacedFeature>>> features) {
}
