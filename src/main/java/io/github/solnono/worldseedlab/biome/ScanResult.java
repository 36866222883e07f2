/*
 * Holds what a scan of a ScanArea produced: biome samples, structure markers, coloured surface
 * columns and the runs merged from them, plus an incomplete flag and a message. The shorter
 * constructors either leave surface data empty or derive the runs from the given columns. All of
 * them end in the compact constructor, which copies every list so the record cannot change after
 * it is built.
 */
package io.github.solnono.worldseedlab.biome;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

public record ScanResult(ScanArea query,
                         List<BiomeCell> cells,
                         List<StructureMarker> markers,
                         List<SurfaceColumn> surfaceCells,
                         List<SurfaceRun> surfaceRuns,
                         boolean incomplete,
                         String message) {

    public ScanResult(ScanArea query,
                      List<BiomeCell> cells,
                      List<StructureMarker> markers,
                      boolean incomplete,
                      String message) {
        // Both surface lists are empty here, so results built this way carry only biome and marker
        // data.
        this(query, cells, markers, List.of(), List.of(), incomplete, message);
    }

    public ScanResult(ScanArea query,
                      List<BiomeCell> cells,
                      List<StructureMarker> markers,
                      List<SurfaceColumn> surfaceCells,
                      boolean incomplete,
                      String message) {
        // Runs are computed only on this path; the canonical constructor takes runs as given and
        // does not check them against surfaceCells.
        this(query, cells, markers, surfaceCells, toSurfaceRuns(surfaceCells), incomplete, message);
    }

    /**
     * List.copyOf rejects a null list or a null element with NullPointerException, so every list
     * must be non-null and free of nulls.
     */
    public ScanResult {
        Objects.requireNonNull(query);
        cells = List.copyOf(cells);
        markers = List.copyOf(markers);
        surfaceCells = List.copyOf(surfaceCells);
        surfaceRuns = List.copyOf(surfaceRuns);
        Objects.requireNonNull(message);
    }

    /**
     * Yields an empty result with incomplete set to false, so only the message tells it apart from
     * a scan that found nothing.
     */
    public static ScanResult withMessage(ScanArea query, String message) {
        return new ScanResult(query, List.of(), List.of(), false, message);
    }

    // Merges columns that follow each other along X in the same row with the same colour into runs.
    private static List<SurfaceRun> toSurfaceRuns(List<SurfaceColumn> surfaceColumns) {
        if (surfaceColumns.isEmpty()) {
            return List.of();
        }
        // Sorting by Z, then X, places each row's columns in ascending X, so neighbouring columns
        // reach the loop one after another.
        List<SurfaceColumn> sorted = surfaceColumns.stream()
                .sorted(Comparator.comparingInt(SurfaceColumn::getBlockZ)
                        .thenComparingInt(SurfaceColumn::getBlockX))
                .toList();
        List<SurfaceRun> runs = new ArrayList<>();
        int startX = 0;
        int startZ = 0;
        int length = 0;
        int argb = 0;
        for (SurfaceColumn column : sorted) {
            // A new run starts on the first column, a row change, a gap in X or a colour change;
            // e.g. red at X 0, 1 and 3 in row 0 gives runs (0,0,2) and (3,0,1). A duplicate X also
            // starts a new run of length 1.
            if (length == 0
                    || column.getBlockZ() != startZ
                    || column.getBlockX() != startX + length
                    || column.getArgb() != argb) {
                if (length > 0) {
                    runs.add(new SurfaceRun(startX, startZ, length, argb));
                }
                startX = column.getBlockX();
                startZ = column.getBlockZ();
                argb = column.getArgb();
                length = 1;
            } else {
                length++;
            }
        }
        // Flushes the last open run, which the loop only writes out when a later column breaks it.
        if (length > 0) {
            runs.add(new SurfaceRun(startX, startZ, length, argb));
        }
        return List.copyOf(runs);
    }

    public ScanArea getQuery() {
        return query;
    }

    public List<BiomeCell> getCells() {
        return cells;
    }

    public List<StructureMarker> getMarkers() {
        return markers;
    }

    public List<SurfaceColumn> getSurfaceCells() {
        return surfaceCells;
    }

    public List<SurfaceRun> getSurfaceRuns() {
        return surfaceRuns;
    }

    public boolean isIncomplete() {
        return incomplete;
    }

    public String getMessage() {
        return message;
    }

    public record BiomeCell(int quartX, int quartZ, int observedY, String biomeId, int surfaceY) {
        public int getQuartX() {
            return quartX;
        }

        public int getQuartZ() {
            return quartZ;
        }

        public int getObservedY() {
            return observedY;
        }

        public String getBiomeId() {
            return biomeId;
        }

        public int getSurfaceY() {
            return surfaceY;
        }
    }

    public record StructureMarker(int x, int y, int z, String structureId) {
        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        public int getZ() {
            return z;
        }

        public String getStructureId() {
            return structureId;
        }
    }

    public record SurfaceColumn(int blockX, int blockZ, int observedY, int argb) {
        public int getBlockX() {
            return blockX;
        }

        public int getBlockZ() {
            return blockZ;
        }

        public int getObservedY() {
            return observedY;
        }

        public int getArgb() {
            return argb;
        }
    }

    /**
     * Covers length blocks from blockX to blockX + length - 1 in row blockZ, all with the same
     * argb.
     */
    public record SurfaceRun(int blockX, int blockZ, int length, int argb) {
        public int getBlockX() {
            return blockX;
        }

        public int getBlockZ() {
            return blockZ;
        }

        public int getLength() {
            return length;
        }

        public int getArgb() {
            return argb;
        }
    }
}
