/* Stand-in for Minecraft's Climate: only what this project calls. Not the real class. */
package net.minecraft.world.level.biome;

import java.util.List;

import com.mojang.datafixers.util.Pair;

import net.minecraft.world.level.levelgen.DensityFunction;

/**
 * Climate points and the nearest-point lookup from a sampled climate to a value. Values are
 * quantized: a float v is stored as the long v * 10000.
 */
public final class Climate {
    private Climate() {
    }

    static long quantize(double value) {
        return (long) (value * 10000.0);
    }

    public static ParameterPoint parameters(Parameter temperature, Parameter humidity, Parameter continentalness,
            Parameter erosion, Parameter depth, Parameter weirdness, float offset) {
        return new ParameterPoint(temperature, humidity, continentalness, erosion, depth, weirdness, quantize(offset));
    }

    /** A closed range of quantized values. */
    public record Parameter(long min, long max) {
        public static Parameter span(float min, float max) {
            return new Parameter(quantize(min), quantize(max));
        }

        /** How far value lies outside the range; 0 inside it. */
        long distance(long value) {
            return value < min ? min - value : value > max ? value - max : 0L;
        }
    }

    /** The climate ranges a value covers, and an offset that pushes it away from every target. */
    public record ParameterPoint(Parameter temperature, Parameter humidity, Parameter continentalness,
                                 Parameter erosion, Parameter depth, Parameter weirdness, long offset) {
        long fitness(TargetPoint target) {
            return square(temperature.distance(target.temperature())) + square(humidity.distance(target.humidity()))
                    + square(continentalness.distance(target.continentalness()))
                    + square(erosion.distance(target.erosion())) + square(depth.distance(target.depth()))
                    + square(weirdness.distance(target.weirdness())) + square(offset);
        }

        private static long square(long value) {
            return value * value;
        }
    }

    /** One sampled climate, quantized. */
    public record TargetPoint(long temperature, long humidity, long continentalness, long erosion, long depth,
                              long weirdness) {
    }

    /** Samples the six climate functions at quart coordinates (a quart is four blocks). */
    public record Sampler(DensityFunction temperature, DensityFunction humidity, DensityFunction continentalness,
                          DensityFunction erosion, DensityFunction depth, DensityFunction weirdness) {
        public TargetPoint sample(int x, int y, int z) {
            DensityFunction.SinglePointContext at = new DensityFunction.SinglePointContext(x << 2, y << 2, z << 2);
            return new TargetPoint(quantize(temperature.compute(at)), quantize(humidity.compute(at)),
                    quantize(continentalness.compute(at)), quantize(erosion.compute(at)), quantize(depth.compute(at)),
                    quantize(weirdness.compute(at)));
        }
    }

    /** Values by climate point; findValue gives the value of the point nearest to a target. */
    public static final class ParameterList<T> {
        private final List<Pair<ParameterPoint, T>> values;

        public ParameterList(List<Pair<ParameterPoint, T>> values) {
            if (values.isEmpty()) {
                throw new IllegalArgumentException("a parameter list needs at least one point");
            }
            this.values = List.copyOf(values);
        }

        public List<Pair<ParameterPoint, T>> values() {
            return values;
        }

        public T findValue(TargetPoint target) {
            Pair<ParameterPoint, T> best = values.get(0);
            for (Pair<ParameterPoint, T> candidate : values) {
                if (candidate.getFirst().fitness(target) < best.getFirst().fitness(target)) {
                    best = candidate;
                }
            }
            return best.getSecond();
        }
    }
}
