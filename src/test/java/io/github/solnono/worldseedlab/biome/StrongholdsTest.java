/*
 * Checks Strongholds for one fixed seed: the layout it builds, the search back from a layout index
 * to candidate seeds, and how ring start chunks are found and matched.
 */
package io.github.solnono.worldseedlab.biome;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

class StrongholdsTest {

    private static final long SEED = -4_172_144_997_902_289_642L;

    @Test
    void layoutOfASeedAndItsSearchBack() {
        List<Strongholds.Stronghold> layout = Strongholds.strongholdsFor(SEED);

        assertEquals(Strongholds.STRONGHOLD_COUNT, layout.size());
        // Exactly two of the layout's entries are expected to be guarded.
        assertEquals(2, layout.stream().filter(Strongholds.Stronghold::isGuarded).count());
        // Comparing with a ten-item list also pins STRONGHOLD_COUNT to 10, each height from 76 to
        // 103 used once.
        assertEquals(IntStream.range(0, 10).map(o -> 76 + 3 * o).boxed().toList(),
                layout.stream().map(Strongholds.Stronghold::getHeight).sorted().toList());
        for (Strongholds.Stronghold slot : layout) {
            assertEquals(Strongholds.ringXAt(slot.getIndex()), slot.getCenterX());
            // Radius grows by one per three height steps: height 76 gives 2, 85 gives 3 and 103
            // gives 5.
            assertEquals(2 + (slot.getHeight() - 76) / 3 / 3, slot.getRadius());
        }

        // The low 32 bits of the seed are among the candidates of its index, and every candidate
        // gives the same layout.
        int[] candidates = Strongholds.candidateSeeds(Strongholds.seedToIndex(SEED));
        // The cast to int keeps the seed's low 32 bits.
        assertTrue(Arrays.stream(candidates).anyMatch(c -> c == (int) SEED));
        // Index 12345 requires the candidate array to hold more than 12,345 entries.
        assertEquals(layout, Strongholds.strongholdsFor((long) candidates[12345]));
    }

    @Test
    void ringChunkOfASeedIsMatchedOnlyByThatSeed() {
        // For ring chunk (1, -2) with spacing 32 and separation 8, x must fall in 32 to 55 and z
        // in -64 to -41, a 24-chunk square since 32 - 8 = 24.
        Strongholds.ChunkPos start = Strongholds.ringChunk(SEED, 1, -2, 10387313, 32, 8);

        assertTrue(start.getChunkX() >= 32 && start.getChunkX() < 56, "x " + start.getChunkX());
        assertTrue(start.getChunkZ() >= -64 && start.getChunkZ() < -40, "z " + start.getChunkZ());
        assertTrue(Strongholds.matchesChunks(SEED, List.of(start), 10387313, 32, 8));
        // Shifting the start one chunk in x must break the match.
        assertFalse(Strongholds.matchesChunks(SEED, List.of(new Strongholds.ChunkPos(start.getChunkX() + 1,
                start.getChunkZ())), 10387313, 32, 8));
    }

    @Test
    void matchingChecksNothingWithoutStartsAndRejectsAZeroDistance() {
        // With no start chunks there is nothing to check, so the match holds.
        assertTrue(Strongholds.matchesChunks(SEED, List.of(), 1, 32, 8));
        // A spacing of 0 leads to integer division or remainder by zero, which throws
        // ArithmeticException.
        assertThrows(ArithmeticException.class,
                () -> Strongholds.matchesChunks(SEED, List.of(new Strongholds.ChunkPos(3, 4)), 1, 0, 0));
    }
}
