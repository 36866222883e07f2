/*
 * The types that chunk sources share: the world a source is built for, the source itself, what it
 * hands out per chunk, and which kind of source it is.
 */
package io.github.solnono.worldseedlab.biome;

public final class SeedStream {
    private SeedStream() {
    }

    /**
     * The world a chunk source is built for: its dimension and kind, the world seed, the game
     * version whose generation it follows, and the generator type and profile it was made with.
     */
    public record WorldInfo(String dimension, String kind, long seed, String version, String generatorType,
                            String generatorProfile) {
        public String getGeneratorType() {
            return generatorType;
        }

        public String getGeneratorProfile() {
            return generatorProfile;
        }
    }

    /** A source of chunk data for one world. */
    public interface ChunkSource {
        WorldInfo getInfo();

        SourceKind mode();

        ChunkData chunkAt(long chunkKey);
    }

    /** Gives the biome id at quart coordinates x, y, z. */
    @FunctionalInterface
    public interface ChunkData {
        String biomeId(int x, int y, int z);
    }

    /** SAMPLED sources follow the game's own biome source; MULTI_NOISE ones a climate table. */
    public enum SourceKind {
        SAMPLED,
        MULTI_NOISE
    }
}
