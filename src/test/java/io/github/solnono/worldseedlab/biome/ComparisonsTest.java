/*
 * Builds small jar archives and layout files in a temporary folder and checks how Comparisons
 * reports the differences between an archive and its layout, and that malformed input is refused.
 * The first test joins the parts: the archive's coordinates become the key, each layout entry
 * becomes a required or optional Comparisons entry by its kind, and one snapshot is made from the
 * layout and one from the archive before the two are compared.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ComparisonsTest {

    @TempDir
    Path dir;

    @Test
    void layoutOfArchiveComparedWithArchiveItself() throws IOException {
        Path jar = archive("data/lab/biomes.json", "data/lab/extra.txt",
                "META-INF/maven/io.example/lab/pom.properties");
        // The layout wants biomes.json and seeds.json as required and notes.txt as optional under
        // data/lab, while the jar holds biomes.json and extra.txt, so seeds.json and notes.txt are
        // missing and extra.txt is unexpected.
        Path layout = Files.writeString(dir.resolve("lab.layout"), """
                # the lab's data files
                layout main data/lab
                entry io.example:lab:1.2 biomes.json
                entry io.example:lab:1.2 seeds.json
                entry io.example:lab:1.2 notes.txt optional
                """);

        // Joined the way SeedLauncher.main joins them.
        Archives.Archive archive = Archives.open(jar);
        LayoutFile layoutFile = LayoutFile.read(layout);
        // The rendered header below shows these coordinates are io.example:lab:1.2, the values
        // archive() writes into the pom.properties entry.
        Artifacts.Coordinates request = archive.coordinates();
        Comparisons.Key key = new Comparisons.Key(request.group(), request.name(), request.version());
        List<Comparisons.Entry> entries = layoutFile.entries().stream()
                .map(entry -> new Comparisons.Entry(entry, entry.kind() == LayoutEntry.Kind.OPTIONAL
                        ? Comparisons.Requirement.OPTIONAL : Comparisons.Requirement.REQUIRED, Comparisons.Compatibility.a))
                .toList();
        // Only the first layout in the file is used; this file declares just one, named main.
        Comparisons.Snapshot first = Comparisons.fromLayout(key, layoutFile.layouts().values().iterator().next(),
                entries, 0xabcL, Comparisons.Options.a);
        Comparisons.Snapshot second = Comparisons.fromArchive(key, archive, null, 0xabcL, Comparisons.Scope.a,
                Comparisons.Compatibility.a);

        // The report is expected as a header line followed by one line per difference, joined with
        // the platform line separator.
        assertEquals(String.join(System.lineSeparator(),
                "io.example:lab:1.2 does not match its layout",
                "missing data/lab/seeds.json",
                "missing optional data/lab/notes.txt",
                "unexpected data/lab/extra.txt"), Comparisons.compare(first, second).render());
    }

    @Test
    void badLayoutLineAndArchiveWithoutDescriptorAreRefused() throws IOException {
        Path layout = Files.writeString(dir.resolve("bad.layout"), "layout main data\nentry io.example:lab data.json maybe\n");
        IllegalArgumentException badLine = assertThrows(IllegalArgumentException.class, () -> LayoutFile.read(layout));
        assertTrue(badLine.getMessage().contains("line 2"));

        // This jar has no pom.properties entry, so it has no coordinates, and opening it must
        // throw.
        Path bare = archive("data/lab/biomes.json");
        assertThrows(IllegalArgumentException.class, () -> Archives.open(bare));
    }

    private Path archive(String... names) throws IOException {
        // The file name carries the entry count, so two archives in one test get distinct names
        // only when their counts differ.
        Path jar = dir.resolve("lab-" + names.length + ".jar");
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(jar))) {
            for (String name : names) {
                zip.putNextEntry(new ZipEntry(name));
                // Entries ending in pom.properties hold the io.example, lab, 1.2 coordinates;
                // every other entry holds an empty JSON object.
                zip.write((name.endsWith("pom.properties")
                        ? "groupId=io.example\nartifactId=lab\nversion=1.2\n" : "{}").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return jar;
    }
}
