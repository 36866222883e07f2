/* Stand-in for Minecraft's FeatureSorter: only what this project calls. Not the real class. */
package net.minecraft.world.level.biome;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToIntFunction;

import net.minecraft.core.Holder;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

/**
 * Orders the placed features of many biomes into one list per decoration step. This stand-in keeps
 * each feature where it is first seen, biome by biome; it does not reconcile conflicting orders.
 */
public final class FeatureSorter {
    private FeatureSorter() {
    }

    public static <T> List<StepFeatureData> buildFeaturesPerStep(List<T> biomes,
            Function<T, List<List<Holder<PlacedFeature>>>> featuresOf, boolean repeat) {
        List<Map<PlacedFeature, Integer>> steps = new ArrayList<>();
        for (T biome : biomes) {
            List<List<Holder<PlacedFeature>>> features = featuresOf.apply(biome);
            for (int step = 0; step < features.size(); step++) {
                if (steps.size() == step) {
                    steps.add(new IdentityHashMap<>());
                }
                Map<PlacedFeature, Integer> indexes = steps.get(step);
                for (Holder<PlacedFeature> feature : features.get(step)) {
                    indexes.putIfAbsent(feature.value(), indexes.size());
                }
            }
        }
        List<StepFeatureData> result = new ArrayList<>();
        for (Map<PlacedFeature, Integer> indexes : steps) {
            result.add(new StepFeatureData(feature -> indexes.getOrDefault(feature, -1)));
        }
        return result;
    }

    /** The features of one step: indexMapping gives a feature's index, or -1 when it is not in the step. */
    public record StepFeatureData(ToIntFunction<PlacedFeature> indexMapping) {
    }
}
