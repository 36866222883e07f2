/*
 * Reads a layout file: plain UTF-8 text, one declaration a line, blank lines and lines starting
 * with # ignored.
 *
 *   layout <name> <root>                               a root directory inside the archive
 *   entry <group>:<name>:<version> <path> [optional]   a file under the root; required unless
 *                                                      marked optional
 *
 * Failures are unchecked: an unreadable file gives UncheckedIOException, a malformed line
 * IllegalArgumentException naming its line number.
 */
package io.github.solnono.worldseedlab.biome;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record LayoutFile(Map<String, String> layouts, List<LayoutEntry> entries) {

    public static LayoutFile read(Path file) {
        List<String> lines;
        try {
            lines = Files.readAllLines(file, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Map<String, String> layouts = new LinkedHashMap<>();
        List<LayoutEntry> entries = new ArrayList<>();
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i).strip();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] words = line.split("\\s+");
            String[] coordinates = words.length > 1 ? words[1].split(":") : new String[0];
            if (words[0].equals("layout") && words.length == 3) {
                layouts.put(words[1], words[2]);
            } else if (words[0].equals("entry") && coordinates.length == 3
                    && (words.length == 3 || words.length == 4 && words[3].equals("optional"))) {
                entries.add(new LayoutEntry(coordinates[0], coordinates[1], coordinates[2], words[2],
                        words.length == 4 ? LayoutEntry.Kind.OPTIONAL : LayoutEntry.Kind.REQUIRED));
            } else {
                throw new IllegalArgumentException(file + " line " + (i + 1) + ": expected 'layout <name> <root>'"
                        + " or 'entry <group>:<name>:<version> <path> [optional]'");
            }
        }
        return new LayoutFile(Map.copyOf(layouts), List.copyOf(entries));
    }
}
