/* Stand-in for Minecraft's NoiseGeneratorSettings: only what this project calls. Not the real class. */
package net.minecraft.world.level.levelgen;

import java.util.List;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Climate;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A generator's settings; the project copies every component in order and replaces the router.
 * Components it never reads are kept as plain objects.
 */
public record NoiseGeneratorSettings(Object noiseSettings, BlockState defaultBlock, BlockState defaultFluid,
                                     NoiseRouter noiseRouter, Object surfaceRule,
                                     List<Climate.ParameterPoint> spawnTarget, int seaLevel,
                                     boolean disableMobGeneration, boolean aquifersEnabled, boolean oreVeinsEnabled,
                                     boolean useLegacyRandomSource) {
    public static final ResourceKey<NoiseGeneratorSettings> OVERWORLD =
            new ResourceKey<>(new Identifier("minecraft", "overworld"));
}
