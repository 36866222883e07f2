/*
 * The index published beside an artifact: the archive of the same group, name and version with
 * its own classifier, taken from the local Maven repository (the system property
 * maven.repo.local, else ~/.m2/repository). It lists the files that the artifact's companions
 * hold. Failures are unchecked, as in Archives.open.
 */
package io.github.solnono.worldseedlab.biome;

import java.nio.file.Path;
import java.util.Set;

public record SeedIndex(Artifacts.Coordinates coordinates, Set<String> entries) {

    public static SeedIndex load(Artifacts.Coordinates coordinates) {
        Path repository = Path.of(System.getProperty("maven.repo.local",
                Path.of(System.getProperty("user.home"), ".m2", "repository").toString()));
        return new SeedIndex(coordinates, Archives.open(coordinates.resolveIn(repository)).entries());
    }
}
