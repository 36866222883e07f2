/* Stand-in for Minecraft's RandomState: only what this project calls. Not the real class. */
package net.minecraft.world.level.levelgen;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.Climate;

/**
 * The per-seed state of a generator: its router and the climate sampler over the router's six
 * climate functions. The game's noises are not rebuilt here, so the router's functions are used as
 * the settings carry them, whatever the seed.
 */
public final class RandomState {
    private final NoiseRouter router;
    private final Climate.Sampler sampler;

    private RandomState(NoiseRouter router) {
        this.router = router;
        this.sampler = new Climate.Sampler(router.temperature(), router.vegetation(), router.continents(),
                router.erosion(), router.depth(), router.ridges());
    }

    public static RandomState create(NoiseGeneratorSettings settings, HolderLookup.RegistryLookup<Object> noises, long seed) {
        return new RandomState(settings.noiseRouter());
    }

    public NoiseRouter router() {
        return router;
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
