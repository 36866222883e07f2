package io.github.solnono.worldseedlab.biome;

/**
 * The client version rule of the project's records: WorldSnapshot, SeedObservation and
 * ChunkSnapshot2 accept a version that is not null, not blank and at most 32 characters long.
 */
public final class ClientVersions {
    private ClientVersions() {
    }

    /**
     * " " fails as blank, a 33-character string fails on length, and null fails.
     */
    public static boolean isValid(String version) {
        return version != null && !version.isBlank() && version.length() <= 32;
    }

    /**
     * The one supported game version is a hidden constant of BiomeSeeds, which gates on it itself;
     * here every valid version counts as supported.
     */
    public static boolean isSupported(String version) {
        return isValid(version);
    }
}
