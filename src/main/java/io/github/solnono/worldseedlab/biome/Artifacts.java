/*
 * Names artifacts the way SeedLauncher does: by group, name and version, with an optional
 * classifier that tells apart the files published beside the main one.
 */
package io.github.solnono.worldseedlab.biome;

import java.nio.file.Path;

public final class Artifacts {
    private Artifacts() {
    }

    /**
     * An artifact's coordinates; the classifier is empty for the main file.
     */
    public record Coordinates(String group, String name, String version, String classifier) {
        public Coordinates(String group, String name, String version) {
            this(group, name, version, "");
        }

        /**
         * The file of these coordinates in a Maven-layout repository:
         * group/as/dirs/name/version/name-version[-classifier].jar.
         */
        Path resolveIn(Path repository) {
            String file = name + "-" + version + (classifier.isEmpty() ? "" : "-" + classifier) + ".jar";
            return repository.resolve(group.replace('.', '/')).resolve(name).resolve(version).resolve(file);
        }
    }
}
