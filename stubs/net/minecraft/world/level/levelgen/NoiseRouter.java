/* Stand-in for Minecraft's NoiseRouter: only what this project calls. Not the real class. */
package net.minecraft.world.level.levelgen;

/** The density functions of a generator, by their role; the project builds and reads them by position. */
public record NoiseRouter(DensityFunction barrierNoise, DensityFunction fluidLevelFloodednessNoise,
                          DensityFunction fluidLevelSpreadNoise, DensityFunction lavaNoise,
                          DensityFunction temperature, DensityFunction vegetation, DensityFunction continents,
                          DensityFunction erosion, DensityFunction depth, DensityFunction ridges,
                          DensityFunction initialDensityWithoutJaggedness, DensityFunction finalDensity,
                          DensityFunction veinToggle, DensityFunction veinRidged, DensityFunction veinGap) {
}
