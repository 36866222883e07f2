/*
 * Opens zip and jar archives with java.util.zip. An archive names its own group, name and version
 * in the Maven descriptor it carries (META-INF/maven/<group>/<name>/pom.properties, with the
 * keys groupId, artifactId and version). Failures are unchecked: an unreadable file gives
 * UncheckedIOException, an archive without a descriptor IllegalArgumentException.
 */
package io.github.solnono.worldseedlab.biome;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class Archives {
    private Archives() {
    }

    /**
     * Reads the archive's file names (directories left out) and its coordinates.
     */
    public static Archive open(Path file) {
        try (ZipFile zip = new ZipFile(file.toFile())) {
            Set<String> entries = new TreeSet<>();
            Properties descriptor = null;
            for (ZipEntry entry : Collections.list(zip.entries())) {
                if (entry.isDirectory()) {
                    continue;
                }
                entries.add(entry.getName());
                if (entry.getName().startsWith("META-INF/maven/") && entry.getName().endsWith("/pom.properties")) {
                    descriptor = new Properties();
                    try (InputStream in = zip.getInputStream(entry)) {
                        descriptor.load(in);
                    }
                }
            }
            if (descriptor == null || descriptor.getProperty("groupId") == null
                    || descriptor.getProperty("artifactId") == null || descriptor.getProperty("version") == null) {
                throw new IllegalArgumentException(file + " has no META-INF/maven/.../pom.properties with groupId, artifactId and version");
            }
            Artifacts.Coordinates coordinates = new Artifacts.Coordinates(descriptor.getProperty("groupId"),
                    descriptor.getProperty("artifactId"), descriptor.getProperty("version"));
            return new Archive(file, coordinates, Collections.unmodifiableSet(entries));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * One opened archive: its file, its own coordinates and the names of the files it holds.
     */
    public record Archive(Path file, Artifacts.Coordinates coordinates, Set<String> entries) {
    }
}
