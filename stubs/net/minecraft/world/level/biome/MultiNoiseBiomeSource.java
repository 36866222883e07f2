/* Stand-in for Minecraft's MultiNoiseBiomeSource: only what this project calls. Not the real class. */
package net.minecraft.world.level.biome;

import java.util.LinkedHashSet;
import java.util.Set;

import com.mojang.datafixers.util.Pair;

import net.minecraft.core.Holder;

/** Picks the biome whose climate point is nearest to the climate sampled at a quart position. */
public final class MultiNoiseBiomeSource {
    private final Climate.ParameterList<Holder<Biome>> parameters;

    private MultiNoiseBiomeSource(Climate.ParameterList<Holder<Biome>> parameters) {
        this.parameters = parameters;
    }

    public static MultiNoiseBiomeSource createFromPreset(Holder<MultiNoiseBiomeSourceParameterList> preset) {
        return new MultiNoiseBiomeSource(preset.value().parameters());
    }

    public Set<Holder<Biome>> possibleBiomes() {
        Set<Holder<Biome>> biomes = new LinkedHashSet<>();
        for (Pair<Climate.ParameterPoint, Holder<Biome>> entry : parameters.values()) {
            biomes.add(entry.getSecond());
        }
        return biomes;
    }

    public Holder<Biome> getNoiseBiome(int x, int y, int z, Climate.Sampler sampler) {
        return parameters.findValue(sampler.sample(x, y, z));
    }
}
