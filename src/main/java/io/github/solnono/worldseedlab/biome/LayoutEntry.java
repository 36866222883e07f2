/*
 * One line of a layout file: a file that the artifact group:name:version should hold at path
 * under its layout's root, and whether it must be there.
 */
package io.github.solnono.worldseedlab.biome;

public record LayoutEntry(String group, String name, String version, String path, Kind kind) {

    public enum Kind {
        REQUIRED,
        OPTIONAL
    }
}
