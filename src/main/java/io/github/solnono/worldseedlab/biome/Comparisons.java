/*
 * Compares what a layout says an artifact holds with what its archive holds. Both sides become a
 * Snapshot for the same Key: the layout side maps each entry's full path (layout root plus entry
 * path) to its Requirement, the archive side maps every file of the archive, and of its SeedIndex
 * when one is given, to REQUIRED. compare lists the layout's files that the archive lacks, split
 * into required and optional, and the archive's files that the layout does not name.
 */
package io.github.solnono.worldseedlab.biome;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class Comparisons {
    private Comparisons() {
    }

    /** The compatibility attached to every entry of a comparison. */
    public enum Compatibility {
        a,
        b
    }

    /** The options the layout side is built with. */
    public enum Options {
        a,
        b
    }

    /** The archive side's scope: b counts the files of the artifact's index too. */
    public enum Scope {
        a,
        b
    }

    public enum Requirement {
        REQUIRED,
        OPTIONAL
    }

    /** The artifact both snapshots describe. */
    public record Key(String group, String name, String version) {
    }

    /** One layout entry with its requirement and compatibility. */
    public record Entry(LayoutEntry entry, Requirement requirement, Compatibility compatibility) {
    }

    /** The files one side holds for key, each with its requirement, and the seed it was built for. */
    public record Snapshot(Key key, long seed, Map<String, Requirement> files) {
        public Snapshot {
            files = Map.copyOf(files);
        }
    }

    /** What compare found; render gives it as text, a line a file. */
    public record Result(Key key, List<String> missingRequired, List<String> missingOptional, List<String> unexpected) {
        public boolean matches() {
            return missingRequired.isEmpty();
        }

        public String render() {
            StringBuilder text = new StringBuilder(key.group() + ":" + key.name() + ":" + key.version()
                    + (matches() ? " matches its layout" : " does not match its layout"));
            missingRequired.forEach(file -> text.append(System.lineSeparator()).append("missing ").append(file));
            missingOptional.forEach(file -> text.append(System.lineSeparator()).append("missing optional ").append(file));
            unexpected.forEach(file -> text.append(System.lineSeparator()).append("unexpected ").append(file));
            return text.toString();
        }
    }

    public static Snapshot fromLayout(Key key, String root, List<Entry> entries, long seed, Options options) {
        String prefix = root.isEmpty() || root.endsWith("/") ? root : root + "/";
        Map<String, Requirement> files = new TreeMap<>();
        for (Entry entry : entries) {
            files.put(prefix + entry.entry().path(), entry.requirement());
        }
        return new Snapshot(key, seed, files);
    }

    public static Snapshot fromArchive(Key key, Archives.Archive archive, SeedIndex index, long seed, Scope scope,
            Compatibility compatibility) {
        Map<String, Requirement> files = new TreeMap<>();
        archive.entries().forEach(file -> files.put(file, Requirement.REQUIRED));
        if (index != null && scope == Scope.b) {
            index.entries().forEach(file -> files.put(file, Requirement.REQUIRED));
        }
        return new Snapshot(key, seed, files);
    }

    /**
     * Expected is the layout side, actual the archive side.
     */
    public static Result compare(Snapshot expected, Snapshot actual) {
        List<String> missingRequired = new ArrayList<>();
        List<String> missingOptional = new ArrayList<>();
        new TreeMap<>(expected.files()).forEach((file, requirement) -> {
            if (!actual.files().containsKey(file)) {
                (requirement == Requirement.OPTIONAL ? missingOptional : missingRequired).add(file);
            }
        });
        List<String> unexpected = new TreeMap<>(actual.files()).keySet().stream()
                .filter(file -> !expected.files().containsKey(file) && !file.startsWith("META-INF/"))
                .toList();
        return new Result(expected.key(), missingRequired, missingOptional, unexpected);
    }
}
