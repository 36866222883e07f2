/*
 * What BiomeSeeds hands the decoration searches: a seeded sampler of terrain density and biome
 * ids, and where the monster rooms stand in the overworld's decoration order.
 */
package io.github.solnono.worldseedlab.biome;

import java.util.Set;

public final class BitStreams {
    private BitStreams() {
    }

    /** Terrain density and biome id at block coordinates, for one world seed. */
    public interface Sampler {
        double density(int x, int y, int z);

        String biomeId(int x, int y, int z);
    }

    /**
     * The decoration step and, for the surface room and the deep (cave) room, the feature index
     * in that step, the attempts per chunk and the y range, as in SeedMatcher.DecorationConfig's
     * surface and cave presets; candidateBiomes are the biome ids that BiomeSeeds' room check
     * picks.
     */
    public record MonsterRoomSpec(int decorationStep, int surfaceFeatureIndex, int surfaceAttempts, int surfaceMinY,
                                  int surfaceMaxY, int caveFeatureIndex, int caveAttempts, int caveMinY, int caveMaxY,
                                  Set<String> candidateBiomes) {
        public MonsterRoomSpec {
            candidateBiomes = Set.copyOf(candidateBiomes);
        }
    }
}
